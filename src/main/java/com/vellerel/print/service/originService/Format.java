/*
 * Describes print formatting as optional choices: size and scale for ASC text and for HZ text, a
 * picture scale, and two integer indexes. An unset enum is null and an unset index is -1. The
 * static of… factories build a Format with just one group filled and the rest unset. writeToParcel
 * and the Parcel constructor share a fixed order of seven ints, storing each enum by ordinal with
 * -1 for null. Each nested enum also carries its own numeric code, which only this package can
 * read through getValue.
 */
package com.vellerel.print.service.originService;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>功能描述</p>: 打印的格式样式，包括字体大小，缩放等<br>
 */
public class Format implements Parcelable {
    /**
     * Leaves every option unset: enum fields null and both indexes -1. writeToParcel turns each of
     * these into a -1 marker.
     */
    public Format() {
        ascScale = null;
        hzScale = null;
        ascSize = null;
        hzSize = null;
        ascIndex = -1;
        hzIndex = -1;
        picScale = null;
    }

    /**
     * Sets only the ASC options. Either argument may be null, and ofAscSize and ofAscScale rely on
     * this to set just one of the pair.
     */
    public static Format ofAsc(AscSize ascSize, AscScale ascScale) {
        Format f = new Format();
        f.setAscSize(ascSize);
        f.setAscScale(ascScale);
        return f;
    }

    public static Format ofAscSize(AscSize ascSize) {
        return ofAsc(ascSize, null);
    }

    public static Format ofAscScale(AscScale ascScale) {
        return ofAsc(null, ascScale);
    }

    /**
     * The HZ counterpart of ofAsc. The two single-argument factories below pass null for the
     * option they do not set.
     */
    public static Format ofHz(HzSize hzSize, HzScale hzScale) {
        Format f = new Format();
        f.setHzSize(hzSize);
        f.setHzScale(hzScale);
        return f;
    }

    public static Format ofHzSize(HzSize hzSize) {
        return ofHz(hzSize, null);
    }

    public static Format ofHzScale(HzScale hzScale) {
        return ofHz(null, hzScale);
    }

    /**
     * Sets only the two indexes and leaves every enum option null. Passing -1 keeps an index
     * unset.
     */
    public static Format ofIndexes(int ascIndex, int hzIndex) {
        Format f = new Format();
        f.setAscIndex(ascIndex);
        f.setHzIndex(hzIndex);
        return f;

    }


    // ASC与字符分辨率的匹配值
    public static final AscSize ASC_SIZE_5X7 = AscSize.DOT5x7;
    // ASC与字符分辨率的匹配值
    public static final AscSize ASC_SIZE_7X7 = AscSize.DOT7x7;
    // ASC与字符分辨率的匹配值
    public static final AscSize ASC_SIZE_16X8 = AscSize.DOT16x8;
    // ASC与字符分辨率的匹配值
    public static final AscSize ASC_SIZE_24X12 = AscSize.DOT24x12;
    // ASC与字符分辨率的匹配值
    public static final AscSize ASC_SIZE_24X8 = AscSize.DOT24x8;
    // ASC与字符分辨率的匹配值
    public static final AscSize ASC_SIZE_32X12 = AscSize.DOT32x12;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_1X1 = AscScale.SC1x1;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_1X2 = AscScale.SC1x2;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_1X3 = AscScale.SC1x3;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_2X1 = AscScale.SC2x1;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_2X1_SP = AscScale.SC2x1SP;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_2X2 = AscScale.SC2x2;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_2X3 = AscScale.SC2x3;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_3X1 = AscScale.SC3x1;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_3X2 = AscScale.SC3x2;
    // ASC与字符缩放的匹配值
    public static final AscScale ASC_SCALE_3X3 = AscScale.SC3x3;
    // HZ与汉字分辨率的匹配值
    public static final HzSize HZ_SIZE_16X16 = HzSize.DOT16x16;
    // HZ与汉字分辨率的匹配值
    public static final HzSize HZ_SIZE_24X24 = HzSize.DOT24x24;
    // HZ与汉字分辨率的匹配值
    public static final HzSize HZ_SIZE_24X16 = HzSize.DOT24x16;
    // HZ与汉字分辨率的匹配值
    public static final HzSize HZ_SIZE_32X24 = HzSize.DOT32x24;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_1X1 = HzScale.SC1x1;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_1X2 = HzScale.SC1x2;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_1X3 = HzScale.SC1x3;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_2X1 = HzScale.SC2x1;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_2X2 = HzScale.SC2x2;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_2X3 = HzScale.SC2x3;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_3X1 = HzScale.SC3x1;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_3X2 = HzScale.SC3x2;
    // HZ与汉字缩放的匹配值
    public static final HzScale HZ_SCALE_3X3 = HzScale.SC3x3;
    // PIC与图片的匹配值
    public static final PicScale PIC_SCALE_1X1 = PicScale.SC1x1;
    // PIC与图片的匹配值
    public static final PicScale PIC_SCALE_2X2 = PicScale.SC2x2;
    // PIC与图片的匹配值
    public static final PicScale PIC_SCALE_3X3 = PicScale.SC3x3;
    /**
     * A null here means the option is not chosen, and the parcel keeps that by writing -1.
     */
    private AscScale ascScale = null;
    private HzScale hzScale = null;
    private AscSize ascSize = null;
    private HzSize hzSize = null;
    /**
     * -1 is the unset value for both indexes and is written to the parcel as is. An index set to
     * -1 by a caller therefore reads back the same as one never touched.
     */
    private int ascIndex = -1;
    private int hzIndex = -1;
    private PicScale picScale = null;

