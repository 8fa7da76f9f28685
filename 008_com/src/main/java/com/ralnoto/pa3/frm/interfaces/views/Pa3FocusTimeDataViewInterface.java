package com.ralnoto.pa3.frm.interfaces.views;

import com.ralnoto.pa3.frm.models.Pa3TimeStamp;

/**
 * Интерфейс Pa3FocusTimeDataViewInterface используется для интеграции главного вида PDE и поддержки
 * времени фокуса.
 */
public interface Pa3FocusTimeDataViewInterface
{
    /**
     * The UI controller calls this method each time the focus time has been changed.
     * The data view is expected to set its focus time and return the new focus time.
     * Because the interface allows the synchronization the data view can reject the
     * time by return the old time.
     * <br>
     * <b>Note:</b> This method shall never update UI elements.
     *
     * @param aNewTime the proposed time (typically from another view)
     * @return the focus time, that actually has been set into the view
     */
    Pa3TimeStamp onFocusTimeChanged(Pa3TimeStamp aNewTime);

    /**
     * Функция вызывается, когда требуется получить время фокуса вида.
     *
     * @return current time in focus-view coordinates
     */
    Pa3TimeStamp onGetFocusTime();
}
