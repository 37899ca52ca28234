package cn.zenvavan.pos.sdk;

/**
 * The terminal's receipt printer.
 */
public interface Printer extends IPrint {

    void goBlackLabel();

    void printText(String text, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle, IPrint.Gravity gravity);

    void writeData(byte[] data, int timeout);

    int readData(byte[] buf, int timeout);
}
