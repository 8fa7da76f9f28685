package de.garnetec.devices.digitaltachograph.common.block.overview.interfaces;

import de.garnetec.devices.chipcard.exception.ParsingException;

import org.xml.sax.Attributes;

/**
 * Read side of one company lock record. parseData returns the offset just past the record, so a
 * caller can parse consecutive records by passing each returned offset as the next start.
 */
public interface CompanyLockIf {

    /**
     * Parse the data.
     *
     * @param data   The data.
     * @param offset The offset in the data where parsing starts.
     * @return The offset in the data, where parsing ended.
     * @throws ParsingException If an exception occurs during parsing.
     */
    public int parseData(byte[] data,
                         int offset) throws ParsingException;

    /**
     * Return attributes collection with all information about the company lock.
     *
     * @param forCard Flag indicating, if attributes are used with a card or with the downloaded data.
     * @return The attributes.
     */
    public Attributes getAttributes(boolean forCard);

    /**
     * Return the lock-in time.
     *
     * @return The lock-in time.
     */
    public long getLockInTime();

    /**
     * Return the lock-out time.
     *
     * @return The lock-out time.
     */
    public long getLockOutTime();

    /**
     * Return the codepage for the company name.
     *
     * @return The codepage for the company name.
     */
    public int getCompanyNameCodepage();

    /**
     * Return the codepage for the company address.
     *
     * @return The codepage for the company address.
     */
    public int getCompanyAddressCodepage();

    /**
     * Return the name of the company.
     *
     * @return The name of the company.
     */
    public String getCompanyName();

    /**
     * Return the address of the company.
     *
     * @return The address of the company.
     */
    public String getCompanyAddress();

    /**
     * Return the card type of the company.
     *
     * @return The card type of the company.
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
     * Return the company card identification.
     *
     * @return The company card identification.
     */
    public String getCompanyCardIdentification();

    /**
     * Return the company card number.
     *
     * @return The company card number.
     */
    public String getCompanyCardNumber();

    /**
     * Return the card driver identification.
     *
     * @return The card driver identification.
     */
    public String getCardDriverIdentification();

}
