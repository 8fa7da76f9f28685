package sellatix.cms.model;

/**
 * The names of the node's VCAT member routing preferences. Callers use the interface only as the key of
 * EnumStrings.getString(IVcatRoutePreference.class, value); the constant values are the element's (its IDL),
 * which this client does not hold, so the number itself is shown.
 */
public interface IVcatRoutePreference {
}
