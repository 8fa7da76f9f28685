package com.ixroren.wallcooler.console;

import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.agent.AgentListener;
import com.ixroren.wallcooler.agent.JmxAgent;
import com.ixroren.wallcooler.bridge.BridgeManager;
import com.ixroren.wallcooler.config.VpnSettings;
import com.ixroren.wallcooler.console.actions.AboutAction;
import com.ixroren.wallcooler.console.actions.CloseAction;
import com.ixroren.wallcooler.console.actions.HelpAction;
import com.ixroren.wallcooler.console.actions.SettingsAction;
import com.ixroren.wallcooler.console.actions.SignOutAction;
import com.ixroren.wallcooler.console.actions.SignOutMenuItem;
import com.ixroren.wallcooler.console.control.ControlFrame;
import com.ixroren.wallcooler.console.history.HistoryFrame;
import com.ixroren.wallcooler.console.lock.LockDialog;
import com.ixroren.wallcooler.console.panels.SkinSwitcher;
import com.ixroren.wallcooler.console.status.ConnectErrorPanel;
import com.ixroren.wallcooler.console.update.UpdateReadyDialog;
import com.ixroren.wallcooler.task.TaskHistory;
import com.obmevel.service.ServiceRecord;
import com.obmevel.util.Log;
import com.obmevel.util.PackageInfo;
import com.obmevel.util.VersionInfo;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadMXBean;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The console program: connects to the service over JMX (port from ./service.status), shows the
 * connect-error panel while the service cannot be reached and the control and history frames
 * once it can, and keeps them refreshed. Its static accessors hand the service's mirrors to the
 * screens.
 */
public class WallCoolerConsoleManager implements AgentListener {

	public static final String TITLE = "Console";
	/** Time between refreshes (and connection retries while the service is down). */
	public static final int REFRESH_MS = 5000;

	private static WallCoolerConsoleManager instance;

