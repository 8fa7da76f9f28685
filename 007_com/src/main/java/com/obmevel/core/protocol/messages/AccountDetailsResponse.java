package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

import java.util.Vector;

/**
 * Account details.
 */
public class AccountDetailsResponse extends ResponseBase {

    /**
     * The key string matches BaseRequest.USER_ID_KEY.
     */
    public static final String USER_ID_KEY = "USERID";

    public static final String ACC_FEATURE_LST_KEY = "ACC_FEATURE_LST";

    public static final String ACC_DETAIL_KEY = "ACC_DETAIL";

    public static final String ACC_MSG_KEY = "ACC_MSG";

    public void setUserId(int userId) {
        setInt(USER_ID_KEY, userId);
    }

    public int getUserId() {
        return getInt(USER_ID_KEY, 0);
    }

    public void setAccMsg(LinkInfo value) {
        setInfo(ACC_MSG_KEY, value);
    }

    /**
     * Copies the value into the existing ACC_MSG entry instead of replacing it as setAccMsg does.
     */
    public void setAccMsgSecondary(LinkInfo value) {
        copyInfo(ACC_MSG_KEY, value);
    }

    public void setAccDetail(AccountDetail value) {
        setInfo(ACC_DETAIL_KEY, value);
    }

    /**
     * Same copy-versus-replace difference as setAccMsgSecondary.
     */
    public void setAccDetailSecondary(AccountDetail value) {
        copyInfo(ACC_DETAIL_KEY, value);
    }

    public void setFeatureList(Vector<GenericInfo> vFeatures) {
        setValue(ACC_FEATURE_LST_KEY, vFeatures);
    }

    /**
     * Returns the stored vector without a copy, or null when absent.
     */
    public Vector<GenericInfo> getFeatureList() {
        return getVector(ACC_FEATURE_LST_KEY);
    }

    /**
     * The mode the service assigns to the client (same key as BaseRequest.MODE_KEY).
     */
    public int getMode() {
        return getInt(BaseRequest.MODE_KEY, 0);
    }
}
