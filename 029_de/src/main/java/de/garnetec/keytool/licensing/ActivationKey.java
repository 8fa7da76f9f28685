package de.garnetec.keytool.licensing;

import de.ixsavio.tools.convert.ConvertByteData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Klasse um den Activierungscode zu pr&uuml;fen
 */
public class ActivationKey
{
	// Lizenzmasken f&uuml;r den Workshop
	public final static long ACTIVATION_CODE_WS_AETR = 0xF4221811L;

	/**
	 * The GUI and non-GUI masks are equal in both variants, so forGUI does not change the mask the
	 * constructor picks.
	 */
	public final static long ACTIVATION_CODE_WS_GUI_AETR = 0xF4221811L;

	public final static long ACTIVATION_CODE_WS_GUI = 0xFF3FFFFFL;

	public final static long ACTIVATION_CODE_WS = 0xFF3FFFFFL;

	// Max. Lizenzmaske.
	long licenseMask = ActivationKey.ACTIVATION_CODE_WS;

	/**
	 * The revision selects the key layout: below 2 four bytes, 2 and 3 five bytes, 4 and above
	 * eight bytes. verifyKey leaves it at the revision it tried last.
	 */
	private int revision = 2;

	/**
	 * 
	 * Standard-Konstruktor mit der Workshop-Lizenzmaske.
	 * 
	 */
	public ActivationKey()
	{}

	/**
	 * Picks a fixed mask from the two flags without any key check.
	 */
	public ActivationKey(final boolean isWorkshopkeyAETR, final boolean forGUI)
	{
		if (isWorkshopkeyAETR)
		{
			if (forGUI)
			{
				this.licenseMask = ActivationKey.ACTIVATION_CODE_WS_GUI_AETR;
			}
			else
			{
				this.licenseMask = ActivationKey.ACTIVATION_CODE_WS_AETR;
			}
		}
		else if (forGUI)
		{
			this.licenseMask = ActivationKey.ACTIVATION_CODE_WS_GUI;
		}
		else
		{
			this.licenseMask = ActivationKey.ACTIVATION_CODE_WS;
		}
	}

	/**
	 * 
	 * Überprüft den Aktivierungskey. Geprüft werden nacheinander die Revisionen 2 und 4; die passende Revision wird in this.revision
	 * gesetzt.
	 * 
	 * 1. Die Seriennummer wird in eine Zeichenkette gewandelt und MD5 kodiert.
	 * 
	 * 2. Der MD5-Schlüssel wird mittels XOR zum compressedDigest verdichtet.
	 * 
	 * 3. Der Aktivierungsschlüssel wird mit dem compressedDigest per XOR verknüpft. Je zwei Bits jedes Bytes bilden einen Prüfwert, der mit
	 * dem Digest verglichen wird.
	 * 
	 * 4. Stimmt der Prüfwert, wird die Lizenzmaske aus den übrigen Bits gebildet.
	 * 
	 * Ist clear gesetzt, wird die Lizenzmaske bei ungültigem Schlüssel gelöscht.
	 * 
	 * @param serialNumber long
	 * @param activationKey String
	 * @param clear boolean
	 * 
	 */
	private void verifyKey(final long serialNumber, final String activationKey, final boolean clear)
	{
		boolean result = false;

		try
		{
			// Identifikation mittels MD5, Seriennummer des Displays wird als
			// String verwendet
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			// The serial is hashed as its decimal text. The digits are ASCII, so any
			// ASCII-compatible default charset gives the same 16-byte MD5.
			byte[] digest = md5.digest(Long.toString(serialNumber)
				.getBytes());

			byte[] compressedDigest = compressDigest(digest, this.revision);

			// Wenn eine aktuelle revision verifiziert wird, wird true gesetzt
			result = checkSequence(activationKey, compressedDigest, digest, this.revision);

			// Wenn nicht, werden weitere Revisionen geprüft
			if (!result)
			{
				// Check für die Revision 2
				this.revision = 2;

				//md5 erneut vorhalten
				md5 = MessageDigest.getInstance("MD5");

				digest = md5.digest(Long.toString(serialNumber)
					.getBytes());

				compressedDigest = compressDigest(digest, this.revision);

				// Wenn eine aktuelle revision verifiziert wird, wird true gesetzt
				result = checkSequence(activationKey, compressedDigest, digest, this.revision);

				if (!result)
				{
					// Check für die Revision 4
					this.revision = 4;

					//md5 erneut vorhalten
					md5 = MessageDigest.getInstance("MD5");

					digest = md5.digest(Long.toString(serialNumber)
						.getBytes());

					compressedDigest = compressDigest(digest, this.revision);

					// Wenn eine aktuelle revision verifiziert wird, wird true gesetzt
					result = checkSequence(activationKey, compressedDigest, digest, this.revision);
				}
			}

		}
		catch (final NoSuchAlgorithmException ex)
		{}

		// On failure with clear false, licenseMask keeps its previous value, which for a new
		// object is ACTIVATION_CODE_WS. A missing MD5 provider also counts as failure.
		if (!result && clear)
		{
			clear();
		}
	}

