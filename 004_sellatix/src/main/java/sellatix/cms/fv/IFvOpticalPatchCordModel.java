package sellatix.cms.fv;

/**
 * Read off its callers.
 */
public interface IFvOpticalPatchCordModel {
}
