package sellatix.util;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

public class EncryptionException extends Exception
{
	private Throwable target = null;

	/**
	 * Constructor for EncryptionException.
	 */
	public EncryptionException(String s)
	{
		super(s);
	}

	/**
	 * Constructor for EncryptionException.
	 */
	public EncryptionException(String s, Throwable t)
	{
		super(s);
		target = t;
	}

	public EncryptionException(Throwable t)
	{
		// Throws NullPointerException if t is null.
		super(t.getMessage());
		target = t;
	}

	public EncryptionException() {}

	public Throwable getTargetException()
	{
		return target;
	}

	/**
	 * Unwraps nested EncryptionException and InvocationTargetException targets and stops at the
	 * first throwable of any other type. A null target returns the last wrapper.
	 */
	protected static Throwable getOriginatingException(Throwable e)
	{
		// Follow wrapped target exceptions down to the originating one
		Throwable save = e;
		Throwable originatingException = e;
		while (save != null)
		{
			originatingException = save;
			if (originatingException instanceof EncryptionException)
			{
				save = ((EncryptionException)originatingException).getTargetException();
			}
			else
			{
				if (originatingException instanceof InvocationTargetException)
				{
					save = ((InvocationTargetException)originatingException).getTargetException();
				}
				else
					break;
			}
		}
		
		return originatingException;
	}

	/**
	 * Returns the originating Throwable Object.
	 * @return Throwable
	 */
	public Throwable getOriginatingException()
	{
		return getOriginatingException(this);
	}

	/**
	 * Overriden Throwable method.  Print stack traces properly if Target Exceptions exist, 
	 * either for nested Exceptions thrown or InvocationTargetExceptions returned
	 */
	public void printStackTrace(PrintWriter s)
	{
		Throwable originatingException = getOriginatingException();
		// Prints the innermost cause's trace before this exception's own trace.
		if(originatingException != this)
		{
			s.println("Stack Trace of target exception " + originatingException);
			originatingException.printStackTrace(s);
		}
		s.println("Stack Trace of " + this);
		super.printStackTrace(s);
	}
}
