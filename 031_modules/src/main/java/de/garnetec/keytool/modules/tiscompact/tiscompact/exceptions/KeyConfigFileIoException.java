package de.garnetec.keytool.modules.tiscompact.tiscompact.exceptions;

/**
 * If some IO errors occur during the attempt to load the 
 * key config file this exception is created.
 */
public class KeyConfigFileIoException extends java.lang.Exception {
    /**
     * Constructs an instance of KeyConfigFileIoException with the specified detail message.
     * @param msg the detail message.
     */
    public KeyConfigFileIoException(String msg) {
        // Checked exception, so callers must catch it or declare it.
        super(msg);
    }
}
