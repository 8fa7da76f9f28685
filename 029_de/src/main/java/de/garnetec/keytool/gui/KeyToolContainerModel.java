package de.garnetec.keytool.gui;

import de.garnetec.keytool.gui.dialog.OptionDialog;
import de.garnetec.keytool.gui.dialog.OptionDialogModel;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcher;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventListener;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.ManageDownloadkey;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.managedownloadkey.searchdownloadkey.SearchDownloadkey;
import de.garnetec.keytool.modules.ModulManagementIf;
import de.garnetec.keytool.update.UpdateKey;

import java.awt.CardLayout;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.jidesoft.dialog.StandardDialog;

/**
 * Model of the main window: starts the key handling (ManageDownloadkey, SearchDownloadkey, the
 * event dispatcher, the existence check of the starting drive and the update check) and loads the
 * modules a key lists in its Config\module.xml as tabs, by reflection through the constructor
 * every module has.
 */
public class KeyToolContainerModel implements DataChangedInformerIf {

	private static final String CLASS_NAME = KeyToolContainerModel.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/** version of the key tools, compared with the update server's version file */
	public static final String VERSION = "1.0";

	private final KeyToolContainer frame;
	private final String startingDrive;
	private final Translation translation;
	private final KeyToolEventDispatcher eventDispatcher;
	private ManageDownloadkey manageDownloadkey;
	private CardReaderLog cardReaderLog;
	/** loaded modules by class name */
	private final Hashtable modulesByClass = new Hashtable();
	/** modules in tab order */
	private final TreeSet moduleWrappers = new TreeSet();
	private volatile boolean loading = false;
	private String selectedTitle = "";

	public KeyToolContainerModel(KeyToolContainer frame, String startingDrive, Translation translation) {
		this.frame = frame;
		this.startingDrive = startingDrive;
		this.translation = translation;
		this.eventDispatcher = new KeyToolEventDispatcher(this);
	}

	/**
	 * Starts the event dispatcher, the check that the starting drive stays present, the key
	 * management on the starting drive, the polling for further keys and the update check.
	 */
	public void start() {
		Thread dispatcher = new Thread(eventDispatcher, "KeyTools - event dispatcher");
		dispatcher.setDaemon(true);
		dispatcher.start();

		if (startingDrive.length() > 0) {
			Thread existanceChecker = new Thread(new ExistanceChecker(startingDrive), "KeyTools - existance checker");
			existanceChecker.setDaemon(true);
			existanceChecker.start();
		}

		manageDownloadkey = new ManageDownloadkey(startingDrive, this, frame, translation, frame, true);
		manageDownloadkey.setStartingDrive();
		new SearchDownloadkey(true).addInformer(manageDownloadkey);

		final String propFile = startingDrive + SearchDownloadkey.STR_KEYTOOLS_PROP;
		Thread updater = new Thread("KeyTools - update check") {
			@Override
			public void run() {
				if (isUpdateActivated()) {
					UpdateKey.checkForUpdate(frame.getRootPane(), propFile, VERSION,
							IconHandling.getInstance().getApplicationIcon(2, false));
				}
			}
		};
		updater.setDaemon(true);
		updater.start();
	}

	/** The update check runs unless a connected key switched it off in the options. */
	private boolean isUpdateActivated() {
		Iterator it = manageDownloadkey.getAllDownloadDrives().iterator();
		while (it.hasNext()) {
			DownloadDataIf downloadData = (DownloadDataIf) it.next();
			if (downloadData.getProperty("keytool.common.updateactivated", "TRUE").equalsIgnoreCase("FALSE")) {
				return false;
			}
		}
		return true;
	}

	public KeyToolEventDispatcherInterface getEventDispatcher() {
		return eventDispatcher;
	}

