package sellatix.cms.fv;

/**
 * Read off its implementations (IServiceState) and its callers.
 */
public interface IFvServiceState {
}
