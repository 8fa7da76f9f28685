package sellatix.cms.model;

/**
 * Unchecked: its callers throw it from methods that do not declare it, and none catches it as a
 * checked exception.
 */
public class FeatureNotSupported extends CTCRuntimeException {
    public FeatureNotSupported(String message) {
        super(message);
    }
}
