package cn.zenvavan.pos.sdk;

/**
 * The terminal's dot-matrix printer: text is laid out first and printed by submitPrint.
 */
public interface LatticePrinter extends IPrint {

    void submitPrint();

    void printText(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle);

    void setLineSpacing(double lineSpacing);

    int[] getTextFontSize(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle);
}
