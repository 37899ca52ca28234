/*
 * Serializable event holding a public int type; the class defines two type constants, 1 and 2.
 */
package com.veldatra.book.entity;

import java.io.Serializable;

public class BookEvent implements Serializable {

    public static final int REFRESH_BOOK_PAGE = 1;
    public static final int RESET_ORDER_RELATED = 2;

    public int type;

    public BookEvent(int type){
        this.type = type;
    }
}
