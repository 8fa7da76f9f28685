/*
 * Mask 192, binary 11000000, selects bits 6 and 7, the top of the low byte.
 */
package sellatix.cms.idl.CMS;

public interface PROXY_LAN_MASK {
    short value = 192;
}
