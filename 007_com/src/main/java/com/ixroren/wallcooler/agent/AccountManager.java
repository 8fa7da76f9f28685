/*
 * Local mirror of the remote account object reached over JMX. Commands such as sign-in, VPN
 * connect and list refresh go through the proxy that JmxAgent installs. A failed call comes back
 * as a Status, or as null, instead of an exception. loadSettings pulls remote state into the
 * inherited GenericInfo and into the cached detail, message and feature fields. Incoming
 * notifications reload that state where needed and then fan out to the registered StatusListeners.
 */
package com.ixroren.wallcooler.agent;

import com.obmevel.stats.TrafficStats;
import com.obmevel.core.protocol.messages.AccountDetail;
import com.obmevel.core.protocol.messages.LinkInfo;
import com.obmevel.service.ServiceRecord;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.task.Status;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.wallcooler.jmx.account.JMXIxrorenAccountMXBean;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.rpc.util.RPCInfoConvertUtil;

import java.util.Vector;

import javax.management.Notification;

public class AccountManager extends JmxBean {
    public static final String STATUS_KEY = "Status";
    public static final String LOGIN_KEY = "Login";
    public static final String AUTO_SIGNING_IN_KEY = "AutoSigningIn";
    public static final String AUTO_CONNECT_CUID_KEY = "AutoConnectCUID";
    public static final String LAST_ERROR_KEY = "LastError";
    public static final String CUID_KEY = "CUID";
    public static final String MSG_INFO_KEY = "MsgInfo";
    public static final String DETAIL_INFO_KEY = "DetailInfo";
    public static final String FEATURE_LIST_KEY = "FeatureList";

    /**
     * Codes compared with getStatusCode. 0 is also the fallback when the Status key is absent, so
     * a manager that has never loaded reads as disconnected.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;

    /**
     * This is the last error status, rebuilt from LAST_ERROR_KEY on each loadSettings, and null
     * before the first load.
     */
    private Status status = null;
    /**
     * This object and msgInfo are never reassigned. loadSettings passes them to copyInfo, so
     * references returned by the getters stay the same across reloads.
     */
    private AccountDetail detailInfo = new AccountDetail();
    private LinkInfo msgInfo = new LinkInfo();
    /**
     * featureList is replaced on every loadSettings and is null before the first one.
     */
    private Vector<GenericInfo> featureList = null;
    private int detailCount = 0;
    /**
     * updateSocketStatistics fills this same object, so callers can hold the reference.
     */
    private TrafficStats socketStatistics = new TrafficStats();

    private final Vector<StatusListener> statusListeners = new Vector<StatusListener>();

    public TrafficStats getSocketStatistics() {
        return socketStatistics;
    }

    public LinkInfo getMsgInfo() {
        return msgInfo;
    }

    public AccountDetail getDetailInfo() {
        return detailInfo;
    }

    public Vector<GenericInfo> getFeatureList() {
        return featureList;
    }

    public int getDetailCount() {
        return detailCount;
    }

    /**
     * A Status is returned on every path. With no proxy, or with any Throwable from the call, the
     * result is "JxStatus.UNKNOWN_ERROR" with code STATUS_0.
     */
    public Status signIn(String name, String pass) {
        JMXIxrorenAccountMXBean mxBean = (JMXIxrorenAccountMXBean) getMxBean();
        Status result;
        if (mxBean != null) {
            try {
                result = RPCInfoConvertUtil.toStatus(mxBean.signIn(name, pass));
            } catch (Throwable e) {
                result = new Status("JxStatus.UNKNOWN_ERROR", STATUS_0);
            }
        } else {
            result = new Status("JxStatus.UNKNOWN_ERROR", STATUS_0);
        }
        return result;
    }

