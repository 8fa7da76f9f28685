/*
 * Base type for device commands: each subclass returns the raw bytes of one command from
 * buildCommand and a text label from getDescription, and may hash its fields with the shared MD5
 * helper.
 */
package de.garnetec.keytool.managedownloadkey.usb.hidcommands;

import de.garnetec.usb.hid.SystemException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class AbstractHIDCommand {
	public static final int MODE_NEW = 2;
	public static final int MODE_INTERNAL = 1;
	public static final int MODE_DEFAULT = 0;
	protected static final int MODE_SCHEEL = 0;
	protected static final int MODE_BRANDT = 1;
	protected static final String[] MODE_NAMES = {"Scheel", "Brandt", ""};	

	/**
	 * Returns the 16-byte MD5 digest of the given bytes, and reports a missing MD5 algorithm as
	 * SystemException code 17.
	 */
	protected byte[] md5(byte[] text) throws SystemException {
		try {
			MessageDigest digest = MessageDigest.getInstance ("MD5");
			return digest.digest(text);
		}
		catch (NoSuchAlgorithmException e) {
			throw new SystemException(17, "no md5 algorithm available");
		}
	}
	
	
	/**
	 * The subclasses here put a time-seeded random value in byte 3, so repeated calls may differ.
	 */
	public abstract byte[] buildCommand() throws SystemException;
	public abstract String getDescription();
}
