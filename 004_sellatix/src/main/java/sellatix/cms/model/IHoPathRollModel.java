package sellatix.cms.model;

/**
 * Read off its implementations (HoPathRollModel) and its callers.
 */
public interface IHoPathRollModel {
}
