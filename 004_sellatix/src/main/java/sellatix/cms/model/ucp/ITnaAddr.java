package sellatix.cms.model.ucp;

/**
 * Read off its implementations (TnaAddr) and its callers.
 */
public interface ITnaAddr {
}
