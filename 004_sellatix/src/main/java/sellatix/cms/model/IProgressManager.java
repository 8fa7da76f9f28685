package sellatix.cms.model;

/**
 * Read off its implementations (ProgressManager) and its callers.
 */
public interface IProgressManager {
}
