package se.tortevio.esl.type;

/** The device description of an ESL type is missing or broken. */
public class EslConfigurationErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public EslConfigurationErrorException(String message) {
        super(message);
    }

    public EslConfigurationErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
