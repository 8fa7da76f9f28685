package com.ralnoto.pa3.frm.interfaces.views;

import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;

import java.util.ArrayList;

/**
 * интерфейс Pa3RelatedDataViewInterface используется для интеграции нижнего вида PDE.
 */
public interface Pa3RelatedDataViewInterface extends Pa3DataViewInterface
{
    /**
     * Данный метод возвращает идентификатор родительского вида.
     *
     * @return идентификатор содержащего вида.
     */
    String getParentId();

    /**
     * Метод установки списка данных для этого вида.
     *
     * @param aDataKeys список уникальных дескрипторов
     * @return Если {@code false} значит установка дескрипторов неудачная
     */
    boolean setDataList(ArrayList<Pa3DataKey> aDataKeys);

    /**
     * Метод для установки данных для этого вида.
     *
     * @param aDataKey уникальными квалификаторами для поиска
     * @return Если {@code false} значит установка дескрипторов неудачная
     */
    boolean setData(Pa3DataKey aDataKey);

    /**
     * This method should return the text, which propagates our view to the users end layer to the menu, view
     * title bar and some other user layers.
     *
     * @return короткая строка просмотра
     */
    String getTitle();

    /**
     * Данный метод вызывается хост-приложением, когда пользователь копирует содержимое этого вида.
     */
    void copyContent();
}
