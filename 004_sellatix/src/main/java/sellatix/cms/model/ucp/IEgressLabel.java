package sellatix.cms.model.ucp;

/**
 * Read off its implementations (EgressLabel) and its callers.
 */
public interface IEgressLabel {
}
