/*
 * Declares read access to the fields of one calibration record, for implementations that hold the
 * parsed values. Most fields come as a pair of getters: one ending in Str returns a String, and
 * the other returns a typed value such as Integer, Long, Float, Character, Boolean or String. The
 * wrapper return types let an implementation return null for an absent value, except the two
 * workshop codepage getters, which return int. getAttributes bundles the record as SAX Attributes,
 * the form a SAX handler uses for XML element attributes.
 */
package de.garnetec.devices.digitaltachograph.common.block.technicaldata.interfaces;

import org.xml.sax.Attributes;

/**
 * Zugriff auf die Daten eines Kalibrier-Records.
 */
public interface CalibrationRecordIf {
    String getCalibrationPurposeStr();

    Integer getCalibrationPurpose();

    String getVinStr();

    String getVin();

    String getVrnStr();

    String getVrn();

    String getVrnNationStr();

    Integer getVrnNation();

    String getVrnCodepageStr();

    Integer getVrnCodepage();

    String getWorkshopNameStr();

    String getWorkshopName();

    /**
     * This returns a primitive int, so unlike the wrapper getters it cannot signal an absent value
     * with null; the address codepage getter below is the same.
     */
    int getWorkshopNameCodepage();

    String getWorkshopAddressStr();

    String getWorkshopAddress();

    int getWorkshopAddresCodepage();

    /**
     * Declared alongside getWorkshopAddress, so implementations must provide both names.
     */
    String getWorkshopAddres();

    String getCardIssuingMemberstateStr();

    Integer getCardIssuingMemberstate();

    Character getCardRenewalIndex();

    String getCardRenewalIndexStr();

    Character getCardReplacementIndex();

    String getCardReplacementIndexStr();

    String getVuPartNumberStr();

    String getVuPartNumber();

    String getVuSerialNumberStr();

    Long getVuSerialNumber();

    String getVuSerialNumberTypeStr();

    Integer getVuSerialNumberType();

    String getVuSerialNumberMonthStr();

    Integer getVuSerialNumberMonth();

    String getVuSerialNumberManufacturerCodeStr();

    Integer getVuSerialNumberManufacturerCode();

    String getSensorSerialNumberStr();

    Long getSensorSerialNumber();

    String getSensorSerialNumberTypeStr();

    Integer getSensorSerialNumberType();

    String getSensorSerialNumberMonthStr();

    Integer getSensorSerialNumberMonth();

    String getSensorSerialNumberManufacturerCodeStr();

    Integer getSensorSerialNumberManufacturerCode();

    String getDateStr();

    /**
     * The date comes back as a String here, whereas the expiry, next-calibration and time values
     * below use Long.
     */
    String getDate();

    String getCalibrationNumberStr();

    Integer getCalibrationNumber();

    String getSdsTypeStr();

    Integer getSdsType();

    String getReifentypStr();

    String getReifentyp();

    String getRollenAnpassungStr();

    Integer getRollenAnpassung();

    String getAuthorisedSpeedStr();

    Integer getAuthorisedSpeed();

    String getOldOdometerStr();

    Integer getOldOdometer();

    String getCardTypeStr();

    Integer getCardType();

    String getNewOdometerStr();

    Integer getNewOdometer();

    String getKStr();

    Integer getK();

    String getLStr();

    Integer getL();

    String getTcotypStr();

    Integer getTcotyp();

    String getWStr();

    Integer getW();

    String getErzeugnisschluesselStr();

    String getErzeugnisschluessel();

    String getKorrWertStr();

    Float getKorrWert();

    String getVStr();

    Float getV();

    String getV1Str();

    Float getV1();

    String getWorkshopCardExpiryDateStr();

    Long getWorkshopCardExpiryDate();

    String getV2Str();

    Float getV2();

    String getV3Str();

    Float getV3();

    String getClkgangStr();

    Float getClkgang();

    String getAwertStr();

    Integer getAwert();

    String getNwertStr();

    Integer getNwert();

    String getN1wertStr();

    Integer getN1wert();

    String getBremseStr();

    /**
     * Returns a Boolean wrapper, so callers that unbox it must handle null first.
     */
    Boolean getBremse();

    String getKorrekturwertStr();

    Float getKorrekturwert();

    String getKaltStr();

    Integer getKalt();

    String getTyreSizeStr();

    String getTyreSize();

    String getNextCalibrationDateStr();

    Long getNextCalibrationDate();

    String getOldTimeValueStr();

    Long getOldTimeValue();

    String getNewTimeValueStr();

    Long getNewTimeValue();

    String getWegstreckeStr();

    Integer getWegstrecke();

    /**
     * getAppNo has no Str counterpart, and the driver identification pair below lists its typed
     * getter first.
     */
    String getAppNo();

    String getDriverIdentification();

    String getDriverIdentificationStr();

    /**
     * The expanded flag is handed to the implementation, which decides what it changes in the
     * returned attribute set.
     */
    Attributes getAttributes(boolean expanded);
}
