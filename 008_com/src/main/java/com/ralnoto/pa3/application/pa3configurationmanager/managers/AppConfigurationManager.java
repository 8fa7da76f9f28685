/*
 * Keeps the user's preferences, the installed-module registry data and the product license state
 * behind one lazily created instance, which the three returned interfaces all share. Preferences
 * are read once from a per-version file in the user's home folder when the instance is built. Each
 * setter changes the in-memory model and then calls apply(), which rewrites the whole file and
 * tells every data view that settings changed. Registry data is not loaded by the constructor;
 * setAppRegistryManager must run first, or the install-path and mandatory-path queries will find
 * empty maps. License checks go through LicenseChecker with two feature ids, tried in order, and
 * the first check result is cached for the life of the process.
 */
package com.ralnoto.pa3.application.pa3configurationmanager.managers;

import com.ralnoto.eu.commonthirdparty.licensing.LicenseChecker;
import com.ralnoto.pa3.application.pa3configurationmanager.interfaces.AppConfigurationInterface;
import com.ralnoto.pa3.application.pa3configurationmanager.interfaces.AppLicenseManagerInterface;
import com.ralnoto.pa3.application.pa3configurationmanager.interfaces.AppUserPreferenceInterface;
import com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel.SearchableModel;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppModuleSettings;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppLicenseErrorDialog;
import com.ralnoto.pa3.application.pa3guiapplication.exceptions.AppRegistryPathNotFoundException;
import com.ralnoto.pa3.application.pa3guiapplication.exceptions.AppSettingsException;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppCommandLineManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppRegistryManager;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppDataViewSettingsModel;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppExternalToolAssociationModel;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppResultArchiveModel;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppUserConfigurationModel;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppViewLayoutSettingsModel;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants.PA3_STATUS;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface.PA3_MODULE_TYPE;
import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3DataViewSettings;
import com.ralnoto.pa3.frm.resources.Pa3Font;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;

/**
 * Implements all three configuration interfaces at once, so callers holding any of the three views
 * reach the same model and file.
 */
public final class AppConfigurationManager implements AppConfigurationInterface, AppUserPreferenceInterface, AppLicenseManagerInterface {
    private static AppConfigurationManager m_Instance = null;

    /**
     * Feature ids passed to LicenseChecker; the first is always tried before the second, and both
     * share m_SessionVersion.
     */
    private static String              m_SessionFeaturePa3 = "MX787401A-033";
    private static String              m_SessionFeaturePa2 = "MX787401A-015";
    private static String              m_SessionVersion = "001";

    private static Logger m_Logger = null;

    /**
     * Source of the registry values; the constructor's default instance is replaced by
     * setAppRegistryManager, which is also what triggers loading.
     */
    private AppRegistryManager m_Registry = null;
    /**
     * Whole preference state; it is serialized as one object, so a partial write is never
     * attempted.
     */
    private AppUserConfigurationModel m_ConfigModel = null;

    /**
     * Filled only at the end of a successful loadModulesRegistryInfo; a type is present as a key
     * only if its whole registry pass finished.
     */
    private HashMap<PA3_MODULE_TYPE, ArrayList<AppModuleSettings>> m_InstalledModulesInfo;
    private HashMap<String, String> m_BaseRegistryInfo;
    /**
     * Holds only the subkey name, not its category, so equal names under different categories
     * cannot be told apart here.
     */
    private ArrayList<String> m_InstalledModulesWithIncorrectInfo;

    /**
     * Static and cached by checkLicense: once m_IsLicenseChecked is true, m_IsLicensed is returned
     * without asking LicenseChecker again.
     */
    private static transient boolean m_IsLicensed = false;
    private static transient boolean m_IsLicenseChecked = false;

    static {
        m_Logger = Logger.getLogger(AppConfigurationManager.class);
    }


