package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * The EfCardCertificate is common among all types of digital tacho graph cards.
 */
public class EfCardCertificateCommon extends EfCommon {

	/**
	 * Holds the 194-byte certificate body, which is DATALEN without the 5 header bytes.
	 */
	byte[] cardCertificate = new byte[EfCardCertificateCommon.DATALEN - 5];

	private static final int EF_ID = 0xC100;

	private static final int DATALEN = 5 + 194;
	private static final int ID_CARD_CERTIFICATE = 2;

	/**
	 * Widths per parse state. Position advances by the width of the state just handled.
	 */
	private static final int[] datalen = { 3, 2, DATALEN - 5 };

	protected EfCardCertificateCommon() {
	}

	/**
	 * Returns a new instance of this class.
	 */
	public static final EfCardCertificateCommon getInstance() {
		EfCardCertificateCommon efCardCertificate = new EfCardCertificateCommon();
		return efCardCertificate;
	}

	/**
	 * Call this method to parse the data read from the chip card card certificate.
	 *
	 * @param parseposition
	 *            Position in the data to start parsing at
	 * @return The next position in the datastream to continue parsing
	 * @throws ParsingException
	 *             Error while parsing datafile
	 */
	@Override
	public int parseData(final byte[] data, final int parseposition) throws ParsingException {
		boolean error = false;
		// The length check covers the whole array, not the part from parseposition onward.
		if (data != null && data.length >= EfCardCertificateCommon.DATALEN) {
			int state = 0;
			int oldstate = state;
			int position = parseposition;
			// Loop until termination condition is reached or an error occurs
			while (state != 255 && !error) {
				oldstate = state;
				// FSM, depending on state do some checks
				switch (state) {
				// The file id takes 2 bytes, but the state advances 3, skipping the following
				// byte.
				case 0:
					this.fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
					if (this.fid != EfCardCertificateCommon.EF_ID) {
						error = true;
					}
					state = 1;
					break;

				case 1:
					this.len = Convert.convertUnsignedByteArrayToInt(data, position,
							EfCardCertificateCommon.datalen[state]);
					// The declared length must be 194. Otherwise the loop stops and a
					// ParsingException is thrown.
					if ((this.len + 5) != EfCardCertificateCommon.DATALEN) {
						error = true;
					}
					state = 2;
					break;
				case EfCardCertificateCommon.ID_CARD_CERTIFICATE:
					System.arraycopy(data, position, this.cardCertificate, 0,
							EfCardCertificateCommon.datalen[EfCardCertificateCommon.ID_CARD_CERTIFICATE]);
					state = 255;
					break;
				default:
					break;
				}
				position = position + EfCardCertificateCommon.datalen[oldstate];
			}
			if (error) {
				throw new ParsingException("DATA_MISMATCH");
			}
			return position;
		} else {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
	}

	/**
	 * Returns the card certificate despite the method name.
	 */
	public byte[] getCaCertificate() {
		return this.cardCertificate;
	}

}
