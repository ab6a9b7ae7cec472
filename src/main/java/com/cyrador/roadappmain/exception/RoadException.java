/*
 * Unchecked exception for the app, created from either a wrapped cause or a message.
 */
package com.cyrador.roadappmain.exception;

public class RoadException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RoadException(Throwable t) {
		super(t);
	}

	public RoadException(String message) {
		super(message);
	}
}