	public ManageDownloadkey getManageDownloadkey() {
		return manageDownloadkey;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLicenseAvailable(int moduleId, int subModuleId) {
		return manageDownloadkey != null && manageDownloadkey.isLicenseAvailable(moduleId, subModuleId);
	}

	public boolean isTISCompactIIConnected() {
		if (manageDownloadkey == null) {
			return false;
		}
		Iterator it = manageDownloadkey.getAllDownloadDrives().iterator();
		while (it.hasNext()) {
			if (((DownloadDataIf) it.next()).isTISCompactKey_II()) {
				return true;
			}
		}
		return false;
	}

	/** @return the loaded module of that class, or null */
	public ModulManagementIf getModule(String className) {
		return (ModulManagementIf) modulesByClass.get(className);
	}

	// ---------------------------------------------------------------- tabs

	/**
	 * Shows the content and the function buttons of the module whose tab has that title.
	 *
	 * @return true when the tab belongs to a module
	 */
	public boolean newTabSelected(String title) {
		ModuleWrapper wrapper = findWrapper(title);
		if (wrapper == null) {
			return false;
		}
		ModuleWrapper old = findWrapper(selectedTitle);
		if (old != null && old != wrapper) {
			old.module.deselectModule();
		}
		selectedTitle = title;
		((CardLayout) frame.contentPanel.getLayout()).show(frame.contentPanel, title);
		showFunctionButtons(wrapper.module);
		return true;
	}

	/** The module's function buttons (texts in the current language) go to the function panel. */
	private void showFunctionButtons(ModulManagementIf module) {
		frame.functionPanel.removeAll();
		JComponent[] buttons = module.getAdditionalFunctionButtons();
		for (int i = 0; i < buttons.length; i++) {
			frame.functionPanel.add(buttons[i]);
		}
		frame.functionPanel.revalidate();
		frame.functionPanel.repaint();
	}

	/** The selected tab was selected again: its module goes back to its start view. */
	public void homeSelection() {
		ModuleWrapper wrapper = findWrapper(selectedTitle);
		if (wrapper != null) {
			wrapper.module.home();
		}
	}

	private ModuleWrapper findWrapper(String title) {
		Iterator it = moduleWrappers.iterator();
		while (it.hasNext()) {
			ModuleWrapper wrapper = (ModuleWrapper) it.next();
			if (wrapper.module.getModuleName().equals(title)) {
				return wrapper;
			}
		}
		return null;
	}

	/** Shows or hides the card reader log. */
	public void toggleButtonPressed() {
		CardReaderLog log = getCardReaderLog();
		if (log.isVisible()) {
			log.setVisible(false);
		} else {
			log.pack();
			log.setLocationRelativeTo(frame);
			log.setVisible(true);
		}
	}

	private synchronized CardReaderLog getCardReaderLog() {
		if (cardReaderLog == null) {
			cardReaderLog = new CardReaderLog(translation.getString("KEYTOOLS_COMMON_CARDREADER_LOG"),
					translation.getString("KEYTOOLS_COMMON_CARDREADER_LOG_MSG"),
					IconHandling.getInstance().getCardReaderOK(2, false));
		}
		return cardReaderLog;
	}

	void logCardReader(String text) {
		getCardReaderLog().addString(text);
	}

	/** Shows the about dialog with the version of every loaded module. */
	public void openAboutDialog() {
		String[][] modules = new String[moduleWrappers.size()][];
		int i = 0;
		for (Iterator it = moduleWrappers.iterator(); it.hasNext(); i++) {
			ModulManagementIf module = ((ModuleWrapper) it.next()).module;
			modules[i] = new String[] { module.getSmallIconUrl(), module.getModuleName(), module.getModuleVersion() };
		}
		AboutDialog dialog = new AboutDialog(translation.getString("KEYTOOLS_COMMON_ABOUT_TITLE"),
				translation.getString("KEYTOOLS_COMMON_ABOUT_MSG") + " " + VERSION,
				IconHandling.getInstance().getApplicationIcon(2, false), modules);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	/**
	 * Options of the connected keys (language, country, archive folder, file-name scheme, update)
	 * plus the option panes of the modules whose licence the keys hold. Accepted changes are
	 * stored on every key.
	 */
	public void openOptionDialog() {
		ArrayList drives = manageDownloadkey.getAllDownloadDrives();
		ArrayList optionPanes = new ArrayList();
		for (Iterator it = moduleWrappers.iterator(); it.hasNext();) {
			ModulManagementIf module = ((ModuleWrapper) it.next()).module;
			if (module.hasOptionPanel()) {
				OptionPaneIf pane = module.getOptionPanel();
				if (isLicenseAvailable(pane.getModuleId(), pane.getSubModuleId())) {
					optionPanes.add(pane);
				}
			}
		}
		OptionDialog dialog = new OptionDialog(frame, translation.getString("KEYTOOLS_COMMON_OPTIONS_TITLE"),
				translation.getString("KEYTOOLS_COMMON_OPTIONS_MSG"),
				IconHandling.getInstance().getConfiguration(2, false), translation, drives);
		OptionDialogModel optionModel = new OptionDialogModel(dialog, drives, optionPanes, translation);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		if (dialog.getDialogResult() == StandardDialog.RESULT_AFFIRMED && optionModel.hasChangedData()) {
			applyOptions(optionModel.getProperties(), dialog.hasLanguageChanged(), drives);
		}
	}

	/** Stores the options on every connected key and applies scheme and language. */
	void applyOptions(Properties properties, boolean languageChanged, ArrayList drives) {
		for (Iterator it = drives.iterator(); it.hasNext();) {
			DownloadDataIf downloadData = (DownloadDataIf) it.next();
			if (downloadData.isArchiveFolder() || downloadData.isSDCard()) {
				continue;
			}
			try {
				manageDownloadkey.storeKeyToolConfig(downloadData.getApplicationDriveName(),
						downloadData.getSerialNumber(), properties);
			} catch (Exception ex) {
				LOGGER.log(Level.WARNING, "options not stored", ex);
			}
			if (languageChanged) {
				translation.setNewLocale(frame, new Locale(properties.getProperty("keytool.common.language", "en")),
						downloadData, false);
			}
		}
		String scheme = properties.getProperty("keytool.common.filenamescheme");
		if (scheme != null) {
			manageDownloadkey.setNewGlobalNamingConvention(Integer.parseInt(scheme));
		}
		for (Iterator it = moduleWrappers.iterator(); it.hasNext();) {
			ModulManagementIf module = ((ModuleWrapper) it.next()).module;
			if (languageChanged) {
				module.setResourceBundle(translation);
				module.setLocale(Locale.getDefault());
			}
			module.refreshGuiByConfigChange();
		}
		ModuleWrapper selected = findWrapper(selectedTitle);
		if (selected != null) {
			showFunctionButtons(selected.module);
		}
	}

	// ---------------------------------------------------------------- module loading

	/**
	 * Loads the modules of a key's module.xml that are not loaded yet: the class is taken from the
	 * module's jar (relative to the key's application drive) or else from the class path, and is
	 * built through (Translation, StatusLoggerIf, Module, JFrame, KeyToolEventDispatcherInterface,
	 * LicenseIf).
	 */
	@Override
	public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
		loading = true;
		try {
			Iterator it = modules.iterator();
			while (it.hasNext()) {
				Module module = (Module) it.next();
				if (modulesByClass.get(module.getClassName()) != null) {
					continue;
				}
				try {
					final ModulManagementIf instance = loadModule(module, downloadData);
					modulesByClass.put(module.getClassName(), instance);
					final ModuleWrapper wrapper = new ModuleWrapper(instance, instance.getNavigationComponent() != null,
							module.getOrderId());
					runOnEdt(new Runnable() {
						public void run() {
							addTab(wrapper);
						}
					});
					if (instance instanceof DataChangedInformerIf) {
						DataChangedInformerIf informer = (DataChangedInformerIf) instance;
						manageDownloadkey.addInformer(informer);
						// the module has missed the drives announced before it was loaded
						informer.newDrivesAvailable(manageDownloadkey.getAllDownloadDrives());
					}
				} catch (Throwable ex) {
					LOGGER.log(Level.WARNING, "module " + module.getClassName() + " not loaded", ex);
					frame.showMessage(translation.getString("KEYTOOLS_COMMON_MODULE_NOT_LOADED") + " " + module.getName(), 10);
				}
			}
		} finally {
			loading = false;
		}
	}

	ModulManagementIf loadModule(Module module, DownloadDataIf downloadData) throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		String jar = module.getJar();
		if (jar != null && jar.length() > 0) {
			File jarFile = new File(downloadData.getApplicationDriveName() + jar);
			if (jarFile.exists()) {
				loader = new URLClassLoader(new URL[] { jarFile.toURI().toURL() }, loader);
			}
		}
		Class moduleClass = Class.forName(module.getClassName(), true, loader);
		Constructor constructor = moduleClass.getConstructor(new Class[] { Translation.class, StatusLoggerIf.class,
				Module.class, JFrame.class, KeyToolEventDispatcherInterface.class, LicenseIf.class });
		ModulManagementIf instance = (ModulManagementIf) constructor.newInstance(new Object[] { translation, frame,
				module, frame, eventDispatcher, frame });
		instance.setResourceBundle(translation);
		instance.setLocale(Locale.getDefault());
		instance.setStoreInterface(manageDownloadkey);
		Locale locale = Locale.getDefault();
		instance.setDateTimeFormats(DateFormat.getDateInstance(DateFormat.SHORT, locale),
				DateFormat.getDateInstance(DateFormat.MEDIUM, locale), DateFormat.getDateInstance(DateFormat.LONG, locale),
				DateFormat.getTimeInstance(DateFormat.MEDIUM, locale));
		instance.addActionListenerToFunctionalButtons(frame.getCtrl());
		if (instance instanceof KeyToolEventListener) {
			eventDispatcher.addKeyToolEventListener((KeyToolEventListener) instance);
		}
		return instance;
	}

