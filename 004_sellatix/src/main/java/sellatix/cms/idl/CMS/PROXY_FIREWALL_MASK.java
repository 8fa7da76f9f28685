/*
 * Mask 12, binary 1100, selects bits 2 and 3, just above PROXY_CRAFT_ACCESS_MASK.
 */
package sellatix.cms.idl.CMS;

public interface PROXY_FIREWALL_MASK {
    short value = 12;
}
