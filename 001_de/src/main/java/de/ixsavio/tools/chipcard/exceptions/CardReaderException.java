package de.ixsavio.tools.chipcard.exceptions;

/**
 * DESCRIPTION: Exception carrying an optional card library error code
 */
public class CardReaderException extends Exception
{

    /**
     * Stays 0 for constructors that take no code, which matches the library's "no error" value, so
     * 0 cannot tell "no code" from "success".
     */
    int errorNo = 0;
	/**
	 * Constructor
	 */
	public CardReaderException() { 
		super(); 
	}

	/**
	 * Constructor
	 */		
	public CardReaderException(String message) { 
		super(message); 
	}

	/**
	 * Constructor
	 */				
	public CardReaderException(String message, Throwable cause) { 
		super(message, cause); 
	}

	/**
	 * Constructor
	 */		
	public CardReaderException(Throwable cause) { 
		super(cause); 
	}

    /**
     * Constructor
     */
    public CardReaderException(String message, int errorcode) {
        super(message);
        this.errorNo = errorcode;
    }

    /**
     * Constructor
     */
    public CardReaderException(String message, int errorcode, Throwable cause) {
        super(message, cause);
        this.errorNo = errorcode;
    }

    /**
     *
     * @return the error code, 0 if none was given
     */
    public int getErrorCode() {
      return this.errorNo;
    }
}
