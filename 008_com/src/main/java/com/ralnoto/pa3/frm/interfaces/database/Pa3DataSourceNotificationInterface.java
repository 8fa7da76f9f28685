package com.ralnoto.pa3.frm.interfaces.database;

/**
 * States and errors a data source reports to its notification clients.
 */
public interface Pa3DataSourceNotificationInterface
{
    enum UPDATE_STATUS
    {
        STARTED,
        IN_PROGRESS,
        COMPLETED,
        ABORTED
    }

    enum UPDATE_ERROR
    {
        NONE,
        ERROR,
        DECODER_UNAVAILABLE
    }
}
