package de.garnetec.devices.chipcard.exception;

/**
 * Thrown when card or download data does not have the structure a parser reads; the message is
 * the error key (for example "DATASIZE_MISMATCH").
 */
public class ParsingException extends CommonChipcardException {
    public ParsingException(String message) {
        super(message);
    }
}
