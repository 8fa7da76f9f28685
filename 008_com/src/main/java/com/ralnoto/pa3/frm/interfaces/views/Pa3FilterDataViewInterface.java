package com.ralnoto.pa3.frm.interfaces.views;

import com.ralnoto.pa3.frm.interfaces.database.Pa3DictionaryInterface;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;

import java.util.List;

/**
 * Интерфейс Pa3FilterDataViewInterface используется для интеграции главного вида PDE и обеспечивает
 * полностью настраиваемую фильтрацию.
 */
public interface Pa3FilterDataViewInterface
{
    /**
     * Возвращает список уникальных фильтр-ключей, доступных для текущего вида.
     *
     * @return список отдельных фильтр-ключей
     */
    List<String> onGetFilterDictionary();

    /**
     * The interface should return the dictionary interface that has been used for this data view by
     * the host application.
     *
     * @return the dictionary used by this data view
     */
    Pa3DictionaryInterface getDictionaryInterface();

    /**
     * The UI controller calls this method to inform the data view that the filter button
     * has been pressed. After having received this notification the data view's expected
     * to display the filter dialog.
     *
     * @param aFilterOn high-level filter status
     */
    void onToolBarFilterClick(boolean aFilterOn);

    /**
     * The UI controller calls this method to get the filter button status.
     * If the filter status is true the filter expression should be applied
     * to all data sources.
     *
     * @return high-level filter status
     */
    boolean onGetFilterStatus();

    /**
     * The UI controller calls this method to get the active user's filter
     * expression.
     *
     * @return filter expression or {@code null} if the filter expression
     * isn't set
     */
    Pa3FilterExpression onGetUserFilterExpression();

    /**
     * The UI controller calls this method when user's filter was updated.
     *
     * @param aFilter the user's filter expression (or null - filter is disabled)
     */
    void onSetUserFilterExpression(Pa3FilterExpression aFilter);
}
