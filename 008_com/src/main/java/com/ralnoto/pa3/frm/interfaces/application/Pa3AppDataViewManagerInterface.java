package com.ralnoto.pa3.frm.interfaces.application;

import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3DataViewSettings;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;

import java.util.ArrayList;

/**
 * The host as a data view sees it.
 */
public interface Pa3AppDataViewManagerInterface
{
    enum SHARED_SETTINGS_KEY
    {
        KEY_APP_WINDOW_POSITION,
        KEY_APP_WINDOW_MAXIMIZED,
        KEY_APP_SEARCH_RESULTS_HISTORY,
        KEY_APP_LINK_MESSAGE_ENABLED
    }

    enum ERROR_TYPE
    {
        CORRUPTED_DATA_STORAGE,
        DECODER_NOT_FOUND
    }

    void setDirty(Pa3DataViewInterface aDataView);

    void requestDataViewUpdate(Pa3DataViewInterface aDataView);

    Object getAppSettings(SHARED_SETTINGS_KEY aKey);

    boolean openLinkedApplication(Pa3DataKey aDataKey);

    void reportError(String aViewId, ERROR_TYPE aErrorType);

    void changeMasterFocusTime(Pa3TimeStamp aNewTime, Pa3PrimeDataViewInterface aPrimeDataView);

    void setSearchText(String aSearchText);

    void openRelatedDataView(String aParentId, Pa3DataKey aData, String aRelatedViewBaseName);

    void openRelatedDataView(String aParentId, ArrayList<Pa3DataKey> aData, String aRelatedViewBaseName);

    void setDefaultDataViewSetting(Pa3DataViewInterface aDataView, Pa3DataViewSettings aDefaultSettings);
}
