/*
 * Exception for internal card reader failures, carrying a message and optional cause; the
 * no-argument constructor supplies the fixed message text "INTERNAL_CARDREADER_EXCEPTION".
 */
package de.ixsavio.tools.chipcard.exceptions;

public class CardReaderInternalException extends Exception
{

	/**
	 * Constructor
	 */
	public CardReaderInternalException() { 
		super("INTERNAL_CARDREADER_EXCEPTION"); 
	}

	/**
	 * Constructor
	 */		
	public CardReaderInternalException(String message) { 
		super(message); 
	}

	/**
	 * Constructor
	 */				
	public CardReaderInternalException(String message, Throwable cause) { 
		super(message, cause); 
	}

	/**
	 * Constructor
	 */		
	public CardReaderInternalException(Throwable cause) { 
		super(cause); 
	}
	
}
