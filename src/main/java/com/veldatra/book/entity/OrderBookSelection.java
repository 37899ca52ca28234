/*
 * Pairs a reservation with an index; defaultCount is a public static value shared by every
 * instance and starts at 2.
 */
package com.veldatra.book.entity;

public class OrderBookSelection {
	OrderBooksEntity orderBooks = null;
	int index;
	public static int defaultCount = 2;
	public OrderBooksEntity getOrderBooks() {
		return orderBooks;
	}
	public void setOrderBooks(OrderBooksEntity orderBooks) {
		this.orderBooks = orderBooks;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
}
