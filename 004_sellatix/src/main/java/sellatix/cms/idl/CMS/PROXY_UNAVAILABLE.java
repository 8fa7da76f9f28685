/*
 * Short constant 3, numerically equal to PROXY_CRAFT_ACCESS_MASK and highest of the values 0 to 3.
 */
package sellatix.cms.idl.CMS;

public interface PROXY_UNAVAILABLE {
    short value = 3;
}
