package com.ralnoto.pa3.application.pa3guiapplication.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents all the views that are inside a layout
 */
public class AppViewLayoutSettingsModel implements Serializable {

    private static final long serialVersionUID = 5010902090601040134L;

    /**
     * The serialized settings of the docking window layout
     */
    private byte[] m_LayoutSettings;

    /**
     * The collection of data views contained in this layout
     */
    private List<AppDataViewSettingsModel> m_DataViews = new ArrayList<>();

    /**
     * A flag to indicate whether the layout is docked
     */
    private boolean m_IsDocked = true;

    /**
     * Creates a layout with no data views.
     */
    public AppViewLayoutSettingsModel() {
    }

    /**
     * <p>
     * The constructor will initialize the m_DataViews by the supplied list.
     * </p>
     *
     * @param aViews list of AppDataViewSettingsModel.
     */
    public AppViewLayoutSettingsModel(List<AppDataViewSettingsModel> aViews) {

        // The list is copied so later changes to the caller's list do not change the layout,
        // though the view objects themselves are shared.
        if (null != aViews) {
            m_DataViews = new ArrayList<AppDataViewSettingsModel>(aViews);
        } else {
            m_DataViews = new ArrayList<AppDataViewSettingsModel>();
        }
    }

    /**
     * Adds a data view to this layout
     *
     * @param aView the data view to add
     */
    public void addDataView(AppDataViewSettingsModel aView) {

        m_DataViews.add(aView);
    }

    /**
     * Removes a data view from this layout
     *
     * @param aViewObject the data view to remove
     */
    public void removeDataView(AppDataViewSettingsModel aViewObject) {

        // Removal uses equals, which this view class does not override, so only the same instance
        // is removed.
        m_DataViews.remove(aViewObject);
    }

    /**
     * Sets the serialized settings of the docking window layout
     *
     * @param aSettings byte array containing the serialized settings
     */
    public void setSettings(byte[] aSettings) {

        // A null argument leaves the current settings unchanged; otherwise a copy is kept so the
        // caller's array can be reused.
        if (null != aSettings) {
            this.m_LayoutSettings = Arrays.copyOf(aSettings, aSettings.length);
        }
    }

    /**
     * Gets the serialized settings of the docking window layout
     *
     * @return byte array containing the serialized settings
     */
    public byte[] getSettings() {

        if (m_LayoutSettings == null) {
            return null;
        } else {
            // A copy is returned so callers cannot change the stored bytes.
            return Arrays.copyOf(m_LayoutSettings, m_LayoutSettings.length);
        }
    }

    /**
     * Gets the collection of data views contained in this layout
     *
     * @return the data view list
     */
    public List<AppDataViewSettingsModel> getDataViews() {

        // The live list is returned, so callers may add to or remove from the layout directly.
        return m_DataViews;
    }

    /**
     * Gets the docked state of this layout
     *
     * @return the flag
     */
    public boolean isDocked() {

        return m_IsDocked;
    }

    /**
     * Sets the docked state of this layout
     *
     * @param aDocked the flag
     */
    public void setDocked(boolean aDocked) {

        m_IsDocked = aDocked;
    }

    /**
     * <p>
     * Gets the settings for a data view.
     * </p>
     *
     * @param aId - view identifier
     *
     * @return the data view settings associated with the input aId
     */
    public AppDataViewSettingsModel getDataViewSettingsModel(String aId) {

        for (AppDataViewSettingsModel viewSettings : m_DataViews) {
            // Every stored view must have a non-null id or this throws; a null aId simply finds
            // nothing.
            if (viewSettings.getId().equals(aId)) {
                return viewSettings;
            }
        }
        return null;
    }
}
