/*
 * Mask 3, binary 11, selects the lowest two bits of a short.
 */
package sellatix.cms.idl.CMS;

public interface PROXY_CRAFT_ACCESS_MASK {
    short value = 3;
}
