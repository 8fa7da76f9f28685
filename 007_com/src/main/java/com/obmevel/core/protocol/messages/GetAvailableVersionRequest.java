package com.obmevel.core.protocol.messages;

/**
 * Request the available version.
 */
public class GetAvailableVersionRequest extends BaseRequest {

    public static final String GET_AVAILABLE_VERSION_TYPE = "GetAvailableVersion";
    /**
     * The key is spelled CRTV while the setter parameter is crvt; the key string is what goes over
     * the wire.
     */
    public static final String CRTV_KEY = "CRTV";

    public GetAvailableVersionRequest() {
        setAccountType(GET_AVAILABLE_VERSION_TYPE);
    }

    public void setCrtv(String crvt) {
        setString(CRTV_KEY, crvt);
    }
    
    public String getCrtv() {
        return getString(CRTV_KEY);
    }
}
