package sellatix.cms.model;

/**
 * Read off its implementations (LoPathRollModel) and its callers.
 */
public interface ILoPathRollModel {
}
