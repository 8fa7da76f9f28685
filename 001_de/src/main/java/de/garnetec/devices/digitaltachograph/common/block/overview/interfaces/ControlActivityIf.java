package de.garnetec.devices.digitaltachograph.common.block.overview.interfaces;

import org.xml.sax.Attributes;

/**
 * Read side of one control activity record. Only accessors are declared, so how a record is filled
 * comes from the implementing class.
 */
public interface ControlActivityIf {

    /**
     * Return attributes collection with all information about the control activity.
     *
     * @param forCard Flag indicating, if attributes are used with a card or with the downloaded data.
     * @return The attributes.
     */
    public Attributes getAttributes(boolean forCard);

    /**
     * Return the control time.
     *
     * @return The control time.
     */
    public long getControlTime();

    /**
     * Return the card type of the control activity.
     *
     * @return The card type of the control activity.
     */
    public int getCardType();

    /**
     * Return the card issuing state.
     *
     * @return The card issuing state.
     */
    public int getCardIssuingState();

    /**
     * Return the card renewal index.
     *
     * @return The card renewal index.
     */
    public char getCardRenewalIndex();

    /**
     * Return the card replacement index.
     *
     * @return The card replacement index.
     */
    public char getCardReplacementIndex();

    /**
     * Return the card driver identification.
     *
     * @return The card driver identification.
     */
    public String getCardDriverIdentification();

    /**
     * Return the download period begin time.
     *
     * @return The download period begin time.
     */
    public long getDownloadPeriodBeginTime();

    /**
     * Return the download period end time.
     *
     * @return The download period end time.
     */
    public long getDownloadPeriodEndTime();

    /**
     * Return the control type.
     *
     * @return The control type.
     */
    public int getControlType();
}
