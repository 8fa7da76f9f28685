package com.obmevel.core.protocol.messages;

/**
 * Request a list of the available VPNs.
 */
public class GetAvailableVpnListRequest extends BaseRequest {

    /**
     * Becomes the last segment of the request path.
     */
    public static final String GET_AVAILABLE_VPN_LIST_TYPE = "GetAvailableVPNList";

    public GetAvailableVpnListRequest() {
        setAccountType(GET_AVAILABLE_VPN_LIST_TYPE);
    }
}
