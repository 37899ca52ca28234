/*
 * Response holding an error number and message and a list of QNum entries read from the "Queuing"
 * field name; getNumber returns that list.
 */
package com.mw.queue.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecentNumberResult implements Serializable {
	public int errno;

	public String errmsg;

	// lists
	public ArrayList<QNum> Queuing; // 具体排队
	
	public ArrayList<QNum> getNumber()
	{
		return Queuing;
	}
}
