/*
 * Parses the control activity elementary file from a card data dump into fields that are read back
 * through getters. parseData runs a state machine where each state reads one field at the current
 * position, and the loop then advances by that state's entry in datalen. So the states run in file
 * order: file id, length, then the nine content fields. When the byte after the two-byte file id
 * equals 1, the content is skipped in one step instead of being decoded. The instance field
 * DATALEN carries the expected total size from one call's length check into the next call's entry
 * check.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.nio.charset.CharacterCodingException;

/**
 * Elementary file holding the control activity data.
 */
public class EfControlActivityData extends EfCommon {

	/**
	 * These hide the fid and len inherited from EfCommon; getFid and getLen below return these
	 * copies, which parseData fills.
	 */
	protected int fid = 0;
	protected int len = 0;

	private static final int DATALEN1 = 51;
	/**
	 * Minimum array size checked on entry and the expected value of len + 5; parseData sets it to
	 * 51 or 133, so a later call on the same instance checks against the size set by the previous
	 * one.
	 */
	private int DATALEN = EfControlActivityData.DATALEN1;

	private static final int EF_ID = 0x0508;

	private static final int ID_CONTROL_TYPE = 2;
	private static final int ID_CONTROL_TIME = 3;
	private static final int ID_CONTROL_CARD_TYPE = 4;
	private static final int ID_CONTROL_CARD_ISSUING_MEMBER_STATE = 5;
	private static final int ID_CONTROL_CARD_NUMBER = 6;
	private static final int ID_VEHICLE_REGISTRATION_NATION = 7;
	private static final int ID_VEHICLE_REGISTRATION_NUMBER = 8;
	private static final int ID_CONTROL_DOWNLOAD_PERIOD_BEGIN = 9;
	private static final int ID_CONTROL_DOWNLOAD_PERIOD_END = 10;
	private static final int ID_END = 11;

	/**
	 * Byte width of each state's field, indexed by state: 3 + 2 header bytes plus 46 content bytes
	 * give the 51 of DATALEN1. The final 0 lets the skip state add nothing after it has moved past
	 * the content.
	 */
	private static final int[] datalen = { 3, 2, 1, 4, 1, 1, 16, 1, 14, 4, 4, 0 };

	private int controlType = 0;
	private long controlTime = 0;
	private int cardType = 0;
	private int cardIssuingMemberState = 0;
	private String cardNumber = "";
	private int vehicleRegistrationNation = 0;
	private int vehicleRegistrationNumberCP = 0;
	private String vehicleRegistrationNumber = "";
	private long controlDownloadBegin = 0;
	private long controlDownloadEnd = 0;

