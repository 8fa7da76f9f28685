package de.garnetec.keytool.modules.tiscompact.tiscompact.exceptions;

/**
 * If some parsing errors occur during the parsing of the 
 * key config xml file this exception is created.
 */
public class KeyConfigParseException extends java.lang.Exception {

    /**
     * Constructs an instance of KeyConfigParseException with the specified detail message.
     * @param msg the detail message.
     */
    public KeyConfigParseException(String msg) {
        // Checked exception, so callers must catch it or declare it.
        super(msg);
    }
}
