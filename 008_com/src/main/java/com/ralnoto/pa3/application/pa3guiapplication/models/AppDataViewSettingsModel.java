package com.ralnoto.pa3.application.pa3guiapplication.models;

import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3DataViewSettings;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Class representing core metadata about a PA3 data view.
 */
public class AppDataViewSettingsModel implements Serializable {

    private static final long serialVersionUID = 5010902090601040108L;

    /**
     * The user-defined title to display for this data view.
     */
    private String m_ViewTitle;
    /**
     * A unique identifier used to identify this data view
     */
    private String m_Id;

    /**
     * The base name of the module which hosts this data view.
     */
    private String m_BaseName;

    /**
     * Flag indicating whether the current configuration settings managed by this data view
     * contain changes that are not saved
     */
    private transient boolean m_Dirty = false;

    /**
     * Flag indicating whether there is data available for this data view or not.
     */
    private transient boolean m_Available = false;

    /**
     * Metadata configuration containing information required for the unique configuration settings
     * of the data view
     */
    private Pa3DataViewSettings m_ViewSettings;

    /**
     * Filter expression for the data
     */
    private Pa3FilterExpression m_ViewFilter;

    /**
     * A boolean to report if the view has been locked (pinned)
     */
    private boolean m_ViewLock;

    /**
     * The main constructor for the module
     */
    public AppDataViewSettingsModel(Pa3PrimeDataViewModuleInterface aParentModule, Pa3PrimeDataViewInterface aPlugin, String aNewName) {

        // The title is kept exactly as given; the id comes from the plugin and the base name from
        // the parent module, and both are later used to look the view and its module up again.
        m_ViewTitle = aNewName;
        m_Id = aPlugin.getId();
        m_BaseName = aParentModule.getName();
        // A freshly created view starts dirty so its settings are offered for saving, unless
        // viewer mode masks the flag in isDirty.
        m_Dirty = true;
        // Availability is computed once here from the keys currently in the data store and is only
        // refreshed through setDataViewAvailable.
        m_Available = aParentModule.isDataAvailable(AppDataStore.getInstance().getAvailableKeyDescriptors());
        m_ViewSettings = null;
        // The filter starts as an empty expression rather than null, so getDataViewFilter always
        // has something to clone.
        m_ViewFilter = new Pa3FilterExpression("", "");
        m_ViewLock = false;
    }

    /**
     * Gets the configuration settings for this data view
     *
     * @return - A representation of this data view's settings
     */
    public Pa3DataViewSettings getDataViewSettings() {

        if (m_ViewSettings!=null) {
            // A deep clone is returned so callers cannot change the stored settings without going
            // through the setter.
            return Pa3Utils.deepClone(m_ViewSettings);
        }

        return null;
    }

    /**
     * Sets the stored configuration settings for this data view
     *
     * @param aViewSettings - the settings to set
     */
    public void setDataViewSettings(Pa3DataViewSettings aViewSettings) {

        if (aViewSettings!=null) {
            // A null argument is ignored, so once settings are set they can never be cleared back
            // to null through this method.
            m_ViewSettings = Pa3Utils.deepClone(aViewSettings);
        }
    }

    /**
     * Gets the filter settings for this data view
     *
     * @return - <code>Pa3FilterExpression</code> object represent the view filters
     */
    public Pa3FilterExpression getDataViewFilter() {

        return Pa3Utils.deepClone(m_ViewFilter);
    }

    /**
     * <p>
     * Sets the filter settings for this data view
     * </p>
     *
     * @param aFilter <code>Pa3FilterExpression</code> object represent the view filters
     */
    public void setDataViewFilter(Pa3FilterExpression aFilter) {

        // As with the settings, a null filter leaves the current filter in place.
        if (aFilter!=null) {
            m_ViewFilter = Pa3Utils.deepClone(aFilter);
        }
    }

    /**
     * Gets the icon associated with the data view hosted by this module
     *
     * @return - the icon associated with the parent data view
     */
    public ImageIcon getIcon() {

        // The module is only looked up when the view is available, which also means a view with no
        // data never shows an icon.
        if (isDataViewAvailable()) {
            return AppModuleManager.getInstance().getDataViewModule(this.m_BaseName).getIcon();
        } else {
            return null;
        }
    }

    /**
     * Flags if there are setting changes to the view that need to be saved
     *
     * @param aDirty toggle flag
     */
    public void setDirty(boolean aDirty) {

        // In viewer mode the flag is forced to false, so a view never becomes dirty there.
        m_Dirty = Pa3Utils.isModeViewer() ? false : aDirty;
    }

    /**
     * Checks if there are outstanding changes to the view settings that need saving.
     *
     * @return flag
     */
    public boolean isDirty() {

        // Masking on read as well covers the dirty state set by the constructor before viewer mode
        // is checked.
        return Pa3Utils.isModeViewer() ? false : m_Dirty;
    }

    /**
     * Gets the locked flag (the pin in the data view tab display).
     *
     * @return - the current lock state
     */
    public boolean isLocked() {

        return m_ViewLock;
    }

    /**
     * Sets the locked state
     *
     * @param aLocked - the desired state
     */
    public void setLocked(boolean aLocked) {

        m_ViewLock = aLocked;
    }

    /**
     * Checks if the data view provided by this module may be used (e.g. due to insufficient data of the correct type in the data store).
     * <p>
     * A data view which is disabled cannot be used to visualise data that is presented to it.
     * </p>
     *
     * @return <code>true</code> if the view can be enabled.
     */
    public boolean isDataViewAvailable() {

        // Both the stored data availability and the hosting module's enabled state must hold; the
        // module is found by base name on every call.
        return m_Available && AppModuleManager.getInstance().getDataViewModule(m_BaseName).isEnabled();
    }

    /**
     * Flags if the plugin data view may be enabled or disabled
     *
     * @param aAvailability the flag
     */
    public void setDataViewAvailable(boolean aAvailability) {

        m_Available = aAvailability;
    }

    /**
     * Sets the title of this data view
     *
     * @param aTitle - the desired title
     */
    public void setDataViewTitle(String aTitle) {

        m_ViewTitle = aTitle;
    }

    /**
     * Returns the <code>Pa3PrimeDataViewInterface</code> hosted by the parent module
     *
     * @return - a plugin data view
     */
    public Pa3PrimeDataViewInterface getDataView() {

        // The plugin view is resolved by id on each call rather than held, so it is not part of
        // the serialised state.
        return AppModuleManager.getInstance().getDataViewById(m_Id);
    }

    /**
     * Gets the title of this data view
     *
     * @return - the desired title
     */
    public String getViewTitle() {

        return m_ViewTitle;
    }

    /**
     * Retrieve the unique identifier used to identify this data view
     *
     * @return the identifier
     */
    public String getId() {

        return m_Id;
    }

    public String getBaseName() {

        return m_BaseName;
    }
}
