package com.ralnoto.pa3.application.pa3configurationmanager.interfaces;

import com.ralnoto.pa3.application.pa3guiapplication.models.AppDataViewSettingsModel;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface.PA3_MODULE_TYPE;
import com.ralnoto.pa3.frm.models.Pa3DataViewSettings;

import java.util.ArrayList;

/**
 * Settings of the data views and modules kept by the configuration manager.
 */
public interface AppConfigurationInterface
{
    Pa3DataViewSettings getDataViewSettings(String aViewId);

    Object getSharedAppSettings(Pa3AppDataViewManagerInterface.SHARED_SETTINGS_KEY aKey);

    AppDataViewSettingsModel getDataViewSettingsModel(String aViewId);

    void setDefaultModuleSettings(String aBaseName, Pa3DataViewSettings aSettings);

    Pa3DataViewSettings getDefaultModuleSettings(String aBaseName);

    ArrayList<String> getModulesInstallPaths(PA3_MODULE_TYPE aModuleType);

    String getLastOpenedLog();

    void setLastOpenedLog(String aLogPath);

    String getLastAddedResultsFolder();

    void setLastAddedResultsFolder(String aPath);
}
