package de.garnetec.keytool.modules.tiscompact.tiscompact.exceptions;

/**
 * If the key config files are wrong the parsing process 
 * creates this exception.
 */
public class KeyConfigConsistencyExc extends java.lang.Exception {
    /**
     * Constructs an instance of KeyConfigConsistencyExc with the specified detail message.
     * @param msg the detail message.
     */
    public KeyConfigConsistencyExc(String msg) {
        // Checked exception, so callers must catch it or declare it.
        super(msg);
    }
}
