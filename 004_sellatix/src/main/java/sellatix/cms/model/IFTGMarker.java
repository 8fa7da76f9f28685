package sellatix.cms.model;

/**
 * Marker of the plain value classes (object ident, alarm message, path/bundle info) that the
 * node-model adapters hand across unchanged.
 */
public interface IFTGMarker {
}
