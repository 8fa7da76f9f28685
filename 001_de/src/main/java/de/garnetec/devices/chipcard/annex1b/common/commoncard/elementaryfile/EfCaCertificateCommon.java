package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * The EfCaCertificate is common among all types of digital tacho graph cards.
 */
public class EfCaCertificateCommon extends EfCommon {

	/**
	 * Holds the certificate body only: DATALEN minus the 5 header bytes, i.e. 194 bytes.
	 */
	byte[] caCertificate = new byte[EfCaCertificateCommon.DATALEN - 5];

	private static final int EF_ID = 0xC108;

	private static final int DATALEN = 5 + 194;
	private static final int ID_CA_CERTIFICATE = 2;

	/**
	 * Bytes consumed per state: 3 for the file id state, 2 for the length state, then the 194-byte
	 * certificate. The parse loop advances by datalen[oldstate].
	 */
	private static final int[] datalen = { 3, 2, DATALEN - 5 };

	protected EfCaCertificateCommon() {
	}

	/**
	 * Returns a new instance of this class.
	 */
	public static final EfCaCertificateCommon getInstance() {
		EfCaCertificateCommon efCertificate = new EfCaCertificateCommon();
		return efCertificate;
	}

	/**
	 * Call this method to parse the data read from the chip card ca certificate.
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
		// The length check uses the whole array and not parseposition, so an offset start can
		// still read past the end.
		if (data != null && data.length >= EfCaCertificateCommon.DATALEN) {
			int state = 0;
			int oldstate = state;
			int position = parseposition;
			// Loop until termination condition is reached or an error occurs
			while (state != 255 && !error) {
				oldstate = state;
				// FSM, depending on state do some checks
				switch (state) {
				// State 0 reads a 2-byte file id but advances 3, so the byte after the id is
				// skipped.
				case 0:
					this.fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
					if (this.fid != EfCaCertificateCommon.EF_ID) {
						error = true;
					}
					state = 1;
					break;

				case 1:
					this.len = Convert.convertUnsignedByteArrayToInt(data, position,
							EfCaCertificateCommon.datalen[state]);
					// The stored length must equal the certificate size: 194 + 5 = 199. A mismatch
					// ends the loop and a ParsingException is thrown.
					if ((this.len + 5) != EfCaCertificateCommon.DATALEN) {
						error = true;
					}
					state = 2;
					break;
				case EfCaCertificateCommon.ID_CA_CERTIFICATE:
					System.arraycopy(data, position, this.caCertificate, 0,
							EfCaCertificateCommon.datalen[EfCaCertificateCommon.ID_CA_CERTIFICATE]);
					state = 255;
					break;
				default:
					break;
				}
				// Advancing by the old state's width runs even on error, so the position
				// always moves past the failed field.
				position = position + EfCaCertificateCommon.datalen[oldstate];
			}
			if (error) {
				throw new ParsingException("DATA_MISMATCH");
			}
			return position;
		} else {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
	}

	public byte[] getCaCertificate() {
		return this.caCertificate;
	}

}
