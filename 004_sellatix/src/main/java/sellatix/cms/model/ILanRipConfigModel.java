package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ILanRipConfigModel {
}
