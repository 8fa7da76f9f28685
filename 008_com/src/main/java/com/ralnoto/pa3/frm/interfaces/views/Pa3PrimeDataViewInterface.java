package com.ralnoto.pa3.frm.interfaces.views;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;

/**
 * The Pa3PrimeDataViewInterface is intended to integrate the main views of the PDE
 * and provide the possibility to prepare the appropriate data source at the
 * request of the view.
 */
public interface Pa3PrimeDataViewInterface extends Pa3DataViewInterface
{
    /**
     * This method calls by UI controller before update the UI and display the data view.
     *
     * @param aSession the data access interface session (data sources have been set)
     * @return the preparation status
     */
    Pa3Constants.PA3_STATUS prepareDataSources(Pa3DataAccessSessionInterface aSession);

    /**
     * The UI controller calls this method to get the data access session of this data view.
     *
     * @return data access interface session
     */
    Pa3DataAccessSessionInterface getDataAccessSession();

    /**
     * The UI controller calls this method to get the filter interface for this data view.
     *
     * @return Interface of toolbar for work with filter or {@code null} if the filter isn't supported.
     */
    Pa3FilterDataViewInterface getFilterDataViewInterface();

    /**
     * The UI controller calls this method to get focus-time interface for this data view.
     *
     * @return Interface of toolbar for work with focus-time or {@code null} if the focus-time isn't supported.
     */
    Pa3FocusTimeDataViewInterface getFocusTimeInterface();

    /**
     * The UI controller calls this method to get master-focus lock interface for this data view.
     *
     * @return Interface of toolbar for work with master-focus lock or {@code null} if the master-focus lock isn't supported.
     */
    Pa3MasterLockDataViewInterface getMasterLockInterface();

    /**
     * The UI controller calls this method when the user clicks on the corresponding button.
     */
    void onLinkedApplicationButtonClick();
}
