/*
 * Carries a result code wrapped in a Result and, from the first constructor, a list of tickets;
 * the message constructor leaves the list null, so getNumber then returns null.
 */
package com.mw.queue.entity;

import com.mw.tools.constants.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class NumberList implements Serializable
{
	private Result error;
	ArrayList<QNum> numlist;
	public int errno;
	public NumberList(int errno, ArrayList<QNum> numlist){
		error = new Result(errno);
		this.numlist = numlist;
	}
	public NumberList(int errno, String errmsg){
		error = new Result(errno, errmsg);
	}
	public Result getError(){
		return error;
	}
	public ArrayList<QNum> getNumber(){
		return numlist;
	}
}
