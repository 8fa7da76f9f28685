/*
 * Checked exception with an optional message and cause; each constructor passes its arguments to
 * the matching Exception constructor.
 */
package de.garnetec.devices.chipcard.exception;

public class CommonChipcardException extends Exception {
    public CommonChipcardException() {
    }
    
    public CommonChipcardException(String message) {
        super(message);
    }
    
    public CommonChipcardException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public CommonChipcardException(Throwable cause) {
        super(cause);
    }
}
