package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

/**
 * Base class for responses related to a single connection.
 *
 */
public class ConnectionResponse extends ResponseBase {

    public static final String CXN_KEY = "CXN";

    /**
     * Static and not final; the same numbers as ErrorCodeMessage.
     */
    public static int CONNECTION_ERROR_CODE_ONE = 101;

    public static int CONNECTION_ERROR_CODE_TWO = 102;

    public void setConnection(ConnectionInfo value) {
        setInfo(CXN_KEY, value);
    }

    /**
     * Returns a new copy on every call, so changes to the result are not written back.
     */
    public ConnectionInfo getConnection() {
        ConnectionInfo info = null;
        GenericInfo value = getInfo(CXN_KEY);
        if (value != null) {
            info = new ConnectionInfo();
            info.copyFrom(value);
        }
        return info;
    }
}
