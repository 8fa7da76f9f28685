package sellatix.cms.model.ucp;

/**
 * Read off its implementations (DummyLabel, Label, LambdaLabel) and its callers.
 */
public interface ILabel {
}
