/*
 * Checked exception that carries only a message to its Exception superclass.
 */
package com.mw.components.dateselect.exception;

public class ButtonNotInitException extends Exception {

	public ButtonNotInitException(String msg) {
		super(msg);
	}
}
