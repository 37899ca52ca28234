package cn.zenvavan.pos.sdk;

/**
 * Common part of the terminal's printers. The enums cross to the print service as ordinals.
 */
public interface IPrint {

    enum FontFamily {
        SONG
    }

    enum FontSize {
        SMALL, MEDIUM, LARGE, EXTRALARGE
    }

    enum FontStyle {
        NORMAL, BOLD
    }

    enum Gravity {
        LEFT, CENTER, RIGHT
    }

    void printQrCode(String content, int size, Gravity gravity);

    void cutting();
}
