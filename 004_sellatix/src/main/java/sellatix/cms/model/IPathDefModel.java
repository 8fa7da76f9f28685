package sellatix.cms.model;

/**
 * A path definition on a node: an HO path (IHoPathDefModel) or an LO path (ILoDefModel). The
 * circuit engine keeps both kinds in one list or array; callers use no member of their own.
 */
public interface IPathDefModel {
}
