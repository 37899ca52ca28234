/*
 * Parcelable description of one storage volume: path, type, a removable flag, and total and free
 * sizes, which SystemInfoUtils adds to byte counts. writeToParcel writes the fields to a Parcel,
 * and the Parcel constructor reads them back in the same order. CREATOR calls that constructor to
 * rebuild instances.
 */
package cn.raldelor.android.pay.other.util;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageBean implements Parcelable {
    private String path;
    private String type;
    private boolean removable;
    private long totalSize;
    private long freeSize;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(long freeSize) {
        this.freeSize = freeSize;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.type);
        // The flag travels as a byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.removable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.freeSize);
    }

    public StorageBean() {
    }

    protected StorageBean(Parcel in) {
        // Reads must follow the exact write order above, because swapping any two would shift
        // every later value.
        this.path = in.readString();
        this.type = in.readString();
        this.removable = in.readByte() != 0;
        this.totalSize = in.readLong();
        this.freeSize = in.readLong();
    }

    public static final Parcelable.Creator<StorageBean> CREATOR = new Parcelable.Creator<StorageBean>() {
        @Override
        public StorageBean createFromParcel(Parcel source) {
            return new StorageBean(source);
        }

        @Override
        public StorageBean[] newArray(int size) {
            return new StorageBean[size];
        }
    };
}
