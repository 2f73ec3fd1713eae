/*
 * Checked exception that the kosh open and indexing code throws, wrapping lower-level failures as
 * its cause.
 */
package com.melbetec.waves.apps.gunv.db;

public class VWException extends Exception {

	private static final long serialVersionUID = -1037746023953983795L;

	public VWException() {
		super();
	}

	public VWException(String message, Throwable cause) {
		super(message, cause);
	}

	public VWException(String message) {
		super(message);
	}

	public VWException(Throwable cause) {
		super(cause);
	}

}
