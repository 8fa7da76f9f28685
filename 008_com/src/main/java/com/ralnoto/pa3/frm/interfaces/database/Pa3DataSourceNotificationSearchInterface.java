package com.ralnoto.pa3.frm.interfaces.database;

import com.ralnoto.pa3.frm.models.Pa3SearchUpdateData;

import java.util.List;

/**
 * Client of a data source's search.
 */
public interface Pa3DataSourceNotificationSearchInterface extends Pa3DataSourceNotificationInterface
{
    void onSearchUpdate(UPDATE_STATUS aStatus, UPDATE_ERROR aError, List<Pa3SearchUpdateData> aDataList, int aLeftToDecode);
}
