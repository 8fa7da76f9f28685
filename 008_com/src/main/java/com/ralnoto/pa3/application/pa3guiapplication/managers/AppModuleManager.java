/*
 * Keeps the application's registered modules sorted by kind into separate sets, plus one root
 * container per data view that wraps the view's content under a filter pane. register and
 * unregister sort each module by its getType value. Prime and related data view modules with a
 * non-empty id go into the view sets, and those with an empty id go into the module sets that the
 * name lookups search. setDataViewRootContainer builds the wrapped container and replaces the
 * single filter component that getActiveFilterInterface returns. The getters return the live sets
 * themselves, so callers see later registrations and removals.
 */
package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3guiapplication.components.AppFilterComponent;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppDataViewSettingsModel;
import com.ralnoto.pa3.frm.core.Pa3DataImportModuleAbstract;
import com.ralnoto.pa3.frm.core.Pa3PrimeDataViewModuleAbstract;
import com.ralnoto.pa3.frm.core.Pa3RelatedDataViewModuleAbstract;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppFilterInterface;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppModuleManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataExportModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DecoderModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3RelatedDataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3MasterLockDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3RelatedDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3SettingsDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3DataViewSettings;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Singleton implementation of the plugin manager interface.
 *
 */
public final class AppModuleManager implements Pa3AppModuleManagerInterface {

    private static AppModuleManager m_PluginManager = null;

    /**
     * Filled by setDataViewRootContainer; unregister removes one view's entry and unregisterAll
     * empties it.
     */
    private Map<Pa3DataViewInterface, Container> m_DataViewRootContainers;

    // ********************************************************
    // private members
    // ********************************************************

    /**
     * The registered plugins.
     */
    private Set<Pa3PrimeDataViewModuleInterface> m_DataViewModules;

    /**
     * Prime data views registered with a non-empty id; getDataViewById searches this set.
     */
    private Set<Pa3PrimeDataViewInterface> m_DataViews;

    /**
     * Related data view modules registered with an empty id; getDataViewModuleRelated searches
     * these by name.
     */
    private Set<Pa3RelatedDataViewModuleInterface> m_DataViewModulesRelated;

    /**
     * Related data views registered with a non-empty id.
     */
    private Set<Pa3RelatedDataViewInterface> m_DataViewsRelated;

    private Set<Pa3DataImportModuleAbstract> m_DataImports;

    private Set<Pa3DecoderModuleInterface> m_Decoders;

    private Set<Pa3DataExportModuleInterface> m_DataExports;

    /**
     * Holds only the filter built by the latest setDataViewRootContainer call that had settings.
     * It is null before that, and unregisterAll does not reset it.
     */
    private AppFilterComponent m_FilterComponent;


    // ********************************************************
    // public methods
    // ********************************************************

    /**
     * The constructor initialises the singleton members.
     */
    private AppModuleManager() {

        m_DataViewRootContainers = new HashMap<>();

        m_DataViewModules = new HashSet<>();
        m_DataViews = new HashSet<>();
        m_DataViewModulesRelated = new HashSet<>();
        m_DataViewsRelated = new HashSet<>();
        m_DataImports = new HashSet<>();
        m_Decoders = new HashSet<>();
        m_DataExports = new HashSet<>();
    }

    /**
     * Bind the filter component with the data view filter expression settings.
     */
    public Container setDataViewRootContainer(AppDataViewSettingsModel aDataViewSettings, Container aRootContainer) {

        // Each call makes a fresh BorderLayout container, with the filter pane at the top and the
        // view content in the centre.
        Container root = new Container();

        root.setLayout(new BorderLayout(0, 0));

        // With null settings, the empty new container is returned, and neither the filter nor the
        // map changes.
        if (aDataViewSettings != null) {

            Pa3FilterExpression filterText = aDataViewSettings.getDataViewFilter();

            // The filter's owner is the JFrame that contains aRootContainer. It is null when
            // aRootContainer is null or not yet inside a frame.
            m_FilterComponent = new AppFilterComponent((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, aRootContainer));

            // The filter expression and the settings' data view must be non-null here. Their basic
            // and advanced expressions seed the pane.
            JPanel filterField = m_FilterComponent.createFilterPane(filterText.getBasicExpression(), filterText.getAdvancedExpression());
            m_FilterComponent.setDictionaryInterface(aDataViewSettings.getDataView().getDataAccessSession().getDictionaryInterface());

            if (filterField != null) {

                root.add(filterField, BorderLayout.NORTH);
            }

            // Without a root container, the new container is discarded and null is returned, yet
            // m_FilterComponent has already been replaced above.
            if (aRootContainer != null) {

                root.add(aRootContainer, BorderLayout.CENTER);
                m_DataViewRootContainers.put(aDataViewSettings.getDataView(), root);

            } else {

                root = null;
            }
        }

        return root;
    }

