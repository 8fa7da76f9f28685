/*
 * Checked exception that carries only a message, for storage failures.
 */
package se.tortevio.esl.confclient.base;

public class EslStorageException extends Exception {

    public EslStorageException(String message) {
        super(message);
    }
    
}
