package se.tortevio.serverapi.exception;

/** The server refused a change because it breaks a constraint of the configuration. */
public class ApiConstraintViolationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ApiConstraintViolationException(String message) {
        super(message);
    }
}
