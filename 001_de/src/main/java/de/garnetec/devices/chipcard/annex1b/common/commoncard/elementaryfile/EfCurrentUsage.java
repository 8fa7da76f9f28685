/*
 * Parses the current usage elementary file into the session open time and the nation and
 * registration number of the vehicle, which are read through getters. parseData runs a state
 * machine where each state reads one field and the loop then advances by that state's width in
 * datalen. A value of 1 in the byte after the file id makes the parser skip the content instead of
 * decoding it.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.nio.charset.CharacterCodingException;

/**
 * Elementary file holding the session open time and the registration of the vehicle in use.
 */
public class EfCurrentUsage extends EfCommon {

	/**
	 * These hide the inherited fid and len; the overridden getters and the setters below work on
	 * these copies.
	 */
	protected int fid = 0;
	protected int len = 0;

	private static final int DATALEN1 = 12 + 12;
	/**
	 * Checked on entry as the minimum array size and set by parseData to 24 or 133. setDATALEN
	 * changes only that entry check, because state 1 overwrites the value.
	 */
	private int DATALEN = EfCurrentUsage.DATALEN1;

	private static final int EF_ID = 0x0507;

	private static final int ID_SESSION_OPEN_TIME = 2;
	private static final int ID_VEHICLE_REGISTRATION_NATION = 3;
	private static final int ID_VEHICLE_REGISTRATION_NUMBER = 4;
	private static final int ID_END = 5;

	/**
	 * Field widths by state: 3 + 2 header bytes plus 4 + 1 + 14 content bytes give the 24 of
	 * DATALEN1.
	 */
	private static final int[] datalen = { 3, 2, 4, 1, 14, 0 };

	private long sessionOpenTime = 0;
	private int vehicleRegistrationNation = 0;
	private String vehicleRegistrationNumber = "";
	private int vehicleRegistrationNumberCP = 0;

	public static final EfCurrentUsage getInstance() {
		EfCurrentUsage elementaryFile = new EfCurrentUsage();

		return elementaryFile;
	}

	@Override
	public int getFid() {
		return this.fid;
	}

	@Override
	public int getLen() {
		return this.len;
	}

	/**
	 * this method parses the data and saves the session open time and the vehicle registration.
	 */
	@Override
	public int parseData(final byte[] data, final int parseposition) throws ParsingException {
		if (data != null && data.length >= this.DATALEN) {
			boolean error = false;
			int state = 0;
			int oldstate = state;
			int position = parseposition;
			boolean checksum = false;

			while (state != EfCurrentUsage.ID_END && !error) {
				oldstate = state;
				switch (state) {
				case 0:
					this.fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
					if (this.fid != EfCurrentUsage.EF_ID) {
						error = true;
					}

					if (data[position + 2] == 1) {
						checksum = true;
					}

					state = 1;
					break;

				case 1:
				case 254:
					this.len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
					if (checksum) {
						this.DATALEN = 133;
					} else {
						this.DATALEN = EfCurrentUsage.DATALEN1;
					}
					// Without the flag len must be 19 (19 + 5 = 24); with it, 128 (128 + 5 = 133).
					if ((this.len + 5) != this.DATALEN) {
						error = true;
					}
					// With checksum the content is skipped as a whole
					if (checksum) {
						state = 253;
						break;
					}
					state = EfCurrentUsage.ID_SESSION_OPEN_TIME;
					break;

				case EfCurrentUsage.ID_SESSION_OPEN_TIME:
					this.sessionOpenTime = Convert.convertUnsignedByteArrayToLong(data, position,
							EfCurrentUsage.datalen[state]);
					state = EfCurrentUsage.ID_VEHICLE_REGISTRATION_NATION;
					break;

				case EfCurrentUsage.ID_VEHICLE_REGISTRATION_NATION:
					this.vehicleRegistrationNation = Convert.convertUnsignedByteToInt(data[position]);
					state = EfCurrentUsage.ID_VEHICLE_REGISTRATION_NUMBER;
					break;

				case EfCurrentUsage.ID_VEHICLE_REGISTRATION_NUMBER:
					// The first byte is the code page for the 13 registration bytes; on a decoding
					// failure they fall back to the platform default charset.
					this.vehicleRegistrationNumberCP = Convert.convertUnsignedByteToInt(data[position]);
					try {
						this.vehicleRegistrationNumber = ISO8859.getStringCP(data, (position + 1),
								EfCurrentUsage.datalen[state] - 1, (byte) this.vehicleRegistrationNumberCP);
					} catch (CharacterCodingException ex) {
						this.vehicleRegistrationNumber = new String(data, position + 1,
								EfCurrentUsage.datalen[state] - 1);
					}
					state = EfCurrentUsage.ID_END;
					break;

				case 253:
					// Jumps over the content; with oldstate set to ID_END the advance below adds
					// datalen[5] = 0, so a start of 0 and len 128 return 133.
					position += this.len;
					oldstate = EfCurrentUsage.ID_END;
					state = EfCurrentUsage.ID_END;
					break;

				default:
					break;
				}
				position = position + EfCurrentUsage.datalen[oldstate];
			}
			return position;
		} else {
			throw new ParsingException("DATASIZE_MISMATCH");
		}

	}

	public void setFid(final int fid) {
		this.fid = fid;
	}

	public void setLen(final int len) {
		this.len = len;
	}

	/**
	 * Returns the size expected by the last parse, 24 or 133, unless it was changed through
	 * setDATALEN.
	 */
	public int getDATALEN() {
		return this.DATALEN;
	}

	public void setDATALEN(final int dATALEN) {
		this.DATALEN = dATALEN;
	}

	public long getSessionOpenTime() {
		return this.sessionOpenTime;
	}

	public int getVehicleRegistrationNation() {
		return this.vehicleRegistrationNation;
	}

	public String getVehicleRegistrationNumber() {
		return this.vehicleRegistrationNumber;
	}

}
