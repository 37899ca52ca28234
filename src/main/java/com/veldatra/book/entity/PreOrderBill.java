package com.veldatra.book.entity;

import android.os.Handler;

import com.mw.printer.impl.BasePrinter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 预点单回执：标题和逐行内容；打印结果发给 handler
 */
public class PreOrderBill implements Serializable {

    private static final long serialVersionUID = 1L;

    public transient Handler handler;

    private String title;
    private List<String> lines;

    public PreOrderBill(String title, List<String> lines, Handler handler) {
        this.title = title;
        this.lines = lines;
        this.handler = handler;
    }

    /**
     * Returns 1 when every printer call completes and -2 when any of them throws IOException.
     */
    public int print(BasePrinter printer) {
        try {
            printer.alignCenter();
            printer.bigMode();
            printer.printText(title + "\r\n\r\n");
            printer.alignLeft();
            printer.normalMode();
            for (String line : lines) {
                printer.printText(line + "\n");
            }
            printer.printText("\n\n");
            printer.cut();
            printer.finish();
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        return 1;
    }
}
