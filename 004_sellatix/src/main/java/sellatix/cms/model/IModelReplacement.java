package sellatix.cms.model;

/**
 * The stand-in a model writes in its place when it is serialized; reading it back resolves the
 * model again.
 */
public interface IModelReplacement {
}
