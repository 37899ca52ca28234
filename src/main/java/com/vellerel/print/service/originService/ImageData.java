/*
 * Carries an image to print in one of three forms: raw bytes with a size, text, or an InputStream
 * that is read fully into a byte array at construction. Each constructor sets a kind number from 1
 * to 5 that tells which fields it filled. The stream constructors drain and close the stream
 * through readStream, so the bytes travel in data, while the stream object itself crosses a Parcel
 * only if it is Parcelable. writeToParcel and the Parcel constructor share one field order.
 */
package com.vellerel.print.service.originService;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageData implements Parcelable {
    public static final int IMAGE_DATA_TYPE_1 = 0x01;
    public static final int IMAGE_DATA_TYPE_2 = 0x02;
    public static final int IMAGE_DATA_TYPE_3 = 0x03;
    public static final int IMAGE_DATA_TYPE_4 = 0x04;
    public static final int IMAGE_DATA_TYPE_5 = 0x05;
    private int width;
    private int height;
    private String text;
    private int type;
    private Alignment alignment;
    private byte[] data;
    private InputStream stream;
    private int kind;


    /**
     * Kind 4. The stream is kept in stream but is also read to its end and closed by readStream,
     * so it cannot be read again afterwards.
     */
    public ImageData(int type, InputStream data) {
        this.type = type;
        this.stream = data;
        this.data = readStream(data);
        kind = 4;
    }


    /**
     * 读取InputStream的数据
     */

    private byte[] readStream(InputStream iStrm) {
        // A null stream yields an empty array rather than null, so data is non-null after the
        // stream constructors.
        if (iStrm == null) {
            return new byte[0];
        }
        byte[] buff;
        // 读取byte
        ByteArrayOutputStream oStrmB = new ByteArrayOutputStream();
        // Copies in 4096-byte chunks. A read error stops the copy but keeps the bytes that arrived
        // before it, so the caller gets shortened data and no exception.
        byte[] b = new byte[1024 * 4];
        int len;
        try {
            while ((len = iStrm.read(b)) != -1) {
                oStrmB.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bytes are taken before the streams are closed, so a failure while closing does not
        // lose them. Closing a ByteArrayOutputStream has no effect.
        buff = oStrmB.toByteArray();
        try {
            iStrm.close();
            oStrmB.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buff;

    }

    /**
     * Kind 1: caller-supplied bytes with width and height. The array is stored by reference, not
     * copied.
     */
    public ImageData(int type, int width, int height, byte[] data) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.data = data;
        kind = 1;
    }

    /**
     * Kind 2: only type and text are set, and data stays null.
     */
    public ImageData(int type, String text) {
        this.type = type;
        this.text = text;
        kind = 2;
    }

    /**
     * Kind 5: like kind 4, but with an alignment instead of a type, so type stays 0.
     */
    public ImageData(Alignment alignment, InputStream data) {
        this.alignment = alignment;
        this.stream = data;
        this.data = readStream(data);
        kind = 5;
    }


    /**
     * Kind 3: alignment and text are set, and data stays null.
     */
    public ImageData(Alignment alignment, String text) {
        this.alignment = alignment;
        this.text = text;
        kind = 3;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back in exactly this order. Null text and null
        // data are both written so that they read back as null.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.text);
        dest.writeInt(this.type);
        dest.writeParcelable(this.alignment, flags);
        dest.writeByteArray(this.data);
        // The stream is written only when it is Parcelable; otherwise null is written, as its
        // bytes are already carried in data.
        dest.writeParcelable(this.stream instanceof Parcelable ? (Parcelable) this.stream : null, flags);
        dest.writeInt(this.kind);
    }

    protected ImageData(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.text = in.readString();
        this.type = in.readInt();
        this.alignment = in.readParcelable(Alignment.class.getClassLoader());
        this.data = in.createByteArray();
        // Reads the optional stream parcelable. When null was written it comes back null, leaving
        // data as the only copy of the image bytes.
        this.stream = (InputStream) in.readParcelable(InputStream.class.getClassLoader());
        this.kind = in.readInt();
    }

    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            return new ImageData(source);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
