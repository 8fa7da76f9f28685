package de.garnetec.keytool.licensing;

/**
 * 
 * Wrong password error
 * 
 */
class WrongPasswordException extends Exception
{
	/**
	 * Konstruktor für die Exception
	 */
	public WrongPasswordException()
	{}
}
