/*
 * Short constant 2, between PROXY_ENABLED at 1 and PROXY_UNAVAILABLE at 3.
 */
package sellatix.cms.idl.CMS;

public interface PROXY_UNKNOWN {
    short value = 2;
}