	/**
	 * 
	 * Komprimiert den Digest mittels XOR.
	 * 
	 * @param rev int
	 * 
	 * @param digest byte[]
	 */
	private byte[] compressDigest(final byte[] digest, final int rev)
	{
		byte[] retVal;
		// Revision 4 and up fold the 16 bytes to 8 by XOR of the two halves. Lower revisions XOR
		// the four 4-byte words into 4 bytes.
		if (rev >= 4)
		{
			retVal = foldDigest(digest, rev);
		}
		else
		{
			int len = 4;

			if (rev >= 4)
			{
				// Auf 8 byte Checksumme verlängern
				len = 8;
			}
			else if (rev >= 2)
			{
				// Auf 5 byte Checksumme verlängern
				len = 5;
			}

			retVal = new byte[len];

			for (int i = 0; i < 4; i++)
			{
				retVal[i] = (byte) (digest[i] ^ digest[i + 4] ^ digest[i + 8] ^ digest[i + 12]);
			}

			// Extra bytes repeat the first ones, so for len 5 retVal[4] equals retVal[0]. The
			// indices need a 16-byte digest, which MD5 always gives.
			if (len > 4)
			{
				for (int i = 4; i < len; i++)
				{
					retVal[i] = retVal[i - 4];
				}
			}
		}
		return retVal;
	}

	/**
	 * 
	 * Faltet den verwendeten Digest auf 8 byte
	 * 
	 * @param digest byte[]
	 * 
	 * @param rev int
	 * 
	 * @return byte[]
	 */
	private byte[] foldDigest(final byte[] digest, final int rev)
	{
		int len = 8;

		byte[] retVal = new byte[len];

		for (int i = 0; i < len; i++)
		{
			// Byte 0 is digest[0] ^ digest[8]; this needs a 16-byte digest.
			retVal[i] = (byte) (digest[i] ^ digest[i + 8]);
		}

		return retVal;
	}

	/**
	 * 
	 * Prüft je nach this.revision die vorliegenden Daten und bestimmt so ob ein gültiger Aktivierungsschlüssel vorliegt.
	 * 
	 * @param activationKey String
	 * 
	 * @param compressedDigest byte[]
	 * 
	 * @param insertionValue byte[]
	 * 
	 * @param rev int
	 * 
	 * @return boolean
	 */
	private boolean checkSequence(final String activationKey, final byte[] compressedDigest, final byte[] insertionValue,
			final int rev)
	{
		// insertionValue is the raw MD5 digest. The 8-byte check compares its first two bytes, the
		// shorter checks only its first byte.
		if (rev >= 4)
		{
			// Überprüfung mit einem 8 byte Key
			return verifyEightBytes(activationKey, compressedDigest, insertionValue);
		}
		else if (rev >= 2)
		{
			// Überprüfung mit einem 5 byte Key
			return verifyFiveBytes(activationKey, compressedDigest, insertionValue[0]);
		}
		// Überprüfung mit einem 4 byte Key
		return verifyFourBytes(activationKey, compressedDigest, insertionValue[0]);
	}

