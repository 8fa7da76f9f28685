package com.ralnoto.pa3.application.pa3datastore.exceptions;

/**
 * Runtime exception used by the filter parser.
 *
 */
public class AppFilterParserException extends RuntimeException {

	/** Generated */
	private static final long serialVersionUID = -1533055748050182970L;

	/** Constructor */
	public AppFilterParserException(String aMessage) {
		// The message is passed to RuntimeException unchanged.
		super(aMessage);
	}
}