	/** Inserts the module's tab at its place by order id. */
	private void addTab(ModuleWrapper wrapper) {
		frame.getCtrl().inc();
		try {
			moduleWrappers.add(wrapper);
			ModulManagementIf module = wrapper.module;
			if (wrapper.hasTab) {
				IconHandling icons = IconHandling.getInstance();
				frame.outlookTabbedPane.addTab(module.getModuleName(), icons.getIcon(module.getLargeIconUrl()),
						icons.getIcon(module.getSmallIconUrl()), module.getNavigationComponent(), module.getToolTipText());
				frame.contentPanel.add(module.getContentComponent(), module.getModuleName());
			}
			if (module.isDefaultTarget() || moduleWrappers.size() == 1) {
				int index = indexOfTab(module.getModuleName());
				if (index >= 0) {
					frame.outlookTabbedPane.setSelectedIndex(index);
					newTabSelected(module.getModuleName());
					frame.getCtrl().setIndex(index);
				}
			}
		} finally {
			frame.getCtrl().dec();
		}
	}

	private int indexOfTab(String title) {
		for (int i = 0; i < frame.outlookTabbedPane.getTabCount(); i++) {
			if (frame.outlookTabbedPane.getTitleAt(i).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	private static void runOnEdt(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception ex) {
				LOGGER.log(Level.WARNING, "tab not added", ex);
			}
		}
	}

	@Override
	public void removedModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
		// modules stay loaded while the program runs; their data follows removedDrivesAvailable
	}

	@Override
	public void newDrivesAvailable(ArrayList drives) {
		frame.showMessage(translation.getString("KEYTOOLS_COMMON_NEW_DRIVE"), 5);
	}

	@Override
	public void removedDrivesAvailable(ArrayList drives) {
		frame.showMessage(translation.getString("KEYTOOLS_COMMON_REMOVED_DRIVE"), 5);
	}

	@Override
	public void newDriveAvailable(DownloadDataIf downloadData) {
	}

	@Override
	public void newFilesAvailable(String[] files, DownloadDataIf downloadData) {
		if (files.length > 0) {
			frame.showFilename(files[files.length - 1]);
		}
	}

	@Override
	public void removedFilesAvailable(String[] files, DownloadDataIf downloadData) {
	}
}
