/*
 * Gathers the paths of image files from two root folders, the shared external folder and the app's
 * private "mweePicture" folder, and walks every subfolder. listPictureFiles and unzipPictures call
 * each other: a .zip found during the walk is extracted into a folder of the same base name under
 * DEFAULT_PATH, and the images in that folder are returned. Extraction runs only when that folder
 * is missing or empty. Once it holds content, the archive adds nothing itself, and its images come
 * back only if the folder lies inside a tree being walked, as it does for archives kept directly
 * in DEFAULT_PATH. listVideoFiles walks the same way for .mp4 and .avi files and does not open
 * archives.
 */
package com.mw.queue.util.viceview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PictureFileUtil {

    /**
     * Both roots are created by listPictureFiles if they are missing. Images from the external
     * folder come before those from the private folder.
     */
    public static List<String> listPictures(Context context) {

        List<String> paths = new ArrayList<>();
        paths.addAll(listPictureFiles(PresentationConfig.DEFAULT_PATH));
        paths.addAll(listPictureFiles(context.getFilesDir() + "/mweePicture"));
        return paths;
    }

    /**
     * 解压图片
     */
    public static List<String> unzipPictures(String zipPath) {
        List<String> unzippath = new ArrayList<>();
        String out = PresentationConfig.DEFAULT_PATH;
        File file = new File(zipPath);
        // Cuts off the last four characters. Callers pass names that end in ".zip" in any case, so
        // "ads.zip" gives "ads" and "AD.ZIP" gives "AD".
        String name = file.getName().substring(0, file.getName().length() - ".zip".length());
        File out_path = new File(out, name);
        // An empty leftover folder is deleted so the archive is extracted again. A non-empty one
        // is kept, and the steps below are skipped, so the method returns an empty list.
        if (out_path.exists() && out_path.isDirectory() && out_path.list().length == 0) {
            out_path.delete();
        }
        if (!out_path.exists()) {
            out_path.mkdirs();
            LogHelper.info("图片压缩包重新解压" + name);
            // If extraction fails the list stays empty. The created folder stays in place,
            // possibly part-filled, and a non-empty folder blocks extraction on later calls.
            if (unzip(zipPath, out_path.getAbsolutePath())) {
                unzippath = listPictureFiles(out_path.getAbsolutePath());
                if (unzippath != null) {
                    LogHelper.info("已存在图片个数=" + unzippath.size());
                }
            }
        }
        return unzippath;
    }

    /**
     * 解压Zip
     */
    public static boolean unzip(String src, String dest) {
        try {
            // Entries are copied through this one 512-byte buffer, which is reused for every
            // entry.
            byte[] buf = new byte[512];
            ZipFile zf;
            // The Charset constructor needs API 24. With it, entry names are decoded as GBK so
            // Chinese file names are read correctly. Older devices use the default constructor,
            // which decodes names as UTF-8.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                zf=new ZipFile(src, Charset.forName("GBK"));
            }else{
                zf=new ZipFile(src);
            }
            Enumeration<? extends ZipEntry> entries = zf.entries();
            ZipEntry entry;
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                String getName = entry.getName();
                File newFile = new File(dest, getName);
                // 跳过指向解压目录之外的条目
                if(!isInsideDir(new File(dest), newFile)){
                    continue;
                }
                if (entry.isDirectory()) { // 如果是目录，则将上面创建的目录路径作为文件夹
                    newFile.mkdirs();// 创建多级目录
                } else { // 不是目录
                    // Archives may list files without separate directory entries, so the parent
                    // chain is created here before the file is opened.
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    // try-with-resources closes both streams after each entry, even when a copy
                    // fails.
                    try (OutputStream os = new FileOutputStream(newFile);
                         InputStream inputStream = zf.getInputStream(entry)) {
                        int length = 0;
                        while ((length = (inputStream.read(buf))) > 0) {
                            os.write(buf, 0, length);
                        }
                    }
                }
            }
            // Any IOException, whether on open, on an entry or here, jumps to the catch block and
            // returns false. Entries written before the failure stay on disk.
            zf.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The appended
     * separator stops "/out/ab2" from counting as inside "/out/ab". The directory itself, for
     * example an entry "./", is accepted.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * 列出指定目录下的所有以.png .jpg .jpeg 结尾的文件，.zip 包先解压再列出
     * 支持多级目录
     */
    public static List<String> listPictureFiles(String path) {
        // The folder is created on first use. A failure is only printed, and the walk still goes
        // on.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        File[] files = new File(path).listFiles();
        List<String> strings = new ArrayList<>();
        // listFiles gives null for a missing path or a path that is not a directory; that case
        // returns an empty list, never null.
        if (files == null) {
            return strings;
        }
        for (File f : files) {
            // A directory is walked recursively. Only a plain file reaches the second check, so
            // the two branches never both apply.
            if (f.isDirectory()) {
                List<String> list = listPictureFiles(f.getAbsolutePath());
                if (list != null && list.size() > 0) {
                    strings.addAll(list);
                }
            }
            if (f.isFile()) {
                // The path is lowercased only to test the extension, so "/p/A.JPG" matches, and
                // the path is added with its original case.
                String absPath = f.getAbsolutePath().toLowerCase();
                if (absPath.endsWith(".png") || absPath.endsWith(".jpg") || absPath.endsWith(".jpeg")) {
                    strings.add(f.getAbsolutePath());
                } else if (absPath.endsWith(".zip")) {
                    // An archive adds the images returned by unzipPictures, which is empty when
                    // the target folder already has content.
                    strings.addAll(unzipPictures(f.getAbsolutePath()));
                }
            }
        }
        return strings;
    }


    /**
     * 列出指定目录下的所有以.mp4 .avi 结尾的文件
     * 支持多级目录
     */
    public static List<String> listVideoFiles(String path) {

        // Same folder creation and null handling as listPictureFiles. Archives are not opened
        // here.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        File[] files = new File(path).listFiles();
        List<String> strings = new ArrayList<>();
        if (files == null) {
            return strings;
        }

        for (File f : files) {
            if (f.isDirectory()) {
                // No null check is needed because this method always returns a list.
                strings.addAll(listVideoFiles(f.getAbsolutePath()));
            }
            if (f.isFile()) {

                String absPath = f.getAbsolutePath().toLowerCase();
                if (absPath.endsWith(".mp4") || absPath.endsWith(".avi")) {
                    strings.add(f.getAbsolutePath());
                }
            }
        }
        return strings;
    }
}