    public AscSize getAscSize() {
        return ascSize;
    }

    public void setAscSize(AscSize ascSize) {
        this.ascSize = ascSize;
    }

    public AscScale getAscScale() {
        return ascScale;
    }

    public void setAscScale(AscScale ascScale) {
        this.ascScale = ascScale;
    }

    public HzSize getHzSize() {
        return hzSize;
    }

    public void setHzSize(HzSize hzSize) {
        this.hzSize = hzSize;
    }

    public HzScale getHzScale() {
        return hzScale;
    }

    public void setHzScale(HzScale hzScale) {
        this.hzScale = hzScale;
    }

    /**
     * Sets only the picture scale and leaves every other option unset.
     */
    public static Format ofPic(PicScale picScale) {
        Format f = new Format();
        f.setPicScale(picScale);
        return f;
    }

    public PicScale getPicScale() {
        return picScale;
    }

    public void setPicScale(PicScale picScale) {
        this.picScale = picScale;
    }

    public int getAscIndex() {
        return ascIndex;
    }

    public void setAscIndex(int ascIndex) {
        this.ascIndex = ascIndex;
    }

    public int getHzIndex() {
        return hzIndex;
    }

    public void setHzIndex(int hzIndex) {
        this.hzIndex = hzIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is ascScale, hzScale, ascSize, hzSize, ascIndex, hzIndex, picScale, and the
        // Parcel constructor reads in exactly this order. Enums go by ordinal rather than
        // getValue, so reordering constants changes how existing parcels decode.
        dest.writeInt(this.ascScale == null ? -1 : this.ascScale.ordinal());
        dest.writeInt(this.hzScale == null ? -1 : this.hzScale.ordinal());
        dest.writeInt(this.ascSize == null ? -1 : this.ascSize.ordinal());
        dest.writeInt(this.hzSize == null ? -1 : this.hzSize.ordinal());
        dest.writeInt(this.ascIndex);
        dest.writeInt(this.hzIndex);
        int picScaleE = this.picScale == null ? -1 : this.picScale.ordinal();
        dest.writeInt(picScaleE);
    }

    protected Format(Parcel in) {
        // Each -1 becomes null, and other numbers index values() directly, so a number past the
        // enum's size throws. For example, reading 4 for hzSize fails because HzSize has four
        // constants, with ordinals 0..3.
        int tmpAscScale = in.readInt();
        this.ascScale = tmpAscScale == -1 ? null : AscScale.values()[tmpAscScale];
        int tmpHzScale = in.readInt();
        this.hzScale = tmpHzScale == -1 ? null : HzScale.values()[tmpHzScale];
        int tmpAscSize = in.readInt();
        this.ascSize = tmpAscSize == -1 ? null : AscSize.values()[tmpAscSize];
        int tmpHzSize = in.readInt();
        this.hzSize = tmpHzSize == -1 ? null : HzSize.values()[tmpHzSize];
        this.ascIndex = in.readInt();
        this.hzIndex = in.readInt();
        int picScaleI = in.readInt();
        this.picScale = picScaleI == -1 ? null : PicScale.values()[picScaleI];
    }

