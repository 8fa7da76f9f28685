package com.ralnoto.pa3.frm.interfaces.views;

/**
 * Интерфейс Pa3MasterLockDataViewInterface используется для интеграции главного вида PDE и обеспечивает
 * блокировку главного фокуса.
 */
public interface Pa3MasterLockDataViewInterface
{
    /**
     * The UI controller calls this method after changing a state of toolbar's master-lock button.
     *
     * @param aLockStatus the lock status
     */
    void onToolBarLockClick(boolean aLockStatus);

    /**
     * This method calls by UI controller to get the lock status for the toolbar.
     *
     * @return the master-focus lock status for this data view.
     */
    boolean onGetMasterFocusLock();
}
