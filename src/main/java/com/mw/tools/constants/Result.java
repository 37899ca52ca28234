/*
 * Carries an error number with an optional message; the one-argument constructor passes a null
 * message, and neither field changes after construction.
 */
package com.mw.tools.constants;

import java.io.Serializable;

public class Result implements Serializable {
	private int errno;
	private String errmsg;

	public Result(int errno) {
		this(errno, null);
	}

	public Result(int errno, String errmsg) {
		this.errno = errno;
		this.errmsg = errmsg;
	}

	/**
	 * @return the errno
	 */
	public int getErrorNo() {
		return errno;
	}

	/**
	 * @return the errmsg
	 */
	public String getErrorMsg() {
		return errmsg;
	}
}
