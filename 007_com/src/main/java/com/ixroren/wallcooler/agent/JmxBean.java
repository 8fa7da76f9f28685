/*
 * Base class for local mirrors of remote managed objects; subclasses supply onNotification.
 * JmxAgent.registerBean sets the agent, subscribes the forwarder and installs the proxy, which
 * triggers an immediate load. loadSettings and saveSettings move data between this GenericInfo and
 * the remote object. Notifications are passed on to onNotification only while enabled is false.
 */
package com.ixroren.wallcooler.agent;

import com.obmevel.util.Log;
import com.obmevel.util.log.ServiceLogger;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.wallcooler.jmx.JMXBaseMXB;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

import javax.management.Notification;
import javax.management.NotificationListener;

public abstract class JmxBean extends GenericInfo {
    private boolean enabled = false;
    private JMXBaseMXB mxBean = null;
    private NotificationForwarder listener = new NotificationForwarder();
    private JmxAgent agent = null;

    /**
     * Setting the flag to false reloads from the remote object at once.
     */
    public void setEnabled(boolean value) {
        enabled = value;
        if (!enabled) loadSettings();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAgentConnected() {
        return getAgent() != null && getAgent().isConnected();
    }

    /**
     * Without a proxy this does nothing, and remote errors are printed. Subclass overrides share
     * this lock with saveSettings.
     */
    public synchronized void loadSettings() {
        JMXBaseMXB mxBean = getMxBean();
        if (mxBean != null) {
            try {
                RPCGenericProtocolInfo.toGenericInfo(mxBean.load(), this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This returns true only after save returns normally; any Throwable gives false and nothing is
     * logged.
     */
    public synchronized boolean saveSettings() {
        boolean result = false;
        JMXBaseMXB mxBean = getMxBean();
        if (mxBean != null) {
            try {
                mxBean.save(RPCGenericProtocolInfo.toRPCGenericInfo(this));
                result = true;
            } catch (Throwable e) {
            }
        }
        return result;
    }

    class NotificationForwarder implements NotificationListener {
        /**
         * While isEnabled is true, notifications are dropped without logging; otherwise each is
         * logged with the simple class name and forwarded.
         */
        public void handleNotification(Notification notification, Object objectName) {
            if (!isEnabled()) {
                Log.info("[" + ServiceLogger.simpleName(JmxBean.this.getClass().getName()) + "] Notification: " + notification);
                onNotification(notification, objectName);
            }
        }
    }

    protected abstract void onNotification(Notification notification, Object objectName);


    public void setAgent(JmxAgent agent) {
        this.agent = agent;
    }

    protected JmxAgent getAgent() {
        return agent;
    }

    public JMXBaseMXB getMxBean() {
        return mxBean;
    }

    public NotificationListener getListener() {
        return listener;
    }

    /**
     * Installing a proxy pulls the remote state right away through loadSettings.
     */
    public void setMxBean(JMXBaseMXB mxBean) {
        this.mxBean = mxBean;
        loadSettings();
    }

}
