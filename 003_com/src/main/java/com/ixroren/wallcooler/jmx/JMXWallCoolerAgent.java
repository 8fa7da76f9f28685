/*
 * Starts a JMX connector server on the platform MBean server, registers the application's
 * management beans, and records the chosen port in a status file. initialize clears any old status
 * file and gathers candidate ports from service.properties in the default directory, falling back
 * to the built-in list when none is valid. It tries each port in order until a connector server
 * starts. Only then are the managers registered, and only if every registration succeeds is the
 * status file written with the port and "OK".
 */
package com.ixroren.wallcooler.jmx;

import com.obmevel.util.NumberUtils;
import com.obmevel.util.Log;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.agent.JmxAgent;
import com.ixroren.wallcooler.jmx.account.JMXIxrorenAccount;
import com.ixroren.wallcooler.jmx.bridge.JMXBridgeManager;
import com.ixroren.wallcooler.jmx.history.JMXHistoryManager;
import com.ixroren.wallcooler.jmx.settings.JMXGeneralSettings;
import com.ixroren.wallcooler.jmx.vpn.JMXVPNSettingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.remote.JMXConnectionNotification;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;

public class JMXWallCoolerAgent {
	/**
	 * Fallback ports, tried in this order only when the properties file yields no usable port.
	 */
	public static final int[] JMX_SERVER_PORTS = {
			13701, 4085, 8139, 2186
	};
	private JMXIxrorenAccount ixrorenAccount = new JMXIxrorenAccount(); 
	private JMXVPNSettingsManager vpnSettings = new JMXVPNSettingsManager();
	private JMXBridgeManager bridgeManager = new JMXBridgeManager();
	private JMXGeneralSettings generalSettings = new JMXGeneralSettings();
	private JMXHistoryManager historyManager = new JMXHistoryManager();

	
	/**
	 * Shared listener added to each connector server that startRegistry builds.
	 */
	private ConnectionNotificationWatcher connectionWatcher = new ConnectionNotificationWatcher();
	
	public boolean initialize() {
		boolean success = false;
		// Removing the file first means a failed start leaves no status file, so no reader sees a
		// port from an earlier run.
		deleteStatusFile();
		
		String servicePropFile = WallCoolerConfig.getInstance().getDefaultDir() + "/service.properties";
		
		Properties servicesProp = new Properties();
		try {
			servicesProp.load(new FileInputStream(servicePropFile));
		} catch (IOException e) {
			Log.debug("No Service file: " + e.getMessage());			
		}

		int usedPort = 0;
		
		Vector<Integer> freePorts = new Vector<Integer>();
		// Only the values are read, keys are ignored, and their order comes from the Properties
		// table, not from the file.
		for (Object tPort : servicesProp.values()) {
			int port = NumberUtils.parseInt("" + tPort, 10, -1);
			// Accepts 1025 to 49150: "8080" is kept, while "80" or "49151" is dropped.
			if (port > 1024 && port < 49151) {
				freePorts.addElement(port);
			}
		}
		
		if (freePorts.size() == 0) {
			for (int tPort : JMX_SERVER_PORTS) {
				freePorts.addElement(tPort);
			}
		}

		
		// The first port whose server starts wins; usedPort stays 0 if none does.
		for (int usablePort : freePorts) {
			success = startRegistry(usablePort);
			if (success) {
				usedPort = usablePort;
				break;
			}
		}
		
		// If no port could be bound, no beans are registered and false is returned.
		if (success)
			success = registerManagers();
		
		if (success)
			writeStatusFile(usedPort, "OK");
		
		return success;
	}
	
	/**
	 * Deletes the status File (to remove old state)
	 */
	private void deleteStatusFile() {
		File serviceStatus = new File("./service.status");
		serviceStatus.delete();
	}
	
	private void writeStatusFile(int port, String serviceState) {
		String statusFile = "./service.status";
		Properties status = new Properties();
		status.put("PORT", "" + port);
		if (serviceState != null)
			status.put("STATUS", serviceState);
		
		try {
			FileOutputStream fos = new FileOutputStream(statusFile);
			status.store(fos, "");
			fos.close();
			// The file is removed when the JVM exits normally, so it only exists while this agent
			// runs.
			new File(statusFile).deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registration stops at the first failure, and beans registered before it stay registered.
	 * Every manager except generalSettings is initialized just before it is registered, and
	 * vpnSettings is published under the name "UserManager".
	 */
	private boolean registerManagers() {
		boolean success;
		ixrorenAccount.initialize();
		success = registerBean(ixrorenAccount, null, "IxrorenAccount");
		
		if (success)
			success = registerBean(generalSettings, null, "GeneralSettings");
		
		if (success)  {
			vpnSettings.initialize();
			success = registerBean(vpnSettings, null, "UserManager");
		}
		
		if (success) {
			bridgeManager.initialize();
			success = registerBean(bridgeManager, null, "BridgeManager");
		}

		if (success) {
			historyManager.initialize();
			success = registerBean(historyManager, null, "HistoryManager");
		}
		return success;
	}
	
	private boolean startRegistry(int port) {
		boolean success = false;
		// Catching any Throwable, such as a port already in use, turns a bind failure into false
		// so initialize can move on to the next port.
		long ts = Log.logStart("JMXWallCoolerAgent: Start Registry(" + port + ")...");
		try {
			// Start a JMX connector server on the given port
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			HashMap jmxEnv = new HashMap();
			// bind to the service URL's host (localhost, where the console connects), not every interface
			jmxEnv.put("jmx.remote.server.address.wildcard", "false");
			JMXConnectorServer cs = JMXConnectorServerFactory.newJMXConnectorServer(JmxAgent.createServiceUrl(port), jmxEnv, mbs);
			// The listener is attached before start so that it sees notifications from the moment
			// the server runs.
			cs.addNotificationListener(connectionWatcher, null, null);
			cs.start();
			success = true;	
		} catch (Throwable e) {
			Log.debug("Bind Error: " + e.getMessage());
		}
		Log.logDuration("JMXWallCoolerAgent: Start Registry(" + port + ") " + ((success) ? "OK" : "FAILED"), ts);
		return success;
		
	}
	
	/**
	 * jmxName and name are turned into the ObjectName by JmxAgent.createObjectName. Any exception,
	 * such as an already registered name, is printed and returns false.
	 */
	public static boolean registerBean(Object mBean, String jmxName, String name) {
		boolean success = false;
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			mbs.registerMBean(mBean, JmxAgent.createObjectName(jmxName, name));
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Mirrors registerBean: any failure, such as an unknown name, is printed and returns false.
	 */
	public static boolean unregisterBean(String jmxName, String name) {
		boolean success = false;
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			mbs.unregisterMBean(JmxAgent.createObjectName(jmxName, name));
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	class ConnectionNotificationWatcher implements NotificationListener {
		@Override
		public void handleNotification(Notification notification, Object handback) {
			if (notification instanceof JMXConnectionNotification) {
				JMXConnectionNotification connNotification = (JMXConnectionNotification) notification;
			}
		}
	}
}
