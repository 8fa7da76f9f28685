package de.garnetec.keytool.modules.tiscompact.tiscompact.exceptions;

/**
 * Freetext exception for handling miscellaneous cases.
 */
public class SevereException extends java.lang.Exception {
    /**
     * Constructs an instance of <code>SevereException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public SevereException(String msg) {
        // Checked exception, so callers must catch it or declare it.
        super(msg);
    }
}
