/*
 * Zero-valued short; PROXY_ENABLED, PROXY_UNKNOWN and PROXY_UNAVAILABLE follow as 1, 2, 3.
 */
package sellatix.cms.idl.CMS;

public interface PROXY_DISABLED {
    short value = 0;
}
