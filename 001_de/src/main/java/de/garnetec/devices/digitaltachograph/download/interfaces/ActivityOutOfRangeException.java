package de.garnetec.devices.digitaltachograph.download.interfaces;

/**
 * Exception to indicate that an invalid date for retrieving activities was passed
 */
public class ActivityOutOfRangeException extends Exception
{

	public ActivityOutOfRangeException()
	{
		super();
	}

	public ActivityOutOfRangeException(String message)
	{
		super(message);
	}

	public ActivityOutOfRangeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ActivityOutOfRangeException(Throwable cause)
	{
		super(cause);
	}
}
