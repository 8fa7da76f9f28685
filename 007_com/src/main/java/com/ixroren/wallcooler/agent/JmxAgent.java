/*
 * Opens a JMXMP connection to a local service whose port comes from ./service.status. It then
 * builds MXBean proxies for five named remote objects and binds each one to its local JmxBean
 * wrapper, which subscribes to that object's notifications and loads its state. It also proxies
 * the remote platform memory and thread beans. The connected flag is set from the result of
 * openConnection and afterwards from the connector's own notifications. Every change of the flag
 * is broadcast to AgentListeners. openConnection tears down any earlier connector first, so
 * calling it again reconnects.
 */
package com.ixroren.wallcooler.agent;

import com.obmevel.util.Log;
import com.obmevel.util.NumberUtils;
import com.ixroren.wallcooler.bridge.BridgeManager;
import com.ixroren.wallcooler.config.VpnSettings;
import com.ixroren.wallcooler.proxy.ProxySettings;
import com.ixroren.wallcooler.task.TaskHistory;
import com.ixroren.wallcooler.jmx.JMXBaseMXB;
import com.ixroren.wallcooler.jmx.account.JMXIxrorenAccountMXBean;
import com.ixroren.wallcooler.jmx.bridge.JMXBridgeManagerMXBean;
import com.ixroren.wallcooler.jmx.history.JMXHistoryManagerMXBean;
import com.ixroren.wallcooler.jmx.settings.JMXGeneralSettingsMXBean;
import com.ixroren.wallcooler.jmx.vpn.JMXVPNSettingsManagerMXBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadMXBean;
import java.net.MalformedURLException;
import java.util.Properties;
import java.util.Vector;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectionNotification;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class JmxAgent {
    /**
     * This string is the domain of every object name built by createObjectName and the prefix of
     * the log lines.
     */
    private static final String AGENT_NAME = "JMXIxrorenAgent";

    /**
     * These names are used as the name= key when building object names in registerProxies.
     */
    public static final String IXROREN_ACCOUNT_NAME = "IxrorenAccount";
    public static final String GENERAL_SETTINGS_NAME = "GeneralSettings";
    public static final String USER_MANAGER_NAME = "UserManager";
    public static final String BRIDGE_MANAGER_NAME = "BridgeManager";
    public static final String ROUTER_NAME = "Router";
    public static final String HISTORY_MANAGER_NAME = "HistoryManager";

    /**
     * readServicePort reads the port from this properties file, relative to the working directory.
     */
    public static final String SERVICE_STATUS_FILE = "service.status";
    public static final String PORT_PROPERTY = "PORT";
    public static final String STATUS_PROPERTY = "STATUS";

    /**
     * The connector is null while closed and is replaced on each openConnection.
     */
    private JMXConnector connector = null;
    /**
     * The same listener instance is removed and re-added across reconnects, so its identity must
     * stay fixed.
     */
    private AgentNotificationListener connectionListener = new AgentNotificationListener();

    /**
     * These wrappers are created once and bound again on each connection, so references from the
     * getters stay valid across reconnects.
     */
    private AccountManager account = new AccountManager();
    private ProxySettings generalSettings = new ProxySettings();
    private VpnSettings userManager = new VpnSettings();
    private BridgeManager bridgeManager = new BridgeManager();
    private TaskHistory historyManager = new TaskHistory();
    /**
     * Both platform proxies stay null until the first successful registerProxies.
     */
    private MemoryMXBean memoryMXBean = null;
    private ThreadMXBean threadMXBean = null;

    private boolean connected = false;
    private final Vector<AgentListener> listeners = new Vector<AgentListener>();

    public AccountManager getAccount() {
        return account;
    }

    public ProxySettings getGeneralSettings() {
        return generalSettings;
    }

    public VpnSettings getUserManager() {
        return userManager;
    }

    public BridgeManager getBridgeManager() {
        return bridgeManager;
    }

    public TaskHistory getHistoryManager() {
        return historyManager;
    }

    public MemoryMXBean getMemoryMXBean() {
        return memoryMXBean;
    }

    public ThreadMXBean getThreadMXBean() {
        return threadMXBean;
    }

    public static JMXServiceURL createServiceUrl(int port) throws MalformedURLException {
        return new JMXServiceURL("jmxmp", "localhost", port);
    }

    /**
     * The order is agent first, then the notification subscription, then setMxBean, which calls
     * loadSettings at once. This returns false with no connector, or when any step throws; in that
     * case the error is logged and the bean may have its agent set but no proxy.
     */
    public boolean registerBean(JmxBean bean, JMXBaseMXB proxy, ObjectName objectName) {
        boolean result = false;
        JMXConnector con = this.connector;
        if (con != null) {
            try {
                MBeanServerConnection mBeanConnection = con.getMBeanServerConnection();
                bean.setAgent(this);
                mBeanConnection.addNotificationListener(objectName, bean.getListener(), null, null);
                bean.setMxBean(proxy);
                result = true;
            } catch (Throwable e) {
                Log.error(AGENT_NAME + ": Cannot Register Bean => " + e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The method is synchronized with closeConnection and setConnected on the agent lock.
     */
    public synchronized boolean openConnection() {
        boolean result = false;
        long start = Log.startTimer(AGENT_NAME + ": Open Connection...");
        if (this.connector != null) {
            try {
                // The listener is detached before the old connector closes, so that connector's
                // close notification does not reach this listener.
                this.connector.removeConnectionNotificationListener(this.connectionListener, null, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            closeConnection();
        }

        try {
            // A port of 0 skips the connect attempt and leaves the result false.
            int port = readServicePort();
            if (port != 0) {
                this.connector = JMXConnectorFactory.connect(createServiceUrl(port), null);
                // The listener is attached only after connect returns, so it reports later changes
                // such as close or failure.
                this.connector.addConnectionNotificationListener(this.connectionListener, null, null);
                registerProxies();
                result = true;
            }
        } catch (Throwable e) {
            Log.error(AGENT_NAME + ": Error => " + e.getMessage());
        }
        Log.logElapsed(AGENT_NAME + ": Open Connection " + (result ? "OK" : "FAILED"), start);
        // Connected follows the result of this attempt. Later changes come from connector
        // notifications.
        setConnected(result);
        return result;
    }


    /**
     * The file uses Properties syntax, so a line "PORT=9010" yields 9010. An I/O error, including
     * a missing file, leaves the port at 0.
     */
    private int readServicePort() {
        int port = 0;

        try (FileInputStream in = new FileInputStream("./" + SERVICE_STATUS_FILE)) {
            Properties pMain = new Properties();
            pMain.load(in);
            // A missing PORT property reaches parseIntOr as the text "null" because of the + ""
            // concatenation.
            port = NumberUtils.parseIntOr(pMain.getProperty(PORT_PROPERTY) + "", 10, 0);
        } catch (IOException e) {
            Log.error("Unable to fin ServicePort file: " + e.getMessage());
        }

        return port;
    }

    /**
     * Each proxy is created with its notification flag false. Subscribing to notifications happens
     * separately in registerBean, which also loads each bean's state. Beans are bound in the order
     * account, general settings, user manager, bridge manager, history manager.
     */
    private void registerProxies() throws Exception {

        MBeanServerConnection mBeanServerConnection = this.connector.getMBeanServerConnection();

        // The object names carry no type, which gives for example
        // "JMXIxrorenAgent:name=IxrorenAccount".
        JMXIxrorenAccountMXBean accountProxy = JMX.newMXBeanProxy(mBeanServerConnection, createObjectName(null, IXROREN_ACCOUNT_NAME),
                JMXIxrorenAccountMXBean.class, false);
        registerBean(this.account, accountProxy, createObjectName(null, IXROREN_ACCOUNT_NAME));

        JMXGeneralSettingsMXBean generalSettingsProxy = JMX.newMXBeanProxy(mBeanServerConnection, createObjectName(null, GENERAL_SETTINGS_NAME),
                JMXGeneralSettingsMXBean.class, false);
        registerBean(this.generalSettings, generalSettingsProxy, createObjectName(null, GENERAL_SETTINGS_NAME));

        JMXVPNSettingsManagerMXBean userManagerProxy = JMX.newMXBeanProxy(mBeanServerConnection, createObjectName(null, USER_MANAGER_NAME),
                JMXVPNSettingsManagerMXBean.class, false);
        registerBean(this.userManager, userManagerProxy, createObjectName(null, USER_MANAGER_NAME));

        JMXBridgeManagerMXBean bridgeManagerProxy = JMX.newMXBeanProxy(mBeanServerConnection, createObjectName(null, BRIDGE_MANAGER_NAME),
                JMXBridgeManagerMXBean.class, false);
        registerBean(this.bridgeManager, bridgeManagerProxy, createObjectName(null, BRIDGE_MANAGER_NAME));

        JMXHistoryManagerMXBean historyManagerProxy = JMX.newMXBeanProxy(mBeanServerConnection, createObjectName(null, HISTORY_MANAGER_NAME),
                JMXHistoryManagerMXBean.class, false);
        registerBean(this.historyManager, historyManagerProxy, createObjectName(null, HISTORY_MANAGER_NAME));

        // These are the remote service's standard java.lang:type=Memory and
        // java.lang:type=Threading beans. They are read-only proxies that are not tied to any
        // JmxBean.
        this.memoryMXBean = JMX.newMXBeanProxy(mBeanServerConnection, new ObjectName(ManagementFactory.MEMORY_MXBEAN_NAME), MemoryMXBean.class, false);
        this.threadMXBean = JMX.newMXBeanProxy(mBeanServerConnection, new ObjectName(ManagementFactory.THREAD_MXBEAN_NAME), ThreadMXBean.class, false);

    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * An IOException on close is printed, and the connector is cleared anyway. The flag is not
     * touched here; a still-attached listener gets the close notification, or openConnection sets
     * it afterwards.
     */
    public synchronized void closeConnection() {
        long start = Log.startTimer(AGENT_NAME + ": Close Connection...");
        if (this.connector != null) {
            try {
                this.connector.close();
            } catch (IOException ign) {
                ign.printStackTrace();
            }
            this.connector = null;
        }
        Log.logElapsed(AGENT_NAME + ": Close Connection done.", start);
    }

    /**
     * Listeners hear only real changes, so setting the same value twice sends a single event. They
     * run while this agent's lock is held.
     */
    private synchronized void setConnected(boolean connected) {
        if (connected != this.connected) {
            this.connected = connected;
            notifyListeners(connected);
        }
    }

    /**
     * An OPENED notification sets the flag true. Any other connection notification, such as
     * CLOSED, FAILED or NOTIFS_LOST, sets it false. Its own synchronized locks this inner
     * listener, not the agent.
     */
    class AgentNotificationListener implements NotificationListener {
        public synchronized void handleNotification(Notification notification, Object objectName) {
            if (notification instanceof JMXConnectionNotification) {
                JMXConnectionNotification jcn = (JMXConnectionNotification) notification;
                setConnected(JMXConnectionNotification.OPENED.equalsIgnoreCase(jcn.getType()));
            }
        }
    }

    /**
     * Builds "JMXIxrorenAgent:[type=T,]name=N", for example "JMXIxrorenAgent:type=A,name=B". Returns
     * null when the name is malformed.
     */
    public static ObjectName createObjectName(String type, String name) {
        String on = AGENT_NAME + ":";
        if (type != null) on += "type=" + type + ",";
        on += "name=" + name;
        try {
            return new ObjectName(on);
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
            // A null result goes straight to the proxy and registration calls in registerProxies.
            return null;
        }
    }


    /**
     * Duplicates are ignored, and removeListener on an absent listener does nothing.
     */
    public void addListener(AgentListener listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.addElement(listener);
            }
        }
    }

    public void removeListener(AgentListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.removeElement(listener);
            }
        }
    }

    /**
     * setConnected calls this only on a real change; a direct call from outside notifies
     * regardless of the stored flag.
     */
    public void notifyListeners(boolean connected) {
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.elementAt(i).onConnectionChanged(this, connected);
        }
    }

}