	public static final EfControlActivityData getInstance() {

		EfControlActivityData elementaryFile = new EfControlActivityData();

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

	@Override
	public int parseData(final byte[] data, final int parseposition) throws ParsingException {
		if (data != null && data.length >= this.DATALEN) {
			boolean error = false;
			int state = 0;
			int oldstate = state;
			int position = parseposition;
			boolean checksum = false;

			while (state != EfControlActivityData.ID_END && !error) {
				oldstate = state;
				switch (state) {
				case 0:
					this.fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
					if (this.fid != EfControlActivityData.EF_ID) {
						error = true;
					}

					// A value of 1 in the third header byte selects the skip path taken in state
					// 1.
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
						this.DATALEN = EfControlActivityData.DATALEN1;
					}
					// Without the flag the length must be 46 (46 + 5 = 51); with it, 128 (128 + 5
					// = 133).
					if ((this.len + 5) != this.DATALEN) {
						error = true;
					}
					// With checksum the content is skipped as a whole
					if (checksum) {
						state = 253;
						break;
					}
					state = EfControlActivityData.ID_CONTROL_TYPE;
					break;

				case EfControlActivityData.ID_CONTROL_TYPE:
					this.controlType = Convert.convertUnsignedByteToInt(data[position]);
					state = EfControlActivityData.ID_CONTROL_TIME;
					break;

				case EfControlActivityData.ID_CONTROL_TIME:
					this.controlTime = Convert.convertUnsignedByteArrayToLong(data, position,
							EfControlActivityData.datalen[state]);
					state = EfControlActivityData.ID_CONTROL_CARD_TYPE;
					break;

				case EfControlActivityData.ID_CONTROL_CARD_TYPE:
					this.cardType = Convert.convertUnsignedByteToInt(data[position]);
					state = EfControlActivityData.ID_CONTROL_CARD_ISSUING_MEMBER_STATE;
					break;

				case EfControlActivityData.ID_CONTROL_CARD_ISSUING_MEMBER_STATE:
					this.cardIssuingMemberState = Convert.convertUnsignedByteToInt(data[position]);
					state = EfControlActivityData.ID_CONTROL_CARD_NUMBER;
					break;

				case EfControlActivityData.ID_CONTROL_CARD_NUMBER:
					// The 16-byte card number is decoded with the platform default charset.
					this.cardNumber = new String(data, position, EfControlActivityData.datalen[state]);
					state = EfControlActivityData.ID_VEHICLE_REGISTRATION_NATION;
					break;

				case EfControlActivityData.ID_VEHICLE_REGISTRATION_NATION:
					this.vehicleRegistrationNation = Convert.convertUnsignedByteToInt(data[position]);
					state = EfControlActivityData.ID_VEHICLE_REGISTRATION_NUMBER;
					break;

				case EfControlActivityData.ID_VEHICLE_REGISTRATION_NUMBER:
					// The first byte names the code page for the 13 bytes that follow; if decoding
					// fails, those bytes are decoded with the platform default charset instead.
					this.vehicleRegistrationNumberCP = Convert.convertUnsignedByteToInt(data[position]);
					try {
						this.vehicleRegistrationNumber = ISO8859.getStringCP(data, (position + 1),
								EfControlActivityData.datalen[state] - 1, (byte) this.vehicleRegistrationNumberCP);
					} catch (CharacterCodingException ex) {
						this.vehicleRegistrationNumber = new String(data, position + 1,
								EfControlActivityData.datalen[state] - 1);
					}
					state = EfControlActivityData.ID_CONTROL_DOWNLOAD_PERIOD_BEGIN;
					break;

				case EfControlActivityData.ID_CONTROL_DOWNLOAD_PERIOD_BEGIN:
					this.controlDownloadBegin = Convert.convertUnsignedByteArrayToLong(data, position,
							EfControlActivityData.datalen[state]);
					state = EfControlActivityData.ID_CONTROL_DOWNLOAD_PERIOD_END;
					break;

				case EfControlActivityData.ID_CONTROL_DOWNLOAD_PERIOD_END:
					this.controlDownloadEnd = Convert.convertUnsignedByteArrayToLong(data, position,
							EfControlActivityData.datalen[state]);
					state = EfControlActivityData.ID_END;
					break;

				case 253:
					// Skips the whole content. Setting oldstate to ID_END makes the advance below
					// add datalen[11] = 0, so a start of 0 with len 128 returns 3 + 2 + 128 = 133.
					position += this.len;
					oldstate = EfControlActivityData.ID_END;
					state = EfControlActivityData.ID_END;
					break;

				default:
					break;
				}
				// Each state's width comes from datalen, so changing the order of the states or
				// any width shifts every later field.
				position = position + EfControlActivityData.datalen[oldstate];
			}
			return position;
		} else {
			throw new ParsingException("DATASIZE_MISMATCH");
		}

	}

	public int getControlType() {
		return this.controlType;
	}

	public long getControlTime() {
		return this.controlTime;
	}

	public int getCardType() {
		return this.cardType;
	}

	public int getCardIssuingMemberState() {
		return this.cardIssuingMemberState;
	}

	public String getCardNumber() {
		return this.cardNumber;
	}

	public int getVehicleRegistrationNation() {
		return this.vehicleRegistrationNation;
	}

	public String getVehicleRegistrationNumber() {
		return this.vehicleRegistrationNumber;
	}

	public long getControlDownloadBegin() {
		return this.controlDownloadBegin;
	}

	public long getControlDownloadEnd() {
		return this.controlDownloadEnd;
	}
}
