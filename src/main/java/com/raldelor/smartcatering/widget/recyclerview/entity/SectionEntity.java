/*
 * Row model for sectioned lists: header rows carry header text with t null, and item rows carry t
 * with header null; the no-argument constructor leaves false, null, null.
 */
package com.raldelor.smartcatering.widget.recyclerview.entity;

import com.raldelor.android.mweebase.base.BusinessBean;

public abstract class SectionEntity <T> extends BusinessBean {
    public boolean isHeader;
    public String header;
    public T t;

    public SectionEntity() {
    }

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
