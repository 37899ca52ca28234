package com.mw.cw.member.model.strategy;

/**
 * One row of the member strategy list: a header (sort 1) or a step (sort 0). A selectable step
 * shows its hint as a button text.
 */
public class BookingOption {
    public String title;
    public String content;
    public String subtitle;
    public String hint;
    public boolean selectable;
    public boolean selected;
    public int sort;

    public BookingOption(String title, String content, boolean selectable, int sort) {
        this.title = title;
        this.content = content;
        this.selectable = selectable;
        this.sort = sort;
    }
}
