/*
 * A contract that each tool module implements so the host application can use it. It covers
 * identity and version values, icon URLs with matching presence checks, and the navigation,
 * content and extra button components. The host passes in locale, translations, date formats and a
 * store interface, and asks for download data and whether a target condition holds.
 */
package de.garnetec.keytool.modules;

import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.StoreDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.JComponent;

public interface ModulManagementIf {

	public String getToolTipText();

	public String getExtraLargeIconUrl();
	
	public String getModuleName();

	public String getModuleVersion();
	
	public int getModuleId();

	public int getSubModuleId();

	public String getModuleIdentifier();

	public String getSmallIconUrl();

	public String getLargeIconUrl();

	public boolean hasSmallIcon();

	public boolean hasLargeIcon();

	public boolean hasExtraLargeIcon();

	public boolean hasOptionPanel();

	public boolean isAltTarget();

	public boolean isDefaultTarget();

	public boolean isOneDriveAllowed();

	public JComponent getNavigationComponent();

	public JComponent getContentComponent();

	public JComponent[] getAdditionalFunctionButtons();

	public void setLocale(Locale locale);

	public void setResourceBundle(Translation resourceBundle);

	public void refreshGuiByConfigChange();

	public void addActionListenerToFunctionalButtons(ActionListener actionListener);

	public OptionPaneIf getOptionPanel();

	public void deselectModule();

	public String getPropertyName();

	public String getDescription();

	/**
	 * The host passes the store here; the interface says nothing about when this must happen
	 * relative to the other setters.
	 */
	void setStoreInterface(StoreDataIf handleConfigFileInterface);

	void setDateTimeFormats(DateFormat formatterShortIn, DateFormat formatterLongIn, DateFormat formatterTimeIn,
			DateFormat formatterDateLongIn);

	DownloadDataIf getDownloadData();

	/**
	 * Both the condition string and the download data are supplied by the caller.
	 */
	public boolean isTargetConditionFullfilled(String configCondition, DownloadDataIf downloadData);

	public void home();
}
