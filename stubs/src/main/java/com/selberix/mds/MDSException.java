/*
 * Stand-in (stubs/) for the database driver's MDSException, which cannot be had: an error from
 * the object storage layer, with its message.
 */
package com.selberix.mds;

public class MDSException extends Exception {

	private static final long serialVersionUID = 1L;

	public MDSException(String message) {
		super(message);
	}
}
