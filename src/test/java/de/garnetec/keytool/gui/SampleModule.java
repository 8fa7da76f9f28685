package de.garnetec.keytool.gui;

import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.ModulManagementIf;

import de.garnetec.keytool.managedownloadkey.StoreDataIf;

import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;

/**
 * A module as a key's module.xml names it, with the constructor every module has; it remembers
 * what the host handed it.
 */
public class SampleModule implements ModulManagementIf {

	final Translation translation;
	final StatusLoggerIf statusLogger;
	final Module module;
	final LicenseIf licenseHandler;
	Locale locale;
	StoreDataIf storeData;
	int homeCalls;
	private final JTree navigation = new JTree();
	private final JLabel content = new JLabel("content");

	public SampleModule(Translation translation, StatusLoggerIf statusLogger, Module module, javax.swing.JFrame frame,
			KeyToolEventDispatcherInterface dispatcher, LicenseIf licenseHandler) {
		this.translation = translation;
		this.statusLogger = statusLogger;
		this.module = module;
		this.licenseHandler = licenseHandler;
	}

	public String getToolTipText() {
		return module.getName();
	}

	public String getExtraLargeIconUrl() {
		return IconHandling.getInstance().getViewer(3, false);
	}

	public String getModuleName() {
		return module.getName();
	}

	public String getModuleVersion() {
		return module.getVersion();
	}

	public int getModuleId() {
		return 99;
	}

	public int getSubModuleId() {
		return 1;
	}

	public String getModuleIdentifier() {
		return module.getClassName();
	}

	public String getSmallIconUrl() {
		return IconHandling.getInstance().getViewer(0, false);
	}

	public String getLargeIconUrl() {
		return IconHandling.getInstance().getViewer(2, false);
	}

	public boolean hasSmallIcon() {
		return true;
	}

	public boolean hasLargeIcon() {
		return true;
	}

	public boolean hasExtraLargeIcon() {
		return true;
	}

	public boolean hasOptionPanel() {
		return false;
	}

	public boolean isAltTarget() {
		return module.isAltTarget();
	}

	public boolean isDefaultTarget() {
		return module.isDefaultTarget();
	}

	public boolean isOneDriveAllowed() {
		return true;
	}

	public JComponent getNavigationComponent() {
		return navigation;
	}

	public JComponent getContentComponent() {
		return content;
	}

	public JComponent[] getAdditionalFunctionButtons() {
		return new JComponent[0];
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setResourceBundle(Translation resourceBundle) {
	}

	public void refreshGuiByConfigChange() {
	}

	public void addActionListenerToFunctionalButtons(ActionListener actionListener) {
	}

	public OptionPaneIf getOptionPanel() {
		return null;
	}

	public void deselectModule() {
	}

	public String getPropertyName() {
		return module.getPropertyName();
	}

	public String getDescription() {
		return module.getName();
	}

	public boolean isTargetConditionFullfilled(String configCondition, DownloadDataIf downloadData) {
		return true;
	}

	public void setStoreInterface(StoreDataIf storeData) {
		this.storeData = storeData;
	}

	public void setDateTimeFormats(DateFormat shortDate, DateFormat mediumDate, DateFormat longDate, DateFormat time) {
	}

	public DownloadDataIf getDownloadData() {
		return null;
	}

	public void home() {
		homeCalls++;
	}
}
