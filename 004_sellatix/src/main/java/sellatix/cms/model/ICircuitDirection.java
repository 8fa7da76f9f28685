package sellatix.cms.model;

/**
 * The names of the node's circuit directions. Callers use the interface only as the key of
 * EnumStrings.getString(ICircuitDirection.class, value); the constant values are the element's (its IDL),
 * which this client does not hold, so the number itself is shown.
 */
public interface ICircuitDirection {
}
