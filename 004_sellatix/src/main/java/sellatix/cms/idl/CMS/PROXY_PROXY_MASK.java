/*
 * Mask 48, binary 110000, selects bits 4 and 5, between the firewall and LAN masks.
 */
package sellatix.cms.idl.CMS;

public interface PROXY_PROXY_MASK {
    short value = 48;
}
