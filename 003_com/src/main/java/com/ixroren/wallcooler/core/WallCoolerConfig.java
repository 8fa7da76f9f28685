package com.ixroren.wallcooler.core;

import com.ixroren.net.https.HttpsProtocol;
import com.ixroren.route.IPRouter;
import com.ixroren.wallcooler.account.AccountConnection;
import com.ixroren.wallcooler.account.OnlineAccount;
import com.ixroren.wallcooler.bridge2.BridgeConnectionManager;
import com.ixroren.wallcooler.bridge2.BridgeManager;
import com.ixroren.wallcooler.core.task.TaskManager;
import com.ixroren.wallcooler.tool.ToolRegistry;
import com.ixroren.wallcooler.update.OnlineUpdater;
import com.ixroren.wallcooler.vpn.VPNSettingsManager;
import com.obmevel.util.Log;
import com.obmevel.util.PackageInfo;
import com.obmevel.util.xml.XmlSerializable;
import com.obmevel.util.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The service's configuration and the holder of its parts: the settings XML (one element per
 * section: online protocol, IP router with DHCP and adapter, VPN settings, bridges, task
 * history, online account) and the objects that run the service.
 */
public class WallCoolerConfig {

	/** Folder of the settings (system property ixroren.settings.dir, else ./settings). */
	public static final String SETTINGS_DIR_PROPERTY = "ixroren.settings.dir";
	public static final String SETTINGS_FILE = "wallcooler.xml";
	static final String ROOT_TAG = "WallCooler";
	static final String LOGICAL_NAME_ATTR = "LogicalName";
	static final String LIVE_CONNECT_ATTR = "LiveConnect";

	private static WallCoolerConfig instance;

	private final HttpsProtocol netConfig = new HttpsProtocol();
	private final IPRouter router = new IPRouter();
	private final VPNSettingsManager settingsStore = new VPNSettingsManager();
	private final BridgeManager bridgeListener = new BridgeManager();
	private final TaskManager taskManager = TaskManager.getInstance();
	private final OnlineAccount accountStore = new OnlineAccount();
	private final AccountConnection accountConnection = new AccountConnection();
	private final BridgeConnectionManager registry = new BridgeConnectionManager();
	private final ToolRegistry bridgeSettings = new ToolRegistry();
	private String logicalName;
	private boolean liveConnect;

	public static synchronized WallCoolerConfig getInstance() {
		if (instance == null) {
			instance = new WallCoolerConfig();
		}
		return instance;
	}

	/** Saves the settings of the running service. */
	public static void saveDefault() {
		getInstance().save();
	}

	// ------------------------------------------------------------------ parts

	public HttpsProtocol getNetConfig() {
		return netConfig;
	}

	/** The IP router (adapter manager and DHCP manager). */
	public IPRouter getBridgeManager() {
		return router;
	}

	public IPRouter getRouter() {
		return router;
	}

	public VPNSettingsManager getSettingsStore() {
		return settingsStore;
	}

	/** The bridges (peer sessions). */
	public BridgeManager getBridgeListener() {
		return bridgeListener;
	}

	public TaskManager getTaskManager() {
		return taskManager;
	}

	public OnlineAccount getAccountStore() {
		return accountStore;
	}

	public AccountConnection getAccountConnection() {
		return accountConnection;
	}

	/** Opens and accepts the relayed bridge connections. */
	public BridgeConnectionManager getRegistry() {
		return registry;
	}

	public BridgeConnectionManager getConnectionManager() {
		return registry;
	}

	/** The remote tools a bridge can offer. */
	public ToolRegistry getBridgeSettings() {
		return bridgeSettings;
	}

	/** The updater, the one the online account checks with (one per service). */
	public OnlineUpdater getUpdater() {
		return accountStore.getUpdater();
	}

	// ------------------------------------------------------------------ values

