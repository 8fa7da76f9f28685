/*
 * Checked exception with three constructors: no detail, a wrapped cause exception, or a plain
 * message text.
 */
package de.garnetec.keytool.smartcard.annex1b.exceptions;

public class WrongCardException extends Exception
{
    public WrongCardException()
    {
        super();
    }

    public WrongCardException(Exception ex)
    {
        super(ex);
    }

    public WrongCardException(String msg)
    {
        super(msg);
    }
}
