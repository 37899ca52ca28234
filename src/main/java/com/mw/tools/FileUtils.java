package com.mw.tools;

import java.io.File;

/**
 * Deleting and renaming files on the app's storage.
 */
public class FileUtils {

	/** Deletes the file, or the folder with everything in it. */
	public static boolean deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	public static boolean deletePath(String path) {
		return deleteFile(new File(path));
	}

	/** Renames the file in its folder, keeping its extension; returns the renamed file. */
	public static File renameFile(File file, String name) {
		String fileName = file.getName();
		int dot = fileName.lastIndexOf('.');
		File target = new File(file.getParentFile(), dot < 0 ? name : name + fileName.substring(dot));
		return file.renameTo(target) ? target : file;
	}
}
