package com.ralnoto.pa3.application.pa3configurationmanager.interfaces;

import com.ralnoto.pa3.application.pa3guiapplication.models.AppExternalToolAssociationModel;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppResultArchiveModel;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppViewLayoutSettingsModel;

import java.util.List;
import java.util.Map;

/**
 * The user's preferences kept by the configuration manager.
 */
public interface AppUserPreferenceInterface
{
    boolean setDefaultLayoutName(String aLayoutName);

    String getDefaultLayoutName();

    boolean setResultSet(AppResultArchiveModel aResultModel);

    AppResultArchiveModel getResultSet();

    List<AppExternalToolAssociationModel> getLinks();

    boolean setLinks(List<AppExternalToolAssociationModel> aLinks);

    boolean storeViewLayout(String aName, AppViewLayoutSettingsModel aLayout);

    void removeLayout(String aName);

    Map<String, AppViewLayoutSettingsModel> getViewLayouts();
}
