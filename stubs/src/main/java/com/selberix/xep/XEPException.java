/*
 * Stand-in (stubs/) for the database driver's XEPException, which cannot be had: an error from
 * the event persistence layer, with its message.
 */
package com.selberix.xep;

public class XEPException extends Exception {

	private static final long serialVersionUID = 1L;

	public XEPException(String message) {
		super(message);
	}
}
