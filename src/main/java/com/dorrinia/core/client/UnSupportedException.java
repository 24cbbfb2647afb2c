/*
 * Exception whose message is either plain text or the text followed by a cause's full stack trace.
 */
package com.dorrinia.core.client;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UnSupportedException extends Exception {

	private static final long serialVersionUID = 930975076815084141L;
	private String message;

	public UnSupportedException() {
		message = "";
	}

	public UnSupportedException(String message) {
		this.message = message;
	}

	/**
	 * The cause is kept only as text in the message; getCause stays unset.
	 */
	public UnSupportedException(String message, Exception exception) {
		StringWriter w = new StringWriter();
		exception.printStackTrace(new PrintWriter(w));
		this.message = message + "\r\n" + w.toString();
	}

	@Override
	public String getMessage() {
		return this.message;
	}
}
