package com.obmevel.core.protocol.messages;

/**
 * Common values for Data connection requests.
 */
public abstract class DataConnectionRequest extends AddressListBase {

    public static final String DATA_CONNECTION_TYPE = "DataConnection";

    /**
     * Same key string as OpenWebClientRequest uses, so both carry the target under one field name.
     */
    public static final String TARGET_CUID_KEY = "TARGET_CUID";

    public static final String TARGET_PWD_KEY = "TARGET_PWD";

    /**
     * Subclasses call setAccountType again in their own constructors, so this value holds only for
     * a direct instance, and the last constructor to run wins.
     */
    public DataConnectionRequest() {
        setAccountType(DATA_CONNECTION_TYPE);
    }

    public void setTargetCuid(String value) {
        setString(TARGET_CUID_KEY, value);
    }

    public String getTargetCuid() {
        return getString(TARGET_CUID_KEY);
    }

    public void setTargetPwd(String value) {
        setString(TARGET_PWD_KEY, value);
    }

    public String getTargetPwd() {
        return getString(TARGET_PWD_KEY);
    }
}
