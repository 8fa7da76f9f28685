package com.ralnoto.pa3.frm.interfaces.database;

import com.ralnoto.pa3.frm.models.Pa3FilterUpdateData;

/**
 * Client of a data source's filtering.
 */
public interface Pa3DataSourceNotificationFilterInterface extends Pa3DataSourceNotificationInterface
{
    void onFilterUpdate(UPDATE_STATUS aStatus, UPDATE_ERROR aError, Pa3FilterUpdateData aData);
}