	/**
	 * 
	 * Prüft die vorliegenden Daten und bestimmt so ob ein gültiger Aktivierungsschlüssel vorliegt.
	 * 
	 * @param activationKey String
	 * 
	 * @param compressedDigest byte[]
	 * 
	 * @param insertionValue byte
	 * 
	 * @return boolean
	 */
	private boolean verifyFourBytes(final String activationKey, final byte[] compressedDigest, final byte insertionValue)
	{
		boolean retVal = false;

		final int len = 4;

		final byte[] activationSequence = new byte[4];

		final byte[] tempKey = ConvertByteData.convertHexStringToByteArray(
			activationKey,
			8);

		for (int i = 0; i < len; i++)
		{
			activationSequence[i] = (byte) (tempKey[i] ^ compressedDigest[i]);
		}

		// Check for a valid key

		byte checkingVal = (byte) ((activationSequence[0] & 0x03) << 6);

		// The low two bits of the four XORed bytes are packed high to low. For example, low bits
		// 1, 2, 3, 0 give 01 10 11 00 = 0x6C, which must equal digest[0].
		checkingVal |= (byte) ((activationSequence[1] & 0x03) << 4);
		checkingVal |= (byte) ((activationSequence[2] & 0x03) << 2);
		checkingVal |= (byte) (activationSequence[3] & 0x03);

		retVal = checkingVal == insertionValue ? true : false;

		// Reset key
		if (retVal)
		{
			// Insert a valid key
			activationSequence[0] = (byte) ((activationSequence[0] & 0xFC) >> 2);
			// Masking with 0xFC before the shift keeps each value in 0 to 63, so the byte stays
			// non-negative and the shifts below do not sign-extend.
			activationSequence[1] = (byte) ((activationSequence[1] & 0xFC) >> 2);
			activationSequence[2] = (byte) ((activationSequence[2] & 0xFC) >> 2);
			activationSequence[3] = (byte) ((activationSequence[3] & 0xFC) >> 2);

			// Four 6-bit fields form a 24-bit mask, with byte 0 in bits 23 to 18; the old mask is
			// replaced.
			this.licenseMask = (activationSequence[0] << 18);
			this.licenseMask |= activationSequence[1] << 12;
			this.licenseMask |= activationSequence[2] << 6;
			this.licenseMask |= activationSequence[3];
		}

		return retVal;
	}

	/**
	 * 
	 * Prüft die vorliegenden Daten und bestimmt so ob ein gültiger Aktivierungsschlüssel vorliegt.
	 *
	 * @param activationKey String
	 * 
	 * @param compressedDigest byte[]
	 * 
	 * @param insertionValue byte
	 * 
	 * @return boolean
	 */
	private boolean verifyFiveBytes(final String activationKey, final byte[] compressedDigest, final byte insertionValue)
	{
		boolean retVal = false;

		final int len = 5;

		final byte[] activationSequence = new byte[len];

		final byte[] tempKey = ConvertByteData.convertHexStringToByteArray(
			activationKey,
			10);

		for (int i = 0; i < len; i++)
		{
			activationSequence[i] = (byte) (tempKey[i] ^ compressedDigest[i]);
		}

		// Check for a valid key

		byte checkingVal = (byte) ((activationSequence[0] & 0x03) << 6);

		// Only the first four bytes feed the check; the low bits of the fifth byte are not
		// verified.
		checkingVal |= (byte) ((activationSequence[1] & 0x03) << 4);
		checkingVal |= (byte) ((activationSequence[2] & 0x03) << 2);
		checkingVal |= (byte) (activationSequence[3] & 0x03);

		retVal = checkingVal == insertionValue ? true : false;

		// Reset key
		if (retVal)
		{
			// Insert a valid key
			activationSequence[0] = (byte) ((activationSequence[0] & 0xFC) >> 2);
			activationSequence[1] = (byte) ((activationSequence[1] & 0xFC) >> 2);
			activationSequence[2] = (byte) ((activationSequence[2] & 0xFC) >> 2);
			activationSequence[3] = (byte) ((activationSequence[3] & 0xFC) >> 2);
			activationSequence[4] = (byte) ((activationSequence[4] & 0xFC) >> 2);

			// Five 6-bit fields fill bits 29 to 0, with byte 0 in bits 29 to 24.
			this.licenseMask |= activationSequence[0] << 24;
			this.licenseMask |= activationSequence[1] << 18;
			this.licenseMask |= activationSequence[2] << 12;
			this.licenseMask |= activationSequence[3] << 6;
			this.licenseMask |= activationSequence[4];
		}

		return retVal;
	}

