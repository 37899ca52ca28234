/*
 * Plain public-field record of one SMS entry's type, content, state name and insert time.
 */
package com.veldatra.book.entity;

public class OrderSmsRecord {
		public int smsType;
		public String content;
		public String stateName;
		public long insertTime;
}