    public static final Parcelable.Creator<Format> CREATOR = new Parcelable.Creator<Format>() {
        @Override
        public Format createFromParcel(Parcel source) {
            return new Format(source);
        }

        @Override
        public Format[] newArray(int size) {
            return new Format[size];
        }
    };

    /**
     * Codes run from 1 to 6, each one more than its ordinal. For example, DOT24x12 has ordinal 3
     * and code 4.
     */
    public enum AscSize {
        // ASC与字符分辨率的匹配值
        DOT5x7(1),
        // ASC与字符分辨率的匹配值
        DOT7x7(2),
        // ASC与字符分辨率的匹配值
        DOT16x8(3),
        // ASC与字符分辨率的匹配值
        DOT24x12(4),
        // ASC与字符分辨率的匹配值
        DOT24x8(5),
        // ASC与字符分辨率的匹配值
        DOT32x12(6);
        private int mValue = 0;

        private AscSize(int mValue) {
            this.mValue = mValue;
        }

        /**
         * This is package-private, so only code in this package can read the numeric code.
         */
        int getValue() {
            return this.mValue;
        }
    }

    /**
     * Codes 1 to 10 follow declaration order, so each is the ordinal plus one. SC2x1SP is code 3
     * and sits between SC2x1 and SC1x2.
     */
    public enum AscScale {
        // ASC与字符缩放的匹配值
        SC1x1(1),
        // ASC与字符缩放的匹配值
        SC2x1(2),
        // ASC与字符缩放的匹配值
        SC2x1SP(3),
        // ASC与字符缩放的匹配值
        SC1x2(4),
        // ASC与字符缩放的匹配值
        SC2x2(5),
        // ASC与字符缩放的匹配值
        SC1x3(6),
        // ASC与字符缩放的匹配值
        SC2x3(7),
        // ASC与字符缩放的匹配值
        SC3x1(8),
        // ASC与字符缩放的匹配值
        SC3x2(9),
        // ASC与字符缩放的匹配值
        SC3x3(10);
        private int mValue = 0;

        private AscScale(int mValue) {
            this.mValue = mValue;
        }

        int getValue() {
            return this.mValue;
        }
    }

    /**
     * Codes 1 to 4, each the ordinal plus one.
     */
    public enum HzSize {
        // HZ与汉字分辨率的匹配值
        DOT16x16(1),
        // HZ与汉字分辨率的匹配值
        DOT24x24(2),
        // HZ与汉字分辨率的匹配值
        DOT24x16(3),
        // HZ与汉字分辨率的匹配值
        DOT32x24(4);
        private int mValue = 0;

        private HzSize(int mValue) {
            this.mValue = mValue;
        }

        int getValue() {
            return this.mValue;
        }
    }

    /**
     * There is no code 3 here, so from SC1x2 onward the code is the ordinal plus two. SC1x2 has
     * ordinal 2 and code 4, and SC3x3 has ordinal 8 and code 10. The parcel carries ordinals, so
     * the gap does not affect it.
     */
    public enum HzScale {
        // HZ与汉字缩放的匹配值
        SC1x1(1),
        // HZ与汉字缩放的匹配值
        SC2x1(2),
        // HZ与汉字缩放的匹配值
        SC1x2(4),
        // HZ与汉字缩放的匹配值
        SC2x2(5),
        // HZ与汉字缩放的匹配值
        SC1x3(6),
        // HZ与汉字缩放的匹配值
        SC2x3(7),
        // HZ与汉字缩放的匹配值
        SC3x1(8),
        // HZ与汉字缩放的匹配值
        SC3x2(9),
        // HZ与汉字缩放的匹配值
        SC3x3(10);
        private int mValue = 0;

        private HzScale(int mValue) {
            this.mValue = mValue;
        }

        int getValue() {
            return this.mValue;
        }
    }

    /**
     * Codes 1 to 3, each the ordinal plus one. For example, SC2x2 has ordinal 1 and code 2.
     */
    public enum PicScale {
        // PIC与图片的匹配值
        SC1x1(1),
        // PIC与图片的匹配值
        SC2x2(2),
        // PIC与图片的匹配值
        SC3x3(3);
        private int mValue = 0;

        private PicScale(int mValue) {
            this.mValue = mValue;
        }

        int getValue() {
            return this.mValue;
        }
    }


}