	/**
	 * 
	 * Prüft die vorliegenden Daten und bestimmt so ob ein gültiger Aktivierungsschlüssel vorliegt.
	 * 
	 * @param activationKey String
	 * 
	 * @param compressedDigest byte[]
	 * @param insertionValue byte[]
	 * @return boolean
	 */
	private boolean verifyEightBytes(final String activationKey, final byte[] compressedDigest, final byte[] insertionValue)
	{
		boolean retVal = false;

		final int len = 8;

		final byte[] activationSequence = new byte[len];

		final byte[] tempKey = ConvertByteData.convertHexStringToByteArray(
			activationKey,
			16);

		for (int i = 0; i < len; i++)
		{
			activationSequence[i] = (byte) (tempKey[i] ^ compressedDigest[i]);
		}

		// Check for a valid key
		byte checkingVal = (byte) (activationSequence[0] & 0xC0);

		// Here the top two bits carry the check: bytes 0 to 3 must match digest[0] and bytes 4 to
		// 7 must match digest[1]. For example, top bits 11, 00, 01, 10 give 0xC6.
		checkingVal |= (byte) ((activationSequence[1] & 0xC0) >> 2);
		checkingVal |= (byte) ((activationSequence[2] & 0xC0) >> 4);
		checkingVal |= (byte) ((activationSequence[3] & 0xC0) >> 6);

		retVal = checkingVal == insertionValue[0] ? true : false;

		if (retVal)
		{
			checkingVal = (byte) (activationSequence[4] & 0xC0);

			checkingVal |= (byte) ((activationSequence[5] & 0xC0) >> 2);
			checkingVal |= (byte) ((activationSequence[6] & 0xC0) >> 4);
			checkingVal |= (byte) ((activationSequence[7] & 0xC0) >> 6);

			retVal = checkingVal == insertionValue[1] ? true : false;
		}

		// Reset key
		if (retVal)
		{
			// Löschen der höherwertigen Bits
			for (int i = 0; i < len; i++)
			{
				// Clearing the top bits leaves 0 to 63 per byte, so the casts below cannot
				// sign-extend.
				activationSequence[i] &= 0x3F;
			}

			this.licenseMask = 0L;
			// The cast to long must come before the shift, because an int shift by 42 would use 42
			// mod 32 = 10. Eight 6-bit fields give a 48-bit mask, with byte 0 in bits 47 to 42.
			this.licenseMask |= (long) activationSequence[0] << 42L;
			this.licenseMask |= (long) activationSequence[1] << 36L;
			this.licenseMask |= (long) activationSequence[2] << 30L;
			this.licenseMask |= (long) activationSequence[3] << 24L;
			this.licenseMask |= (long) activationSequence[4] << 18L;
			this.licenseMask |= (long) activationSequence[5] << 12L;
			this.licenseMask |= (long) activationSequence[6] << 6L;
			this.licenseMask |= activationSequence[7];
		}

		return retVal;
	}

	/**
	 * 
	 * Eine Lizenz freischalten.
	 * 
	 * @param serialNumber long
	 * 
	 * @param activationKey String
	 * 
	 * @param clear boolean
	 */
	public ActivationKey(final long serialNumber, final String activationKey, final boolean clear)
	{
		// revision is already 2 here, because field initializers run first.
		verifyKey(
			serialNumber,
			activationKey,
			clear);
	}

	/**
	 * 
	 * L&ouml;scht die Lizenzsmaske, es wird keine Lizenz bereitgestellt.
	 * 
	 */
	public void clear()
	{
		// With a zero mask, isAllowed returns false for every module id.
		this.licenseMask = 0;
	}

	/**
	 * 
	 * Welche Lizenz soll gepr&uuml;ft werden?
	 * 
	 * @param modulId long
	 * 
	 * @return boolean
	 */
	public boolean isAllowed(final long modulId)
	{
		// True if any bit of modulId is set in the mask; for the single-bit LICENSE_NUMBER values
		// this tests exactly that bit.
		return (this.licenseMask & modulId) != 0;
	}

}
