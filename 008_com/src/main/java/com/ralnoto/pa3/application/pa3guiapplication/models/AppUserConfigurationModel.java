package com.ralnoto.pa3.application.pa3guiapplication.models;

import com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel.SearchableModel;
import com.ralnoto.pa3.frm.models.Pa3DataViewSettings;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents the basic PA3 configuration settings data model.
 */
public final class AppUserConfigurationModel implements Serializable {

    private static final long serialVersionUID = 3683035664295135801L;

    /**
     * Saved default layout name of all the views and their configurations
     */
    private String m_DefaultLayoutName;

    /**
     * List of links to 3rd party apps
     */
    private List<AppExternalToolAssociationModel> m_Links;

    /**
     * Set of all saved layouts
     */
    private HashMap<String, AppViewLayoutSettingsModel> m_Layouts;

    /**
     * Set of default data view configs for an module
     */
    private HashMap<String, Pa3DataViewSettings> m_DefaultSettings;

    /**
     * Full path to the last opened log. If there have been no previously opened logs this will be an
     * empty string
     */
    private String m_LastOpenedLogPath;

    private String m_LastAddedResultsFolder;

    private Rectangle m_WindowPosition;

    private boolean m_IsWindowMaximised = true;

    /**
     * <p>
     * Resultset which defines the collection of result folder objects.
     * </p>
     */
    private AppResultArchiveModel m_ResultSet;

    /**
     * The global searchable model
     */
    private SearchableModel m_SearchHistoryModel;

    public AppUserConfigurationModel() {

        // Empty strings rather than null stand for no last log or folder yet.
        m_LastOpenedLogPath = "";
        m_LastAddedResultsFolder = "";
        m_DefaultLayoutName = "Default";
        m_Links = new ArrayList<AppExternalToolAssociationModel>();
        // A LinkedHashMap keeps layouts in the order they were saved, which is the order the
        // look-ups below search them.
        m_Layouts = new LinkedHashMap<String, AppViewLayoutSettingsModel>();
        m_DefaultSettings = new HashMap<String, Pa3DataViewSettings>();
        // The result set is left null until setResultSet is called, unlike the other collections.
        m_SearchHistoryModel = new SearchableModel();
    }

    /**
     * Sets the default layout name
     *
     * @param aLayoutName default layout
     */
    public void setDefaultLayoutName(String aLayoutName) {

        m_DefaultLayoutName = aLayoutName;
    }

    /**
     * Gets the default layout name
     *
     * @return default layout name as a String
     */
    public String getDefaultLayoutName() {

        return m_DefaultLayoutName;
    }

    /**
     * <p>
     * Getter for the result set model which defines the collections of result.
     * </p>
     *
     * @return m_ResultSet as a AppResultArchiveModel type.
     */
    public AppResultArchiveModel getResultSet() {

        return m_ResultSet;
    }

    /**
     * <p>
     * Setter for the result set model which defines the collections of result.
     * </p>
     *
     * @param aResultModel model which defines the collections of the result.
     */
    public void setResultSet(AppResultArchiveModel aResultModel) {

        m_ResultSet = aResultModel;
    }

    /**
     * Returns a copy of the list of links to 3rd party analysis tools
     *
     * @return a defensive copy of the list of links
     */
    public List<AppExternalToolAssociationModel> getLinks() {

        List<AppExternalToolAssociationModel> links = new ArrayList<AppExternalToolAssociationModel>();
        for (AppExternalToolAssociationModel link : m_Links) {
            // Each link is copy-constructed, so edits to the returned links do not reach the
            // stored configuration until setLinks is called.
            links.add(new AppExternalToolAssociationModel(link));
        }
        return links;
    }

    /**
     * Sets the list of links to 3rd party analysis tools
     *
     * @param aLinks list of external tool associations
     */
    public void setLinks(List<AppExternalToolAssociationModel> aLinks) {

        // The existing list is cleared before copying, so a null argument throws after the old
        // links are already gone.
        m_Links.clear();
        for (AppExternalToolAssociationModel link : aLinks) {
            m_Links.add(new AppExternalToolAssociationModel(link));
        }
    }

    /**
     * Save a layout view
     *
     * @param aName   the name of the layout
     * @param aLayout the settings of each view in the layout
     */
    public void saveViewLayout(String aName, AppViewLayoutSettingsModel aLayout) {

        // A deep clone is stored, so later changes to the caller's layout are not saved; saving
        // under an existing name replaces that layout.
        m_Layouts.put(aName, Pa3Utils.deepClone(aLayout));
    }

    /**
     * Gets the view layouts that exists for this application
     *
     * @return the map of the layouts
     */
    public Map<String, AppViewLayoutSettingsModel> getViewLayouts() {

        // The whole map is cloned, so data view models found here cannot change stored state.
        return Pa3Utils.deepClone(m_Layouts);
    }