    /**
     * This does nothing without a proxy, and remote errors are printed rather than thrown.
     */
    public void signOut() {
        JMXIxrorenAccountMXBean mxBean = (JMXIxrorenAccountMXBean) getMxBean();
        if (mxBean != null) {
            try {
                mxBean.signOut();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void updateSocketStatistics() {
        JMXIxrorenAccountMXBean mxBean = (JMXIxrorenAccountMXBean) getMxBean();
        if (mxBean != null) {
            try {
                // The remote statistics are turned into a GenericInfo and copied into the existing
                // TrafficStats object.
                ConfigConverter.fillStats(RPCGenericProtocolInfo.toGenericInfo(mxBean.getSocketStatistics()), getSocketStatistics());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This returns null when there is no proxy or the call fails, so callers must check for null.
     */
    public ClientInfo[] getAvailableVpns() {
        ClientInfo[] result = null;
        JMXIxrorenAccountMXBean mxBean = (JMXIxrorenAccountMXBean) getMxBean();
        if (mxBean != null) {
            try {
                result = RPCInfoConvertUtil.toClientInfoList(mxBean.getAvailableVPNList());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The result is null when there is no proxy, the call throws, or the conversion into the
     * ServiceRecord returns false.
     */
    public ServiceRecord getNewVersionInfo() {
        ServiceRecord result = null;
        JMXIxrorenAccountMXBean mxBean = (JMXIxrorenAccountMXBean) getMxBean();
        if (mxBean != null) {
            try {
                ServiceRecord sr = new ServiceRecord();
                if (RPCGenericProtocolInfo.toGenericInfo(mxBean.getNewVersionInfo(), sr)) {
                    result = sr;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * This only asks the remote side to refresh; the list itself is read with getAvailableVpns.
     */
    public void updateVpnList() {
        JMXIxrorenAccountMXBean mxBean = (JMXIxrorenAccountMXBean) getMxBean();
        if (mxBean != null) {
            try {
                mxBean.updateVPNList();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed call returns code STATUS_0 with the Throwable attached. A missing proxy gives the
     * same code with a null cause.
     */
    public Status connectToVpn(String alias, String password, boolean nextLogin) {
        JMXIxrorenAccountMXBean mxBean = (JMXIxrorenAccountMXBean) getMxBean();
        Status result;
        if (mxBean != null) {
            try {
                result = RPCInfoConvertUtil.toStatus(mxBean.connectToVPN(alias, password, nextLogin));
            } catch (Throwable e) {
                e.printStackTrace();
                result = new Status("UNKNOWN_STATUS", STATUS_0, e);
            }
        } else {
            result = new Status("UNKNOWN_STATUS", STATUS_0, null);
        }
        return result;
    }

    /**
     * This follows the same pattern as connectToVpn, but the failure label is
     * "RPCSERVICE_NOT_REACHEABLE" and nothing is printed.
     */
    public Status allowOc(String idStr) {
        JMXIxrorenAccountMXBean mxBean = (JMXIxrorenAccountMXBean) getMxBean();
        Status result;
        if (mxBean != null) {
            try {
                result = RPCInfoConvertUtil.toStatus(mxBean.allowOC(idStr));
            } catch (Throwable e) {
                result = new Status("RPCSERVICE_NOT_REACHEABLE", STATUS_0, e);
            }
        } else {
            result = new Status("RPCSERVICE_NOT_REACHEABLE", STATUS_0, null);
        }
        return result;
    }

    public String getLogin() {
        return getString(LOGIN_KEY);
    }

    /**
     * This returns the stored last-error Status, not the connection state; use getStatusCode and
     * its helpers for that.
     */
    public Status getStatus() {
        return this.status;
    }

    private void copyFrom(Status status) {
        this.status = status;
    }

    public String getCuid() {
        return getString(CUID_KEY);
    }

    public boolean isAutoSigningIn() {
        return getBoolean(AUTO_SIGNING_IN_KEY, false);
    }

    public String getAutoConnectCuid() {
        return getString(AUTO_CONNECT_CUID_KEY);
    }

    public int getStatusCode() {
        return getInt(STATUS_KEY, 0);
    }

    /**
     * Every code other than 0 and 1 counts as busy, so codes 2, 3 and also the error code 4 all
     * return true.
     */
    public boolean isBusy() {
        return getStatusCode() != STATUS_0 && getStatusCode() != STATUS_1;
    }

    public boolean isConnected() {
        return getStatusCode() == STATUS_1;
    }

    public boolean isDisconnected() {
        return getStatusCode() == STATUS_0;
    }

    public boolean isError() {
        return getStatusCode() == STATUS_4;
    }


    /**
     * super.loadSettings refills the inherited data from the remote load first. The steps after it
     * read keys from that fresh data, so the order matters. The method shares the object lock with
     * the base class.
     */
    @Override
    public synchronized void loadSettings() {
        super.loadSettings();

        copyFrom(ConfigConverter.fromBag(getInfo(LAST_ERROR_KEY)));
        copyInfo(MSG_INFO_KEY, getMsgInfo());
        copyInfo(DETAIL_INFO_KEY, getDetailInfo());
        featureList = getVector(FEATURE_LIST_KEY);
        // detailCount is refreshed from the just-copied detail info on every load.
        detailCount = getDetailInfo().getWcMxBandwidth(0);
    }

    /**
     * Status and Details notifications reload before notifying, so listeners see the new values.
     * VPNList notifies without a reload, and other types are ignored.
     */
    @Override
    protected void onNotification(Notification notification, Object objectName) {
        if (AddressUtil.matches(notification.getType(), STATUS_KEY)) {
            loadSettings();
            notifyStatusChanged();
        } else if (AddressUtil.matches(notification.getType(), "VPNList")) {
            notifyVpnListChanged();
        } else if (AddressUtil.matches(notification.getType(), "Details")) {
            loadSettings();
            notifyDetailsChanged();
        }
    }

    /**
     * The vector lock guards the check-then-add. A listener already present is not added twice,
     * and removing an absent one does nothing.
     */
    public void addStatusListener(StatusListener listener) {
        synchronized (this.statusListeners) {
            if (!this.statusListeners.contains(listener)) {
                this.statusListeners.addElement(listener);
            }
        }
    }

    public void removeStatusListener(StatusListener listener) {
        synchronized (this.statusListeners) {
            if (this.statusListeners.contains(listener)) {
                this.statusListeners.removeElement(listener);
            }
        }
    }

    /**
     * Listeners are called in the order they were added, on the thread that delivers the
     * notification. The same holds for the two notify methods below.
     */
    public void notifyStatusChanged() {
        for (int i = 0; i < statusListeners.size(); i++) {
            statusListeners.elementAt(i).onStatusChanged(this);
        }
    }

    public void notifyVpnListChanged() {
        for (int i = 0; i < statusListeners.size(); i++) {
            statusListeners.elementAt(i).onVpnListChanged(this);
        }
    }

    public void notifyDetailsChanged() {
        for (int i = 0; i < statusListeners.size(); i++) {
            statusListeners.elementAt(i).onDetailsChanged(this);
        }
    }
}
