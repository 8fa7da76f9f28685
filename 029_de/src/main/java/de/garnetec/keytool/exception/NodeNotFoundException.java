/*
 * Checked exception offering only the standard message and cause constructors, with no added
 * behaviour.
 */
package de.garnetec.keytool.exception;

public class NodeNotFoundException
	extends Exception
{

	public NodeNotFoundException(String msg)
	{
		super(msg);
	}

	public NodeNotFoundException(Throwable cause)
	{
		super(cause);
	}

	public NodeNotFoundException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

}
