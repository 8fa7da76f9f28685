package com.ralnoto.pa3.frm.interfaces.views;

import java.io.Serializable;

/**
 * Интерфейс Pa3SettingsItemDataViewInterface предоставляет простое хранилище элементов
 * конфигурации вида по ключу.
 */
public interface Pa3SettingsItemDataViewInterface extends Serializable
{
    /**
     * Метод установки элемента настроек данного вида.
     *
     * @param aName ключ элемента
     * @param aValue значение элемента
     */
    void setItem(String aName, Serializable aValue);

    /**
     * Метод получения элемента настроек данного вида.
     *
     * @param aViewId ключ элемента
     * @return значение элемента
     */
    Serializable getItem(String aViewId);
}