    public Pa3AppFilterInterface getActiveFilterInterface() {

        return m_FilterComponent;
    }

    public Container getDataViewRootContainer(Pa3DataViewInterface aDataView) {

        return m_DataViewRootContainers.get(aDataView);
    }

    public Set<Pa3PrimeDataViewInterface> getDataViews() {

        return m_DataViews;
    }

    /**
     * Linear search by id that returns null when nothing matches; a null aId also gives null
     * because equals is called on each view's id.
     */
    public Pa3PrimeDataViewInterface getDataViewById(String aId) {

        for (Pa3PrimeDataViewInterface dataView : m_DataViews) {

            if (dataView.getId().equals(aId)) {

                return dataView;
            }
        }

        return null;
    }

    public Set<Pa3DecoderModuleInterface> getDecoders() {

        return m_Decoders;
    }

    public Set<Pa3DataExportModuleInterface> getExports() {

        return m_DataExports;
    }

    public Set<Pa3PrimeDataViewModuleInterface> getDataViewModules() {

        return m_DataViewModules;
    }

    /**
     * Only modules registered with an empty id are searched, matched by getName.
     */
    public Pa3PrimeDataViewModuleInterface getDataViewModule(String aBaseName) {

        for (Pa3PrimeDataViewModuleInterface dataViewModule : m_DataViewModules) {

            if (dataViewModule.getName().equals(aBaseName)) {

                return dataViewModule;
            }
        }

        return null;
    }

    public Set<Pa3RelatedDataViewModuleInterface> getDataViewModuleRelated() {

        return m_DataViewModulesRelated;
    }

    public Pa3RelatedDataViewModuleInterface getDataViewModuleRelated(String aRelatedViewBaseName) {

        for (Pa3RelatedDataViewModuleInterface dataViewModuleRelated : m_DataViewModulesRelated) {

            if (dataViewModuleRelated.getName().equals(aRelatedViewBaseName)) {

                return dataViewModuleRelated;
            }
        }

        return null;
    }

    public Set<Pa3DataImportModuleAbstract> getDataImportModules() {

        return m_DataImports;
    }

    /**
     * Linear search of the import modules by getCoding, giving null when none matches.
     */
    public Pa3DataImportModuleAbstract getDataImportModule(String aCoding) {

        for (Pa3DataImportModuleAbstract dataImportModule : m_DataImports) {

            if (dataImportModule.getCoding().equals(aCoding)) {

                return dataImportModule;
            }
        }

        return null;
    }

