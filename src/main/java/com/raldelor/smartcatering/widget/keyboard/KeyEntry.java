package com.raldelor.smartcatering.widget.keyboard;

/**
 * One key of a soft keyboard: its label or its image, and the value it stands for.
 */
public class KeyEntry<T> {
    private final String keyName;
    private final int keyImage;
    private final T value;

    /** @param keyImage a drawable resource, or 0 for a key that shows its name */
    public KeyEntry(String keyName, int keyImage, T value) {
        this.keyName = keyName;
        this.keyImage = keyImage;
        this.value = value;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getKeyImage() {
        return keyImage;
    }

    public T getValue() {
        return value;
    }
}