    /**
     * Only getInstance calls this, so the preferences file is read at most once per process.
     */
    private AppConfigurationManager() {
        m_Registry = new AppRegistryManager();
        m_BaseRegistryInfo = new HashMap<>();
        m_InstalledModulesInfo = new HashMap<>();
        m_InstalledModulesWithIncorrectInfo = new ArrayList<>();
        deserializeConfiguration();
    }

    /**
     * Any read, class or cast failure, including a missing file on first run, falls back to a
     * fresh default model, so m_ConfigModel is never left null here.
     */
    private synchronized void deserializeConfiguration() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getUserPreferencesFilePath()))) {
            m_ConfigModel = (AppUserConfigurationModel)in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            m_ConfigModel = new AppUserConfigurationModel();
        }
    }

    /**
     * These three return the static singleton rather than this; both are the same object whenever
     * the instance came from getInstance.
     */
    public AppLicenseManagerInterface getLicenseManagerInterface() {
        return m_Instance;
    }

    public AppConfigurationInterface getApplicationConfigurationInterface() {
        return m_Instance;
    }

    public AppUserPreferenceInterface getUserPreferenceInterface() {
        return m_Instance;
    }

    /**
     * Saves the whole model by truncating and rewriting the preferences file, then notifies data
     * views; if opening or writing throws, the error is only logged and no view is notified.
     */
    private synchronized void apply() {
        try (ObjectOutputStream out = openUserPreferencesFile()) {
            // Make sure the file is opened successfully before any write operation
            assert out != null;
            out.writeObject(m_ConfigModel);
            out.flush();

            // notify data views
            for (Pa3DataViewInterface dataView : AppModuleManager.getInstance().getDataViews()) {
                // Views without a settings interface are skipped, not treated as errors.
                if (dataView.getDataViewSettingsInterface() != null) {
                    dataView.getDataViewSettingsInterface().onAppSettingsChanged();
                }
            }
        } catch (Exception e) {
            m_Logger.error(Pa3Utils.exceptionToString(e));
        }
    }

    /**
     * Returns true once the model is updated, even when apply() only logged a write failure.
     */
    @Override
    public boolean setDefaultLayoutName(String aLayoutName) {
        m_ConfigModel.setDefaultLayoutName(aLayoutName);
        apply();
        return true;
    }

    @Override
    public String getDefaultLayoutName() {
        return m_ConfigModel.getDefaultLayoutName();
    }

    @Override
    public boolean setResultSet(AppResultArchiveModel aResultModel) {
        m_ConfigModel.setResultSet(aResultModel);
        apply();
        return true;
    }

    @Override
    public AppResultArchiveModel getResultSet() {
        return m_ConfigModel.getResultSet();
    }

    @Override
    public List<AppExternalToolAssociationModel> getLinks() {
        return m_ConfigModel.getLinks();
    }

    /**
     * Rejects the list as a whole: a null or empty list, or any single link whose isValid() is
     * false, leaves the stored links unchanged and nothing is written.
     */
    @Override
    public boolean setLinks(List<AppExternalToolAssociationModel> aLinks) {
        if (aLinks == null || aLinks.isEmpty()) {
            return false;
        }

        for (AppExternalToolAssociationModel link : aLinks) {
            if (!link.isValid()) {
                return false;
            }
        }

        m_ConfigModel.setLinks(aLinks);
        apply();

        return true;
    }

    /**
     * A null layout, or a null or empty name, is refused before the model is touched, so no file
     * write happens.
     */
    @Override
    public boolean storeViewLayout(String aName, AppViewLayoutSettingsModel aLayout) {
        if (aLayout == null || aName == null || aName.isEmpty()) {
            return false;
        }
        m_ConfigModel.saveViewLayout(aName, aLayout);
        apply();
        return true;
    }

    @Override
    public void removeLayout(String aName) {
        m_ConfigModel.removeViewLayout(aName);
        apply();
    }

    /**
     * When the model has no layouts, a new empty map is returned; entries put into it are not
     * stored in the model.
     */
    @Override
    public Map<String, AppViewLayoutSettingsModel> getViewLayouts() {
        Map<String, AppViewLayoutSettingsModel> layoutModel = m_ConfigModel.getViewLayouts();
        if (layoutModel != null) {
            return layoutModel;
        } else {
            return new HashMap<>();
        }
    }

    @Override
    public Pa3DataViewSettings getDataViewSettings(String aViewId) {
        return m_ConfigModel.getDataViewSettings(aViewId);
    }

    /**
     * Only four keys have an answer; any other key yields null, so callers must check for it.
     */
    @Override
    public Object getSharedAppSettings(Pa3AppDataViewManagerInterface.SHARED_SETTINGS_KEY aKey) {
        switch (aKey) {
            case KEY_APP_LINK_MESSAGE_ENABLED:
                // True only when a link named exactly "MESSAGE" exists and its command line is
                // non-empty.
                return isLinkedAppSettingsEnabled("MESSAGE");

            case KEY_APP_WINDOW_POSITION:
                return m_ConfigModel.getWindowPosition();

            case KEY_APP_WINDOW_MAXIMIZED:
                return m_ConfigModel.isWindowMaximised();

            case KEY_APP_SEARCH_RESULTS_HISTORY:
                return m_ConfigModel.getSearchHistory();

            default:
                return null;
        }
    }

    @Override
    public AppDataViewSettingsModel getDataViewSettingsModel(String aViewId) {
        return m_ConfigModel.getDataViewSettingsModel(aViewId);
    }

    @Override
    public void setDefaultModuleSettings(String aBaseName, Pa3DataViewSettings aSettings) {
        m_ConfigModel.setDefaultModuleSettings(aBaseName, aSettings);
        apply();
    }

    @Override
    public Pa3DataViewSettings getDefaultModuleSettings(String aBaseName) {
        return m_ConfigModel.getDefaultModuleSettings(aBaseName);
    }

    /**
     * With the command-line license check disabled, this returns true with no dialog. Otherwise it
     * needs both the cached check and a successful license request; on any failure the error
     * dialog is shown and false is returned.
     */
    @Override
    public boolean checkProductLicense() {
        if (AppCommandLineManager.isLicenseCheckEnabled()) {
            // Built before the try so the same dialog serves the failure branches and the
            // UnsatisfiedLinkError case, which is raised when a native library method cannot be
            // linked.
            final AppLicenseErrorDialog errorDialog = new AppLicenseErrorDialog(AppCore.getInstance());
            try {
                if (checkLicense()) {
                    if (getProductOptionLicenses() == PA3_STATUS.STATUS_OK) {
                        return true;
                    } else  {
                        // The request step failed, so both features are released before the dialog
                        // appears, leaving no partial hold.
                        releaseProductLicenses();
                        errorDialog.showLicenseErrorDialog();
                    }
                } else {
                    errorDialog.showLicenseErrorDialog();
                }
            } catch (UnsatisfiedLinkError aException) {
                m_Logger.info("UnsatisfiedLinkError: " + aException.toString());
                errorDialog.showLicenseErrorDialog();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The second feature is requested only when the first request fails, because ||
     * short-circuits; either success gives STATUS_OK.
     */
    @Override
    public PA3_STATUS getProductOptionLicenses() {
        LicenseChecker licenseCheck = new LicenseChecker();

        boolean licensed = licenseCheck.requestLicense(m_SessionFeaturePa3, m_SessionVersion) ||
                           licenseCheck.requestLicense(m_SessionFeaturePa2, m_SessionVersion);

        if (licensed) {
            return PA3_STATUS.STATUS_OK;
        } else {
            return PA3_STATUS.STATUS_FAIL;
        }
    }

    /**
     * Releases both features whichever one was granted, so it can run after any outcome of
     * getProductOptionLicenses.
     */
    @Override
    public void releaseProductLicenses() {
        LicenseChecker licenseCheck = new LicenseChecker();
        licenseCheck.releaseLicense(m_SessionFeaturePa3, m_SessionVersion);
        licenseCheck.releaseLicense(m_SessionFeaturePa2, m_SessionVersion);
    }

    /**
     * Stores position and maximized flag together and writes the file once for both.
     */
    public void saveWindowPosition(int aX, int aY, int aW, int aH, boolean aIsMaximized) {
        m_ConfigModel.setWindowPosition(aX, aY, aW, aH);
        m_ConfigModel.setWindowMaximised(aIsMaximized);
        apply();
    }

    /**
     * A null model makes this a silent no-op; nothing is written.
     */
    public void saveSearchHistory(SearchableModel aSearchHistoryModel) {
       if (m_ConfigModel != null) {
           m_ConfigModel.setSearchHistory(aSearchHistoryModel);
           apply();
       }
    }

    /**
     * Stops at the first link whose name matches, so a later link with the same name is never
     * considered.
     */
    private boolean isLinkedAppSettingsEnabled(String aLinkedAppKeyName) {
        for (AppExternalToolAssociationModel settingLinkModel : m_ConfigModel.getLinks()) {
            if (settingLinkModel.getName().equals(aLinkedAppKeyName)) {
                return !settingLinkModel.getCommandLine().isEmpty();
            }
        }

        return false;
    }

    /**
     * Reads InstallPath and DebugLogPath under the key returned by getVersion(); a null or empty
     * value is left out of the map, which later makes isAllMandatoryPathsCorrect false. If the
     * first read throws, the second is not tried.
     */
    private boolean loadBaseRegistryInfo() {
        boolean ret = true;

        try {
            String baseInstallPath = m_Registry.readString(m_Registry.getVersion(), "InstallPath");
            if (baseInstallPath != null && !baseInstallPath.isEmpty()) {
                m_BaseRegistryInfo.put("InstallPath", baseInstallPath);
            }

            String baseDebugLogPath = m_Registry.readString(m_Registry.getVersion(), "DebugLogPath");
            if (baseDebugLogPath != null && !baseDebugLogPath.isEmpty()) {
               m_BaseRegistryInfo.put("DebugLogPath", baseDebugLogPath);
            }
        } catch (AppSettingsException aException) {
            m_Logger.error("Some of base application settings (InstallPath and/or DebugLogPath) are absent.");
            ret = false;
        }

        return ret;
    }

    /**
     * CommonModules and DataViewModules must each have at least one subkey, or the method throws
     * to its own catch, logs and returns false; the other three categories may be empty. A bad
     * entry is logged and recorded by name, and the rest of its category is still read.
     */
    private boolean loadModulesRegistryInfo() {
        boolean ret = true;

        // Results gather in local lists and reach m_InstalledModulesInfo only after every category
        // is read, so an exception partway leaves no new type keys in the map.
        ArrayList<AppModuleSettings> commonModulesInfo = new ArrayList<AppModuleSettings>();
        ArrayList<AppModuleSettings> dataViewModulesInfo = new ArrayList<AppModuleSettings>();
        ArrayList<AppModuleSettings> logImportModulesInfo = new ArrayList<AppModuleSettings>();
        ArrayList<AppModuleSettings> decoderModulesInfo = new ArrayList<AppModuleSettings>();
        ArrayList<AppModuleSettings> exporterModulesInfo = new ArrayList<AppModuleSettings>();

        try {
            // Read common modules keys
            List<String> commonModulesKeys = m_Registry.readStringSubKeys("Plugins\\CommonModules");
            if (commonModulesKeys.size() > 0) {
                for (String commonModuleKey : commonModulesKeys) {
                    AppModuleSettings settings = createModuleInfo("Plugins\\CommonModules\\" + commonModuleKey + "\\");
                    if (settings != null && settings.isAllSettingsCorrect()) {
                        commonModulesInfo.add(settings);
                    } else {
                        m_Logger.error("Plugins\\CommonModules\\" + commonModuleKey + " has incorrect value.");
                        // This list is never cleared in the code shown, so each load appends to
                        // what earlier loads recorded.
                        m_InstalledModulesWithIncorrectInfo.add(commonModuleKey);
                    }
                }
            } else {
               // Only the absence of any subkey throws here; if every common subkey is bad, the
               // list stays empty and isAllMandatoryPathsCorrect catches that with its size check.
               throw new AppSettingsException("Plugins\\CommonModules has incorrect value.");
            }

            // Read DataView modules keys
            List<String> dataViewModulesKeys = m_Registry.readStringSubKeys("Plugins\\DataViewModules");
            if (dataViewModulesKeys.size() > 0) {
                for (String dataViewModuleKey : dataViewModulesKeys) {
                    AppModuleSettings settings = createModuleInfo("Plugins\\DataViewModules\\" + dataViewModuleKey + "\\");
                    if (settings != null && settings.isAllSettingsCorrect()) {
                        dataViewModulesInfo.add(settings);
                    } else {
                        m_Logger.error("Plugins\\DataViewModules\\" + dataViewModuleKey + " has incorrect value.");
                        m_InstalledModulesWithIncorrectInfo.add(dataViewModuleKey);
                    }
                }
            } else {
                throw new AppSettingsException("Plugins\\DataViewModules has incorrect value.");
            }

            // Read LogImport modules keys
            List<String> logImportModulesKeys = m_Registry.readStringSubKeys("Plugins\\DataImportModules");
            if (logImportModulesKeys.size() > 0) {
                for (String logImportModuleKey : logImportModulesKeys) {
                    AppModuleSettings settings = createModuleInfo("Plugins\\DataImportModules\\" + logImportModuleKey + "\\");
                    if (settings != null && settings.isAllSettingsCorrect()) {
                        logImportModulesInfo.add(settings);
                    } else {
                        m_Logger.error("Plugins\\DataImportModules\\" + logImportModuleKey + " has incorrect value.");
                        m_InstalledModulesWithIncorrectInfo.add(logImportModuleKey);
                    }
                }
            }

            // Read Decoder modules keys
            List<String> decoderModulesKeys = m_Registry.readStringSubKeys("Plugins\\DecoderModules");
            if (decoderModulesKeys.size() > 0) {
                for (String decoderModuleKey : decoderModulesKeys) {
                    AppModuleSettings settings = createModuleInfo("Plugins\\DecoderModules\\" + decoderModuleKey + "\\");
                    if (settings != null && settings.isAllSettingsCorrect()) {
                        decoderModulesInfo.add(settings);
                    } else {
                        m_Logger.error("Plugins\\DecoderModules\\" + decoderModuleKey + " has incorrect value.");
                        m_InstalledModulesWithIncorrectInfo.add(decoderModuleKey);
                    }
                }
            }

            // Read Exporter  modules keys
            List<String> exporterModulesKeys = m_Registry.readStringSubKeys("Plugins\\ExportModules");
            if (exporterModulesKeys.size() > 0) {
                for (String exportModuleKey : exporterModulesKeys) {
                    AppModuleSettings settings = createModuleInfo("Plugins\\ExportModules\\" + exportModuleKey + "\\");
                    if (settings != null && settings.isAllSettingsCorrect()) {
                        exporterModulesInfo.add(settings);
                    } else {
                        m_Logger.error("Plugins\\ExportModules\\" + exportModuleKey + " has incorrect value.");
                        m_InstalledModulesWithIncorrectInfo.add(exportModuleKey);
                    }
                }
            }

            // Fill installed modules info with data
            m_InstalledModulesInfo.put(PA3_MODULE_TYPE.TYPE_COMMON, commonModulesInfo);
            m_InstalledModulesInfo.put(PA3_MODULE_TYPE.TYPE_DATA_VIEW, dataViewModulesInfo);
            m_InstalledModulesInfo.put(PA3_MODULE_TYPE.TYPE_LOG_IMPORT, logImportModulesInfo);
            m_InstalledModulesInfo.put(PA3_MODULE_TYPE.TYPE_DECODER, decoderModulesInfo);
            m_InstalledModulesInfo.put(PA3_MODULE_TYPE.TYPE_LOG_EXPORTER, exporterModulesInfo);
        } catch (AppSettingsException | AppRegistryPathNotFoundException e) {
            m_Logger.error(Pa3Utils.exceptionToString(e));
            ret = false;
        }

        return ret;
    }

    /**
     * Builds settings from the key's InstallPath and Version values; a failed read is logged and
     * gives null, which callers treat like incorrect settings.
     */
    private AppModuleSettings createModuleInfo(String aRegModuleKey) {
        AppModuleSettings moduleSettings = null;

        try {
            moduleSettings = new AppModuleSettings(m_Registry.readString(aRegModuleKey, "InstallPath"),
                                                   m_Registry.readString(aRegModuleKey, "Version"));
        } catch (AppSettingsException e) {
            m_Logger.error(Pa3Utils.exceptionToString(e));
        }

        return moduleSettings;
    }

    /**
     * Loads the bundled TrueType font at size 12 and makes it the system font and every Swing
     * default font; if loading gives null, the UI defaults are left untouched and false is
     * returned.
     */
    public boolean loadFont() {
        Font font = Pa3Font.load("/com/ralnoto/pa3/frm/resources/fonts/AG_Helvetica_Regular.ttf", 12);
        if (font != null) {
            Pa3Font.setSystemFont(font);
            setUIFont(new FontUIResource(Pa3Font.getSystemFont()));
            return true;
        }

        return false;
    }

    // Replaces every font in the UI defaults with the given font, keeping each entry's style
    private void setUIFont(FontUIResource aFont) {
        Enumeration<Object> keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            // Only FontUIResource entries are replaced, so fonts that components set on their own
            // are not affected.
            if (value != null && value instanceof javax.swing.plaf.FontUIResource) {
                FontUIResource orig = (FontUIResource) value;
                Font font = new Font(aFont.getFontName(), orig.getStyle(), aFont.getSize());
                UIManager.put(key, new FontUIResource(font));
            }
        }
    }

    /**
     * True only when both base keys exist, all five module types were stored by a finished pass,
     * and at least one common module is valid; the data view list, for example, may be empty and
     * still pass.
     */
    public boolean isAllMandatoryPathsCorrect() {
        Set<PA3_MODULE_TYPE> moduleTypes = m_InstalledModulesInfo.keySet();
        Set<String> baseTypes = m_BaseRegistryInfo.keySet();

        return baseTypes.contains("InstallPath")     &&
               baseTypes.contains("DebugLogPath")    &&
               moduleTypes.contains(PA3_MODULE_TYPE.TYPE_DATA_VIEW) &&
               moduleTypes.contains(PA3_MODULE_TYPE.TYPE_DECODER) &&
               moduleTypes.contains(PA3_MODULE_TYPE.TYPE_LOG_IMPORT) &&
               moduleTypes.contains(PA3_MODULE_TYPE.TYPE_COMMON) &&
               moduleTypes.contains(PA3_MODULE_TYPE.TYPE_LOG_EXPORTER) &&
               m_InstalledModulesInfo.get(PA3_MODULE_TYPE.TYPE_COMMON).size() > 0;
    }

    /**
     * Returns the live list, not a copy, so caller changes show up in later calls.
     */
    public ArrayList<String> getIncorrectModulesInfo() {
        return m_InstalledModulesWithIncorrectInfo;
    }

    /**
     * The order matters: base info and then module info are read from the new registry, and both
     * write into the maps the query methods use. Their boolean results are dropped;
     * isAllMandatoryPathsCorrect is how callers learn whether loading worked.
     */
    public void setAppRegistryManager(AppRegistryManager aRegistry) {
        m_Registry = aRegistry;
        loadBaseRegistryInfo();
        loadModulesRegistryInfo();
    }

    /**
     * Synchronized so two threads calling at once cannot build two instances and read the
     * preferences file twice.
     */
    public static synchronized AppConfigurationManager getInstance() {

        if (m_Instance == null) {
            m_Instance = new AppConfigurationManager();
        }

        return m_Instance;
    }

    /**
     * The flag is set before the check runs, so if LicenseChecker throws (for example
     * UnsatisfiedLinkError), m_IsLicensed stays false and later calls return false without
     * retrying.
     */
    private static boolean checkLicense() {
        if (m_IsLicenseChecked == false) {
            m_IsLicenseChecked = true;
            LicenseChecker licenseCheck = new LicenseChecker();
            m_IsLicensed = licenseCheck.checkLicense(m_SessionFeaturePa3, m_SessionVersion) ||
                           licenseCheck.checkLicense(m_SessionFeaturePa2, m_SessionVersion);
        }

        return m_IsLicensed;
    }

    /**
     * Appends the fixed file name to the versioned folder path from getUserPreferencesFolderPath.
     */
    static String getUserPreferencesFilePath() {
        final String userPreferencesFolder = getUserPreferencesFolderPath();
        assert userPreferencesFolder != null : "User preference folder could't be null";
        return String.format("%s%s%s", userPreferencesFolder, File.separator, "UserPreferences.cfg");
    }

    /**
     * Builds home, separator, the preferences folder constant, separator, version, so each
     * implementation version keeps its own preferences file. When the version is reported as
     * "N/A", the path ends in a separator and that shared, unversioned folder is used instead.
     */
    private static String getUserPreferencesFolderPath() {
        final String currentUserDirectory = System.getProperty("user.home");
        if (currentUserDirectory == null) {
            return null;
        }
        String version = Pa3Utils.getImplementationVersion(AppCore.class);
        if (version.equals("N/A")) {
            version = "";
        }
        return String.format("%s%s%s%s%s",
                currentUserDirectory, File.separator, Pa3Constants.USER_PREFERENCES_FOLDER, File.separator, version);
    }

    /**
     * Creates the folder when it is missing or is not a directory; mkdirs returns false when a
     * plain file already holds that path, which becomes an IOException. The FileOutputStream
     * truncates any existing file.
     */
    private static ObjectOutputStream openUserPreferencesFile() throws IOException {
        final String userPreferencesFolderString = getUserPreferencesFolderPath();
        if (userPreferencesFolderString == null) {
            return null;
        }
        final File userPreferencesFolder = new File(userPreferencesFolderString);
        if (!userPreferencesFolder.exists() || !userPreferencesFolder.isDirectory()) {
            boolean result = userPreferencesFolder.mkdirs();
            if (!result) {
                throw new IOException("Failed to create user preferences file");
            }
        }
        return new ObjectOutputStream(new FileOutputStream(getUserPreferencesFilePath()));
    }

    @Override
    public String getLastOpenedLog() {
        return m_ConfigModel.getLastOpenedLog();
    }

    @Override
    public void setLastOpenedLog(String aLogPath) {
        m_ConfigModel.setLastOpenedLog(aLogPath);
        apply();
    }

    @Override
    public String getLastAddedResultsFolder() {
        return m_ConfigModel.getLastAddedResultsFolder();
    }

    /**
     * A null path is ignored and not written, unlike setLastOpenedLog, which stores whatever it is
     * given.
     */
    @Override
    public void setLastAddedResultsFolder(String aPath) {
        if (aPath != null) {
            m_ConfigModel.setLastAddedResultsFolder(aPath);
            apply();
        }
    }

    /**
     * Maps each valid module of the type to its jar path, in registry order. It returns null
     * rather than an empty list when the type was never loaded or has no valid modules, so callers
     * must check for null.
     */
    @Override
    public ArrayList<String> getModulesInstallPaths(PA3_MODULE_TYPE aModuleType) {

        ArrayList<String> modulesInstallPaths = new ArrayList<String>();
        ArrayList<AppModuleSettings> modulesSettings = m_InstalledModulesInfo.get(aModuleType);

        if (modulesSettings != null) {
            for (AppModuleSettings moduleSettings : modulesSettings) {
                modulesInstallPaths.add(moduleSettings.getModuleJarPath());
            }
        }

        if (modulesInstallPaths.size() > 0) {
            return modulesInstallPaths;
        }

        return null;
    }
}
