package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.model.ClientInfo;

/**
 * Base for all requests; every value lives in the GenericInfo key/value map under the keys below.
 */
public class BaseRequest extends GenericInfo {

    public static final String CUID_KEY = "CUID";

    public static final String USER_ID_KEY = "USERID";

    public static final String UNAME_KEY = "UNAME";

    public static final String TOKEN_KEY = "TOKEN";

    public static final String TOKEN_PHP_KEY = "TOKENPHP";

    public static final String UPWD_KEY = "UPWD";

    public static final String ATYPE_KEY = "ATYPE";

    public static final String REAL_IP_KEY = "REALIP";

    public static final String ADMIN_ID_KEY = "ADMINID";

    public static final String CINFO_KEY = "CINFO";

    public void setCuid(String value) {
        setString(CUID_KEY, value);
    }

    public String getCuid() {
        return getString(CUID_KEY);
    }

    public void setUserId(int value) {
        setInt(USER_ID_KEY, value);
    }

    /**
     * Returns 0 when USERID is missing, so 0 cannot be told apart from an unset value.
     */
    public int getUserId() {
        return getInt(USER_ID_KEY, 0);
    }

    public void setUserName(String value) {
        setString(UNAME_KEY, value);
    }

    /**
     * Name and token getters return an empty string, not null, when the key is absent.
     */
    public String getUserName() {
        return getStringOrDefault(UNAME_KEY, "");
    }

    public void setToken(String value) {
        setString(TOKEN_KEY, value);
    }

    public String getToken() {
        return getStringOrDefault(TOKEN_KEY, "");
    }

    public void setTokenPhp(String value) {
        setString(TOKEN_PHP_KEY, value);
    }

    public String getTokenPhp() {
        return getStringOrDefault(TOKEN_PHP_KEY, "");
    }

    public void setUpwd(String value) {
        setText(UPWD_KEY, value);
    }

    /**
     * Stored through setText rather than setString, so it may be handled differently from the
     * plain string fields.
     */
    public String getUpwd() {
        return getText(UPWD_KEY);
    }

    public void setAccountType(String value) {
        setString(ATYPE_KEY, value);
    }

    public String getAccountType() {
        return getString(ATYPE_KEY);
    }

    /**
     * Derived from ATYPE; for CheckUser this gives
     * "/WebClients/ClientRequestDispatcher/CheckUser", and with no type set it ends in "null".
     */
    public String getRequestPath() {
        return "/WebClients/ClientRequestDispatcher/" + getAccountType();
    }

    public void setRealIp(long value) {
        setLongValue(REAL_IP_KEY, value);
    }

    /**
     * No default is passed here, unlike getInt and getLong elsewhere.
     */
    public long getRealIp() {
        return getLongValue(REAL_IP_KEY);
    }

    public void setAdminId(int value) {
        setInt(ADMIN_ID_KEY, value);
    }

    public int getAdminId() {
        return getInt(ADMIN_ID_KEY, 0);
    }

    public void setClientInfo(ClientInfo value) {
        setInfo(CINFO_KEY, value);
    }

    /**
     * Returns a new ClientInfo copied from the stored entry, or null when absent.
     */
    public ClientInfo getClientInfo() {
        ClientInfo info = null;
        GenericInfo value = getInfo(CINFO_KEY);
        if (value != null) {
            info = new ClientInfo();
            info.copyFrom(value);
        }
        return info;
    }

    // ------------------------------------------------------------------ the service's forms

    public static final String MODE_KEY = "MODE";

    public static final String DEVICE_ID_KEY = "DEVID";

    /** The mode the service assigned to this client at its last account refresh. */
    public void setMode(int value) {
        setInt(MODE_KEY, value);
    }

    public void setDeviceId(String value) {
        setString(DEVICE_ID_KEY, value);
    }
}
