package sellatix.cms.model;

/**
 * Read off its implementations (ProgressManager) and its callers.
 */
public interface IProgressManager {
    /** The steps a progress report names, in order (the client's start-up steps). */
    public static final String[] steps = {
        "Session Initialization",
        "Main Panel Initialization"
    };
}
