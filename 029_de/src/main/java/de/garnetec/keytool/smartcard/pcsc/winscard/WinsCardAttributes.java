/*
 * Integer constants for the context scope and the default flag passed to winscard calls.
 */
package de.garnetec.keytool.smartcard.pcsc.winscard;

public class WinsCardAttributes {
	public static final int SCARD_SCOPE_USER	= 0;
	public static final int SCARD_SCOPE_TERMINAL= 1;
	public static final int SCARD_SCOPE_SYSTEM	= 2;
	public static final int SCARD_DEFAULT		= 0;
}
