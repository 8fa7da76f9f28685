package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

/**
 * Request sent by an endpoint that wants to publish its configured addresses.
 *
 * @see DataConnectionRequest
 */
public class PublishConfigRequest extends AddressListBase {

    /**
     * Subclasses such as OpenAdminConnectionRequest overwrite this type in their own constructors.
     */
    public static final String PUBLISH_CONFIG_TYPE = "PublishConfig";

    public static final String CPERMS_KEY = "CPERMS";

    public PublishConfigRequest() {
        setAccountType(PUBLISH_CONFIG_TYPE);
    }

    public void setCperms(UserVpnList cperms) {
        setInfo(CPERMS_KEY, cperms);
    }

    /**
     * Returns a fresh copy of the stored info, or null when no CPERMS entry is present.
     */
    public UserVpnList getCperms() {
        UserVpnList cperms = null;
        GenericInfo info = getInfo(CPERMS_KEY);
        if (info != null) {
            cperms = new UserVpnList();
            cperms.copyFrom(info);
        }
        return cperms;
    }
}
