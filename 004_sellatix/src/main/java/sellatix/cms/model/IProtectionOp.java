package sellatix.cms.model;

/**
 * The names of the node's protection switch operations. Callers use the interface only as the key of
 * EnumStrings.getString(IProtectionOp.class, value); the constant values are the element's (its IDL),
 * which this client does not hold, so the number itself is shown.
 */
public interface IProtectionOp {
}
