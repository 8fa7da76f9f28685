package sellatix.cms.model;

/**
 * Read off its implementations (PptListener) and its callers.
 */
public interface IPptListener {
}
