package sellatix.cms.model;

/**
 * Signal fail / signal degrade settings of an interface; callers only pass it on.
 */
public interface ISfSdModel {
}
