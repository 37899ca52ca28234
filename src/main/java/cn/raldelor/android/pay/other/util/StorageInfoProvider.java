package cn.raldelor.android.pay.other.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

/**
 * The removable storage volumes (SD cards, USB drives) beside the internal storage.
 */
public class StorageInfoProvider {

    public static ArrayList<StorageBean> getStorageList(Context context) {
        ArrayList<StorageBean> list = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return list;
        }
        // The first folder is on the primary storage, which the internal storage figures count;
        // the others are on the removable volumes.
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir == null) {
                continue;
            }
            try {
                StatFs statFs = new StatFs(dir.getPath());
                StorageBean storage = new StorageBean();
                storage.setPath(dir.getPath());
                storage.setType("removable");
                storage.setRemovable(true);
                storage.setTotalSize(statFs.getBlockSizeLong() * statFs.getBlockCountLong());
                storage.setFreeSize(statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong());
                list.add(storage);
            } catch (IllegalArgumentException e) {
                // a volume that is gone
            }
        }
        return list;
    }
}
