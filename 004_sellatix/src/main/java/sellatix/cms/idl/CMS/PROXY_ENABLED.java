/*
 * Short constant 1, between PROXY_DISABLED at 0 and PROXY_UNKNOWN at 2.
 */
package sellatix.cms.idl.CMS;

public interface PROXY_ENABLED {
    short value = 1;
}