    /**
     * returns last opened log
     *
     * @return path to the last opened log
     */
    public String getLastOpenedLog() {

        return m_LastOpenedLogPath;
    }

    /**
     * Sets last opened log
     *
     * @param aLogPath path to the log
     */
    public void setLastOpenedLog(String aLogPath) {

        m_LastOpenedLogPath = aLogPath;
    }

    /**
     * returns last opened results folder
     *
     * @return path to the last opened results root folder in filesystem
     */
    public String getLastAddedResultsFolder() {

        return m_LastAddedResultsFolder;
    }

    /**
     * Sets path to results root folder
     *
     * @param aPath root folder
     */
    public void setLastAddedResultsFolder(String aPath) {

        m_LastAddedResultsFolder = aPath;
    }

    /**
     * Gets the settings for a data view
     *
     * @param aViewId view identifier
     *
     * @return the view settings
     */
    public Pa3DataViewSettings getDataViewSettings(String aViewId) {

        // Returns the settings from the first layout, in saved order, that contains the id, even
        // if later layouts also contain it.
        for (AppViewLayoutSettingsModel layoutmodel : m_Layouts.values()) {
            AppDataViewSettingsModel viewModel = layoutmodel.getDataViewSettingsModel(aViewId);
            if (viewModel != null) {
                return viewModel.getDataViewSettings();
            }
        }
        return null;
    }

    /**
     * Gets the settings for a data view
     *
     * @param aViewId view identifier
     *
     * @return the view settings
     */
    public AppDataViewSettingsModel getDataViewSettingsModel(String aViewId) {

        for (AppViewLayoutSettingsModel layoutmodel : m_Layouts.values()) {
            AppDataViewSettingsModel viewModel = layoutmodel.getDataViewSettingsModel(aViewId);
            if (viewModel != null) {
                // Unlike the method above, this returns the stored model itself, so changes to it
                // alter the saved layout.
                return viewModel;
            }
        }
        return null;
    }

    /**
     * Removes the layout from the settings
     *
     * @param aName the name of the layout for removal
     */
    public void removeViewLayout(String aName) {

        m_Layouts.remove(aName);
    }

    /**
     * Sets the default view settings
     *
     * @param aBaseName of the module
     * @param aSettings view settings
     */
    public void setDefaultModuleSettings(String aBaseName, Pa3DataViewSettings aSettings) {

        // The settings are stored by reference with no copy, and a null value hides any earlier
        // default for that module.
        m_DefaultSettings.put(aBaseName, aSettings);
    }

    /**
     * Returns the default view settings for a module
     *
     * @param aBaseName - the module identifier
     *
     * @return the view settings
     */
    public Pa3DataViewSettings getDefaultModuleSettings(String aBaseName) {

        return m_DefaultSettings.get(aBaseName);
    }

    /**
     * Returns a fixed default window position.
     *
     * @return default 1024 * 768 rectangle
     */
    private Rectangle getDefaultWindowPosition() {

        return new Rectangle(0, 0, 1024, 768);
    }

    /**
     * Gets the last saved window position. If none exists or has been set, this will return a default
     * position
     *
     * @return the started window position and size
     */
    public Rectangle getWindowPosition() {

        if (null == this.m_WindowPosition) {
            // The default is created lazily and remembered, so once read it is kept and saved like
            // a set position.
            this.m_WindowPosition = getDefaultWindowPosition();
        }
        return m_WindowPosition;
    }

    /**
     * Sets the window start position and size
     *
     * @param aX horizontal position
     * @param aY vertical position
     * @param aW width
     * @param aH height
     */
    public void setWindowPosition(int aX, int aY, int aW, int aH) {

        m_WindowPosition = new Rectangle(aX, aY, aW, aH);
    }

    /**
     * Gets the last maximised state
     *
     * @return <code>true</code> if the window is maximised
     */
    public boolean isWindowMaximised() {

        return m_IsWindowMaximised;
    }

    /**
     * Sets the window maximised state
     *
     * @param aIsMaximised <code>true</code> to set the window in maximized mode, <code>false</code>
     *                     otherwise
     */
    public void setWindowMaximised(boolean aIsMaximised) {

        this.m_IsWindowMaximised = aIsMaximised;
    }

    /**
     * Retrieve the handle to the search history model maintained by the application.
     *
     * @return A reference to the search history model maintained by the application used when
     * populating the search history box on the main pa3 search panel
     */
    public SearchableModel getSearchHistory() {

        return m_SearchHistoryModel;
    }

    /**
     * <p>
     * Sets the search history model.
     * </p>
     *
     * @param aSearchHistoryModel instance of PA3 Searchable Model
     */
    public void setSearchHistory(SearchableModel aSearchHistoryModel) {

        this.m_SearchHistoryModel = aSearchHistoryModel;
    }
}
