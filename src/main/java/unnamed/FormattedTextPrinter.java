/*
 * Walks a string that has inline size tags and sends each plain text run to a BasePrinter. The
 * printer's font mode switches at each opening tag and goes back to normal at each closing tag.
 * Text with no tags at all is printed once in normal mode.
 */
package unnamed;

import com.mw.printer.impl.BasePrinter;

import java.io.IOException;

/**
 * 格式化文本打印，包括字体变化
 */
public class FormattedTextPrinter {

    /**
     * 支持字体的转换，大中
     * <B></B> 大号
     * <M></M> 中号
     */
    public static void printFormatted(String content, BasePrinter printer) throws IOException {
        // i scans characters; start marks the first character of the pending run that has not been
        // printed yet.
        int i = 0;
        int start = 0;
        while (i < content.length()) {
            if (content.charAt(i) == '<') {
                char next = content.charAt(i + 1);
                if (next == '/') {
                    //right tag break;
                    String text = content.substring(start, i);
                    printer.printText(text);
                    printer.normalMode();
                    // A closing tag such as "</B>" is four characters long, so the next run starts
                    // right after it, and continue skips the i++ below.
                    start = i + 4;
                    i = start;
                    continue;
                } else if (next == 'B') {
                    //big font
                    if (i > start) {
                        String text = content.substring(start, i);
                        printer.printText(text);
                    }
                    // Opening tags "<B>" and "<M>" are three characters long; any text before the
                    // tag is printed first, in the mode that was already active.
                    start = i + 3;
                    printer.bigMode();
                } else if (next == 'M') {
                    //middle font
                    if (i > start) {
                        String text = content.substring(start, i);
                        printer.printText(text);
                    }
                    start = i + 3;

                    printer.middleMode();
                }
            }
            i++;
        }
        // start stays 0 only when no tag moved it, so "ABC" prints as one run in normal mode.
        if (start == 0) {
            //no tag
            printer.normalMode();
            printer.printText(content);
        } else {
            //print the left
            if (start < content.length()) {
                String leftText = content.substring(start);
                printer.printText(leftText);
            }
        }

    }
}