	/** Version of the service and its bridge protocol when the classes carry no jar manifest. */
	static final String DEFAULT_VERSION_MAX = "2", DEFAULT_VERSION_MIN = "1", DEFAULT_VERSION_BUILD = "0";

	private PackageInfo versionInfo;

	/** The service's version (manifest of its jar; 2.1.0 when run from the classes). */
	public synchronized PackageInfo getVersionInfo() {
		if (versionInfo == null) {
			versionInfo = PackageInfo.fromClass(WallCoolerConfig.class);
			if (versionInfo.getVersionMax() == null) {
				Manifest mf = new Manifest();
				Attributes common = new Attributes();
				common.putValue(PackageInfo.VERSION_MAX, DEFAULT_VERSION_MAX);
				common.putValue(PackageInfo.VERSION_MIN, DEFAULT_VERSION_MIN);
				common.putValue(PackageInfo.VERSION_BUILD, DEFAULT_VERSION_BUILD);
				mf.getEntries().put(PackageInfo.SECTION_COMMON, common);
				versionInfo.setManifest(mf);
			}
		}
		return versionInfo;
	}

	public PackageInfo getAppInfo() {
		return getVersionInfo();
	}

	/** The folder of the settings, with a trailing separator. */
	public String getDefaultDir() {
		return System.getProperty(SETTINGS_DIR_PROPERTY, "." + File.separator + "settings") + File.separator;
	}

	/** This installation's name towards the online service, made once and kept in the settings. */
	public synchronized String getLogicalName() {
		if (logicalName == null) {
			logicalName = UUID.randomUUID().toString().toUpperCase();
		}
		return logicalName;
	}

	/** Whether the console is locked (the console's LockConsole setting). */
	public boolean isLiveConnect() {
		return liveConnect;
	}

	public void setLiveConnect(boolean value) {
		liveConnect = value;
	}

	// ------------------------------------------------------------------ settings XML

	XmlSerializable[] sections() {
		return new XmlSerializable[] {netConfig, router, settingsStore, bridgeListener, taskManager};
	}

	public File getSettingsFile() {
		return new File(getDefaultDir() + SETTINGS_FILE);
	}

	/** Reads the settings file; a missing file leaves the defaults. */
	public synchronized boolean load() {
		File file = getSettingsFile();
		if (!file.exists()) {
			Log.info("No settings at " + file.getPath() + ", defaults used");
			return false;
		}
		Document doc = XmlUtil.parseFile(file.getPath());
		if (doc == null) {
			return false;
		}
		Element root = doc.getDocumentElement();
		String name = root.getAttribute(LOGICAL_NAME_ATTR);
		if (name.length() > 0) {
			logicalName = name;
		}
		liveConnect = XmlUtil.readBoolean(root, LIVE_CONNECT_ATTR, false);
		for (XmlSerializable section : sections()) {
			Element e = XmlUtil.findChild(root, section.getTypeName());
			if (e != null) {
				section.readXml(doc, e);
			}
		}
		Element account = XmlUtil.findChild(root, accountStore.getAccountName());
		if (account != null) {
			accountStore.readFromXml(doc, account);
		}
		return true;
	}

	/** Writes the settings file. */
	public synchronized boolean save() {
		Document doc = XmlUtil.newDocument();
		Element root = doc.createElement(ROOT_TAG);
		doc.appendChild(root);
		root.setAttribute(LOGICAL_NAME_ATTR, getLogicalName());
		XmlUtil.writeBoolean(root, LIVE_CONNECT_ATTR, liveConnect);
		for (XmlSerializable section : sections()) {
			Element e = doc.createElement(section.getTypeName());
			section.writeXml(doc, e);
			root.appendChild(e);
		}
		Element account = doc.createElement(accountStore.getAccountName());
		accountStore.writeToXml(doc, account);
		root.appendChild(account);
		File file = getSettingsFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			XmlUtil.writeDocument(doc, out);
			return true;
		} catch (IOException e) {
			Log.error("Settings not saved: " + e.getMessage());
			return false;
		}
	}
}
