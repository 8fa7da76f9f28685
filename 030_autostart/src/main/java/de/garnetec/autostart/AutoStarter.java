package de.garnetec.autostart;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.ManageDownloadkey;
import de.garnetec.keytool.managedownloadkey.searchdownloadkey.SearchDownloadkey;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Start of the autostart helper: watches for download keys and runs the tasks of its TaskStack
 * (unlock a password protected key, start the key tools) for every key that comes in. A tray menu
 * switches the tasks on and off; their states are kept in the settings file.
 */
public class AutoStarter implements StatusLoggerIf {

	private static final Logger LOGGER = Logger.getLogger(AutoStarter.class.getName());

	private final TaskStack taskStack;
	private final File settingsFile;
	private ManageDownloadkey manageDownloadkey;

	public AutoStarter(File settingsFile) {
		this.settingsFile = settingsFile;
		taskStack = new TaskStack(Translation.getInstance());
		taskStack.setProperties(loadSettings());
	}

	public TaskStack getTaskStack() {
		return taskStack;
	}

	/** Starts the key management with the task stack as informer and the polling for keys. */
	public void start() {
		manageDownloadkey = new ManageDownloadkey("", taskStack, this, Translation.getInstance(), null, false);
		new SearchDownloadkey(true).addInformer(manageDownloadkey);
	}

	/** Switches the task of that command and keeps the new states. */
	public void toggleTask(String cmd) {
		taskStack.toggleTask(cmd);
		storeSettings();
	}

	private Properties loadSettings() {
		Properties prop = new Properties();
		if (settingsFile.exists()) {
			try (InputStream in = new FileInputStream(settingsFile)) {
				prop.load(in);
			} catch (IOException ex) {
				LOGGER.log(Level.WARNING, "settings not read", ex);
			}
		}
		return prop;
	}

	void storeSettings() {
		try (OutputStream out = new FileOutputStream(settingsFile)) {
			taskStack.getProperties().store(out, "AutoStarter");
		} catch (IOException ex) {
			LOGGER.log(Level.WARNING, "settings not stored", ex);
		}
	}

	/** The tray menu: one check box per task and an exit entry. */
	PopupMenu createMenu() {
		PopupMenu menu = new PopupMenu();
		for (int i = 0; i < taskStack.size(); i++) {
			final CheckboxMenuItem item = new CheckboxMenuItem(taskStack.getTaskname(i), taskStack.isEnabled(i));
			item.setActionCommand(taskStack.getTaskCmd(i));
			item.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					toggleTask(item.getActionCommand());
				}
			});
			menu.add(item);
		}
		menu.addSeparator();
		MenuItem exit = new MenuItem(Translation.getInstance().getString("KEYTOOLS_COMMON_EXIT"));
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		menu.add(exit);
		return menu;
	}

	@Override
	public void enableProgressBar(boolean enabled) {
	}

	@Override
	public void setProgressStatus(String text, int state) {
		LOGGER.fine(text);
	}

	@Override
	public void showMessage(String text, int state) {
		LOGGER.info(text);
	}

	@Override
	public void showMessage(String devicename, String text, int state) {
		LOGGER.info(devicename + " " + text);
	}

	@Override
	public void setCardreaderState(String name, int slot) {
	}

	@Override
	public void showFilename(String filename) {
		LOGGER.fine(filename);
	}

	/**
	 * @param args optional: the settings file (default AutoStarter.prop in the user's home)
	 */
	public static void main(String[] args) throws Exception {
		File settings = new File(args.length > 0 ? args[0]
				: System.getProperty("user.home") + File.separator + "AutoStarter.prop");
		AutoStarter autoStarter = new AutoStarter(settings);
		if (SystemTray.isSupported()) {
			TrayIcon trayIcon = new TrayIcon(IconHandling.getInstance()
					.getIcon(IconHandling.getInstance().getApplicationIcon(0, false)).getImage(), "AutoStarter",
					autoStarter.createMenu());
			trayIcon.setImageAutoSize(true);
			SystemTray.getSystemTray().add(trayIcon);
		}
		autoStarter.start();
	}
}
