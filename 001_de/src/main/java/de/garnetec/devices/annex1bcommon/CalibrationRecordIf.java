/*
 * Declares a read-only view of one calibration record: lowercase string key constants and a large
 * set of getters, where most values come in a pair of one typed getter and one ending in Str that
 * returns text. The interface holds no state and imposes no call order. Implementing classes
 * decide how each value is stored, parsed and turned into text. Apart from getSdsType, the
 * numeric, flag and character getters return boxed types, so an implementation can return null for
 * a value it does not have, and callers must allow for that.
 */
package de.garnetec.devices.annex1bcommon;

public interface CalibrationRecordIf
{
	public static final String SDS_TYPE = "sds_type";

	/**
	 * Each key's text is its constant name in lower case, except VU_TYRE_TYPE and VU_TYRE_SIZE. K
	 * and K_FACTOR are two distinct keys. Any lookup compares the string text, not the constant
	 * name, so changing a value changes the key.
	 */
	public static final String CALIBRATION_DATE = "calibration_date";
	public static final String CORRECTION_VALUE = "correction_value";
	public static final String BREAK = "break";
	public static final String K = "k";
	public static final String W = "w";
	public static final String L = "l";
	public static final String VIN = "vin";
	public static final String VU_SERIAL_NO = "vu_serial_no";
	/**
	 * Unlike VU_SERIAL_NO, these two keys carry no vu prefix in their text: the values are
	 * tyre_type and tyre_size.
	 */
	public static final String VU_TYRE_TYPE = "tyre_type";
	public static final String VU_TYRE_SIZE = "tyre_size";
	public static final String TCO_TYP = "tco_typ";
	public static final String KA = "ka";
	public static final String A = "a";
	public static final String N = "n";
	public static final String N1 = "n1";
	public static final String CLK = "clk";
	public static final String K_FACTOR = "k_factor";
	public static final String V = "v";
	public static final String ODOMETER_TEST = "odometer_test";
	public static final String ODOMETER_OLD = "odometer_old";
	public static final String V1 = "v1";
	public static final String V2 = "v2";
	public static final String V3 = "v3";
	public static final String APP_NO = "app_no";
	public static final String VRN = "vrn";
	public static final String VRN_NATION = "vrn_nation";


	// getter

	public int getSdsType();

	/**
	 * getSdsType above is the only getter with a primitive return, so it must always yield some
	 * int. This text form and the getters that follow can return null instead.
	 */
	public String getSdsTypeStr();

	public String getDate();

	public String getDateStr();

	public String getWegstreckeStr();

	public String getKorrekturwertStr();

	public String getBremseStr();

	public String getReifentypStr();
	public String getTyreSizeStr();

	public String getTcotypStr();

	public String getAwertStr();

	public String getNwertStr();

	public String getN1wertStr();

	public String getClkgangStr();

	public String getKorrWertStr();

	public String getVStr();

	public String getV1Str();

	public String getV2Str();

	public String getV3Str();

	public String getErzeugnisschluesselStr();

	public String getKaltStr();

	public String getRollenAnpassungStr();

	public String getVuPartNumberStr();

	public String getWorkshopNameStr();

	public String getWorkshopAddressStr();

	public String getSensorSerialNumberTypeStr();

	public String getSensorSerialNumberManufacturerCodeStr();

	public String getSensorSerialNumberMonthStr();

	public String getSensorSerialNumberStr();

	/**
	 * Like getTyreSizeStr, this returns String, so the declared types do not distinguish the two.
	 */
	public String getTyreSize();

	public String getCardRenewalIndexStr();
	public String getCardReplacementIndexStr();
	public String getAuthorisedSpeedStr();
	public String getCalibrationNumberStr();
	public String getCalibrationPurposeStr();
	public String getCardIssuingMemberstateStr();
	public String getCardTypeStr();
	public String getKStr();
	public String getLStr();
	public String getNewOdometerStr();
	public String getOldOdometerStr();
	public String getVrnCodepageStr();
	public String getVuSerialNumberManufacturerCodeStr();
	public String getVuSerialNumberMonthStr();
	public String getVuSerialNumberTypeStr();
	public String getWStr();

	public String getNewTimeValueStr();

	public String getNextCalibrationDateStr();

	public String getOldTimeValueStr();

	public String getVuSerialNumberStr();

	public String getWorkshopCardExpiryDateStr();

	public String getDriverIdentificationStr();

	public String getVinStr();

	public String getVrnStr();
	public String getVrnNationStr();

	public String getAppNo();

	/**
	 * From here on, most typed getters have a Str counterpart above, such as getK and getKStr. An
	 * implementation should keep each pair consistent, since callers may use either one.
	 */
	public Character getCardRenewalIndex();

	public Character getCardReplacementIndex();

	public Integer getAuthorisedSpeed();

	public Integer getCalibrationNumber();

	public Integer getCalibrationPurpose();

	public Integer getCardIssuingMemberstate();

	public Integer getCardType();

	public Integer getK();

	public Integer getL();

	public Integer getNewOdometer();

	public Integer getOldOdometer();

	public Integer getSensorSerialNumberManufacturerCode();

	public Integer getSensorSerialNumberMonth();

	public Integer getSensorSerialNumberType();

	public Integer getVrnCodepage();

	public Integer getVrnNation();

	public Integer getVuSerialNumberManufacturerCode();

	public Integer getVuSerialNumberMonth();

	public Integer getVuSerialNumberType();

	public Integer getW();

	/**
	 * The time values, the next calibration date and the card expiry date are Long rather than
	 * Integer. Implementations therefore carry them at 64-bit width.
	 */
	public Long getNewTimeValue();

	public Long getNextCalibrationDate();

	public Long getOldTimeValue();

	public Long getSensorSerialNumber();

	public Long  getVuSerialNumber();

	public Long getWorkshopCardExpiryDate();

	public String getDriverIdentification();

	public String getVin();

	public String getVrn();


	public String getVuPartNumber();

	public String getWorkshopAddress();

	public String getWorkshopName();

	public Float getV();

	public Float getV1();

	public Float getV2();

	public Float getV3();

	public Integer getWegstrecke();

	public Float getKorrekturwert();

	/**
	 * Boolean rather than boolean gives three states: true, false, or null when no value is set.
	 */
	public Boolean getBremse();

	public String getReifentyp();

	public Integer getAwert();

	public Float getClkgang();

	public String getErzeugnisschluessel();

	public Integer getKalt();

	public Float getKorrWert();

	public Integer getN1wert();

	public Integer getNwert();

	public Integer getRollenAnpassung();
	public Integer getTcotyp();
	


}