	private final JmxAgent rpcClient = new JmxAgent();
	private final VersionInfo settings = new VersionInfo();
	private MainFrame mainWindow;
	private ControlFrame controlFrame;
	private HistoryFrame historyFrame;
	private TrayIcon trayIcon;
	private Timer refreshTimer;
	private volatile boolean connecting;
	private boolean signedIn;
	private boolean updateOffered;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> getInstance().start());
	}

	public static synchronized WallCoolerConsoleManager getInstance() {
		if (instance == null) {
			instance = new WallCoolerConsoleManager();
		}
		return instance;
	}

	// ------------------------------------------------------------------ static accessors

	public static AccountManager getAccount() {
		return getInstance().rpcClient.getAccount();
	}

	public static AccountManager getSession() {
		return getAccount();
	}

	public static VpnSettings getSessionState() {
		return getInstance().rpcClient.getUserManager();
	}

	public static BridgeManager getConnections() {
		return getInstance().rpcClient.getBridgeManager();
	}

	public static BridgeManager getBridgeManager() {
		return getConnections();
	}

	public static TaskHistory getProducts() {
		return getInstance().rpcClient.getHistoryManager();
	}

	/** The service's platform (memory and thread beans). */
	public static WallCoolerConsoleManager getEnvironment() {
		return getInstance();
	}

	public WallCoolerConsoleManager getRuntimeMonitor() {
		return this;
	}

	public ThreadMXBean getThreadBean() {
		return rpcClient.getThreadMXBean();
	}

	public MemoryMXBean getMemoryBean() {
		return rpcClient.getMemoryMXBean();
	}

	public JmxAgent getRpcClient() {
		return rpcClient;
	}

	public MainFrame getMainWindow() {
		return mainWindow;
	}

	public ControlFrame getControlFrame() {
		return controlFrame;
	}

	/** The folder the console runs from (templates such as default.rdp). */
	public String getInstallDir() {
		return System.getProperty("user.dir");
	}

	/** The console's settings folder below the install folder. */
	public String getUserSettingsDir() {
		return getInstallDir() + java.io.File.separator + "settings";
	}

	/** Version of the console (jar manifest). */
	public VersionInfo getSettings() {
		return settings;
	}

	// ------------------------------------------------------------------ start

	/** Builds the window, shows it and starts connecting. Call on the event thread. */
	public void start() {
		// The version comes from the jar's manifest; run from class folders there is none.
		if (PackageInfo.packageLocation(WallCoolerConsoleManager.class) != null) {
			settings.loadFromClass(WallCoolerConsoleManager.class);
		}
		mainWindow = new MainFrame(TITLE);
		mainWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		mainWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				minimizeToTray();
			}
		});
		mainWindow.addPanel(new ConnectErrorPanel(), MainFrame.ERROR_PANEL);
		mainWindow.showPanel(MainFrame.ERROR_PANEL);
		mainWindow.setJMenuBar(createMenuBar());
		SkinSwitcher.setSkin(SkinSwitcher.SKIN_DEFAULT);
		installTrayIcon();
		mainWindow.pack();
		mainWindow.setLocationRelativeTo(null);
		mainWindow.setVisible(true);

		rpcClient.addListener(this);
		refreshTimer = new Timer(REFRESH_MS, e -> tick());
		refreshTimer.setInitialDelay(0);
		refreshTimer.start();
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu console = new JMenu("Console");
		console.add(new SettingsAction());
		console.add(new SignOutAction());
		console.addSeparator();
		console.add(new CloseAction());
		bar.add(console);
		JMenu help = new JMenu("Help");
		HelpAction helpAction = new HelpAction("Console");
		helpAction.putValue(javax.swing.Action.NAME, "Help");
		help.add(helpAction);
		help.add(new AboutAction());
		bar.add(help);
		return bar;
	}

	private void installTrayIcon() {
		if (!SystemTray.isSupported()) {
			return;
		}
		PopupMenu menu = new PopupMenu();
		MenuItem open = new MenuItem("Open Console");
		open.addActionListener(e -> restoreFromTray());
		menu.add(open);
		SignOutMenuItem signOut = new SignOutMenuItem();
		signOut.register();
		menu.add(signOut);
		MenuItem exit = new MenuItem("Exit Console");
		exit.addActionListener(e -> exit());
		menu.add(exit);
		java.awt.Image image = IconRegistry.getIcon("icons/my_account", "small") != null
				? IconRegistry.getIcon("icons/my_account", "small").getImage()
				: new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		trayIcon = new TrayIcon(image, TITLE, menu);
		trayIcon.setImageAutoSize(true);
		trayIcon.addActionListener(e -> restoreFromTray());
		try {
			SystemTray.getSystemTray().add(trayIcon);
			mainWindow.setTrayIcon(trayIcon);
		} catch (AWTException e) {
			Log.warn("No tray icon: " + e.getMessage());
			trayIcon = null;
		}
	}

	/** One refresh step: connect while the service is down, else update the shown state. */
	void tick() {
		if (!rpcClient.isConnected()) {
			if (!connecting) {
				connecting = true;
				Thread t = new Thread(() -> {
					try {
						rpcClient.openConnection();
					} finally {
						connecting = false;
					}
				}, "Console.connect");
				t.setDaemon(true);
				t.start();
			}
		} else if (controlFrame != null) {
			getBridgeManager().loadSettings();
			controlFrame.refreshState();
		}
	}

	@Override
	public void onConnectionChanged(JmxAgent agent, boolean connected) {
		SwingUtilities.invokeLater(connected ? this::showService : this::showConnectError);
	}

	void showConnectError() {
		mainWindow.showPanel(MainFrame.ERROR_PANEL);
		mainWindow.updateTrayIcon();
	}

	/** Shows the control and history frames over the service's data. */
	void showService() {
		if (controlFrame == null) {
			controlFrame = new ControlFrame(mainWindow);
			historyFrame = new HistoryFrame();
			mainWindow.addFrame(controlFrame);
			mainWindow.addFrame(historyFrame);
			historyFrame.refreshContent();
		}
		signedIn = getAccount().isBusy();
		controlFrame.refresh();
		mainWindow.updateTrayIcon();
		if (mainWindow.isVisible()) {
			checkLock();
		}
		checkUpdate();
	}

	/** Asks for the sign-in password while the console lock is set and an account is signed in. */
	void checkLock() {
		rpcClient.getGeneralSettings().loadSettings();
		if (rpcClient.isConnected() && rpcClient.getGeneralSettings().isLockConsole() && getAccount().isBusy()) {
			LockDialog dialog = new LockDialog(mainWindow);
			dialog.setLockedBy(getAccount().getLogin());
			if (dialog.showDialog() != JOptionPane.OK_OPTION) {
				minimizeToTray();
			}
		}
	}

	/** Offers a new version once when the service reports one. */
	void checkUpdate() {
		if (updateOffered) {
			return;
		}
		ServiceRecord update = getAccount().getNewVersionInfo();
		if (update != null) {
			updateOffered = true;
			UpdateReadyDialog dialog = new UpdateReadyDialog(mainWindow);
			dialog.showUpdate(update);
			dialog.showDialog();
		}
	}

	// ------------------------------------------------------------------ actions

	public void signOut() {
		Thread t = new Thread(() -> getAccount().signOut(), "Console.signOut");
		t.setDaemon(true);
		t.start();
	}

	/** Hides the window to the tray (or iconifies it when there is no tray). */
	public void minimizeToTray() {
		if (trayIcon != null) {
			mainWindow.setVisible(false);
		} else {
			mainWindow.setExtendedState(Frame.ICONIFIED);
		}
	}

	void restoreFromTray() {
		mainWindow.setVisible(true);
		mainWindow.setExtendedState(Frame.NORMAL);
		mainWindow.toFront();
		checkLock();
	}

	void exit() {
		refreshTimer.stop();
		rpcClient.closeConnection();
		if (trayIcon != null) {
			SystemTray.getSystemTray().remove(trayIcon);
		}
		mainWindow.dispose();
	}

	/**
	 * Follows a change of the account's state: the tray icon, and a rebuild of the control frame
	 * when the account was signed in or out. True when it rebuilt the frame.
	 */
	public boolean updateSignInUi() {
		if (mainWindow == null || controlFrame == null) {
			return false;
		}
		SwingUtilities.invokeLater(mainWindow::updateTrayIcon);
		boolean nowSignedIn = getAccount().isBusy();
		if (nowSignedIn != signedIn) {
			signedIn = nowSignedIn;
			SwingUtilities.invokeLater(controlFrame::refresh);
			return true;
		}
		return false;
	}
}
