package sellatix.cms.model;

/**
 * Unchecked: its callers throw it from methods that do not declare it, and none catches it as a
 * checked exception.
 */
public class DeprecatedMethodCalled extends CTCRuntimeException {
    public DeprecatedMethodCalled(String message) {
        super(message);
    }
}
