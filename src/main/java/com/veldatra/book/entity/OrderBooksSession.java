/*
 * Mutable public holder grouping loaded reservations, a UI Handler, desk names by integer key, a
 * total count and a refreshing flag.
 */
package com.veldatra.book.entity;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderBooksSession {
	public ArrayList<OrderBooksEntity> orderBooks=null;
	public Handler uiHandler=null;
	public HashMap<Integer, String> deskNames;
    public int totalCount;
    public  boolean refreshing;
}