    /*
     * ************************* overridden methods *************************
     */
    @Override
    public void register(Pa3ModuleInterface aModule) {

        /**
         * Add the module to the corresponding category.
         */
        switch (aModule.getType()) {

            // A prime data view with an id is stored as a concrete view and right away receives
            // its saved settings and lock state. One without an id goes into m_DataViewModules for
            // lookup by name.
            case TYPE_DATA_VIEW: {

                // The cast requires prime data view modules to extend
                // Pa3PrimeDataViewModuleAbstract, and getId must not return null or isEmpty would
                // throw.
                Pa3PrimeDataViewModuleAbstract dataViewModule = ((Pa3PrimeDataViewModuleAbstract) aModule);

                if (!dataViewModule.getId().isEmpty()) {

                    m_DataViews.add(dataViewModule);

                    Pa3SettingsDataViewInterface uiPluginSettingsInterface = dataViewModule.getDataViewSettingsInterface();
                    Pa3MasterLockDataViewInterface viewLockInterface = dataViewModule.getMasterLockInterface();
                    Pa3DataViewSettings settings = AppConfigurationManager.getInstance().getDataViewSettings(dataViewModule.getId());
                    AppDataViewSettingsModel settingsModel = AppConfigurationManager.getInstance().getDataViewSettingsModel(dataViewModule.getId());

                    // When no settings model is stored for this id, onToolBarLockClick receives
                    // false.
                    boolean lockState = false;

                    if (settingsModel != null) {

                        lockState = settingsModel.isLocked();
                    }

                    if (uiPluginSettingsInterface != null) {

                        uiPluginSettingsInterface.onSetSettings(settings);
                    }

                    if (viewLockInterface != null) {

                        viewLockInterface.onToolBarLockClick(lockState);
                    }

                } else {

                    m_DataViewModules.add(dataViewModule);
                }
            }
            break;

            // Related views follow the same id rule but get no settings or lock state when
            // registered.
            case TYPE_DATA_VIEW_RELATED: {

                Pa3RelatedDataViewModuleAbstract dataViewRelatedModule = ((Pa3RelatedDataViewModuleAbstract) aModule);

                if (!dataViewRelatedModule.getId().isEmpty()) {

                    m_DataViewsRelated.add(dataViewRelatedModule);

                } else {

                    m_DataViewModulesRelated.add(dataViewRelatedModule);
                }
            }
            break;

            // Import, decoder and export modules are stored without any id check; a type that no
            // case names is silently ignored.
            case TYPE_LOG_IMPORT: {

                m_DataImports.add((Pa3DataImportModuleAbstract) aModule);
            }
            break;

            case TYPE_DECODER: {

                m_Decoders.add((Pa3DecoderModuleInterface) aModule);
            }
            break;

            case TYPE_LOG_EXPORTER: {

                m_DataExports.add((Pa3DataExportModuleInterface) aModule);
            }
            break;

        }
    }

    @Override
    public void unregister(Pa3ModuleInterface aModule) {

        /**
         * Remove the module from the corresponding category.
         */
        switch (aModule.getType()) {

            // Only the view set and the container map are touched, so a data view module
            // registered with an empty id stays in m_DataViewModules.
            case TYPE_DATA_VIEW:

                // This casts to the view interface, whereas register casts to the abstract class.
                Pa3PrimeDataViewInterface dataViewModule = (Pa3PrimeDataViewInterface) aModule;

                m_DataViews.remove(dataViewModule);
                m_DataViewRootContainers.remove(dataViewModule);
                break;


            // The container map is also cleared for related views, although only
            // setDataViewRootContainer adds entries to it.
            case TYPE_DATA_VIEW_RELATED:

                Pa3RelatedDataViewInterface dataViewRelatedModule = (Pa3RelatedDataViewInterface) aModule;

                m_DataViewsRelated.remove(dataViewRelatedModule);
                m_DataViewRootContainers.remove(dataViewRelatedModule);
                break;


            case TYPE_LOG_IMPORT:

                Pa3DataImportModuleAbstract logImportModule = (Pa3DataImportModuleAbstract) aModule;

                m_DataImports.remove(logImportModule);
                break;


            case TYPE_DECODER:

                Pa3DecoderModuleInterface decoderModule = (Pa3DecoderModuleInterface) aModule;

                m_Decoders.remove(decoderModule);
                break;


            case TYPE_LOG_EXPORTER:

                Pa3DataExportModuleInterface exportModule = (Pa3DataExportModuleInterface) aModule;

                m_DataExports.remove(exportModule);
                break;

        }
    }

    /**
     * Empties the container map and the view, module, import and decoder sets; the status returned
     * is STATUS_OK in every case.
     */
    public Pa3Constants.PA3_STATUS unregisterAll() {

        /**
         * Remove all modules.
         */
        m_DataViewRootContainers.clear();

        m_DataViewModules.clear();
        m_DataViews.clear();
        m_DataViewModulesRelated.clear();
        m_DataViewsRelated.clear();
        m_DataImports.clear();
        m_Decoders.clear();

        return Pa3Constants.PA3_STATUS.STATUS_OK;
    }

    /**
     * The singleton method returns the plugin manager instance.
     */
    public static AppModuleManager getInstance() {

        // Created on first call without synchronization, so it depends on a single calling thread.
        if (m_PluginManager == null) {

            m_PluginManager = new AppModuleManager();
        }

        return m_PluginManager;
    }
}
