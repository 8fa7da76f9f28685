package sellatix.cms.loader;

/**
 * Marker of the network element factory; it declares no members.
 */
public interface INetElementFactory {
}
