package sellatix.util.orb;

/**
 * Thrown when a servant cannot be incarnated on the ORB (POA creation or object activation
 * failed).
 */
public class CtcIncarnationException extends RuntimeException {

    public CtcIncarnationException(String message) {
        super(message);
    }
}
