/*
 * Holds one typed key-value pair for a dialog's destination action. paramsType is a tag the caller
 * passes, and the constructor overload, picked by Java from the static type of the value argument,
 * decides which single value field is filled. All other value fields keep their defaults of 0,
 * false or null. Nothing checks that the tag and the filled field agree.
 */
package cn.raldelor.android.queue.commonservice.dialog;

import java.io.Serializable;

public class UrlParams implements Serializable {
    /**
     * Tag values stored in paramsType next to the filled value field.
     */
    public static final int PRIMITIVE_TYPE_INT = 0;
    public static final int PRIMITIVE_TYPE_LONG = 1;
    public static final int PRIMITIVE_TYPE_STRING = 2;
    public static final int PRIMITIVE_TYPE_SHORT = 3;
    public static final int PRIMITIVE_TYPE_FLOAT = 4;
    public static final int PRIMITIVE_TYPE_DOUBLE = 5;
    public static final int PRIMITIVE_TYPE_BYTE = 6;
    public static final int PRIMITIVE_TYPE_CHAR = 7;
    public static final int PRIMITIVE_TYPE_BOOL = 8;
    public static final int PRIMITIVE_TYPE_SERIALIZABLE = 9;
    public static final int PRIMITIVE_TYPE_INTENT_FLAG = 10;

    public int paramsType;
    public String key;

    public int intValue;

    public String string;

    public long longValue;

    public Serializable serializable;

    public float floatValue;


    public double doubleValue;

    public short shortValue;

    public char charValue;

    public boolean boolValue;

    /**
     * Example: new UrlParams(PRIMITIVE_TYPE_INT, "page", 3) sets intValue to 3 and leaves
     * longValue at 0 and string at null.
     */
    public UrlParams(int paramsType, String key, int value) {
        this.paramsType = paramsType;
        this.key = key;
        this.intValue = value;
    }

    public UrlParams(int paramsType, String key, float value) {
        this.paramsType = paramsType;
        this.key = key;
        this.floatValue = value;
    }

    public UrlParams(int paramsType, String key, double value) {
        this.paramsType = paramsType;
        this.key = key;
        this.doubleValue = value;
    }

    public UrlParams(int paramsType, String key, boolean value) {
        this.paramsType = paramsType;
        this.key = key;
        this.boolValue = value;
    }

    /**
     * A short or char argument needs that static type, such as through a cast; a plain int literal
     * resolves to the int overload instead.
     */
    public UrlParams(int paramsType, String key, short value) {
        this.paramsType = paramsType;
        this.key = key;
        this.shortValue = value;
    }

    public UrlParams(int paramsType, String key, char value) {
        this.paramsType = paramsType;
        this.key = key;
        this.charValue = value;
    }

    public UrlParams(int paramsType, String key, long value) {
        this.paramsType = paramsType;
        this.key = key;
        this.longValue = value;
    }

    public UrlParams(int paramsType, String key, Serializable value) {
        this.paramsType = paramsType;
        this.key = key;
        this.serializable = value;
    }

    /**
     * A String argument picks this overload over the Serializable one, because String is the more
     * specific type.
     */
    public UrlParams(int paramsType, String key, String value) {
        this.paramsType = paramsType;
        this.key = key;
        this.string = value;
    }
}
