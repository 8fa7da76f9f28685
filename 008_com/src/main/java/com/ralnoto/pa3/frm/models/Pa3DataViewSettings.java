package com.ralnoto.pa3.frm.models;

import com.ralnoto.pa3.frm.interfaces.views.Pa3SettingsItemDataViewInterface;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Класс  PDE представляет единичные свойства графического интерфейса пользователя.
 */
public class Pa3DataViewSettings implements Pa3SettingsItemDataViewInterface
{
    private static final long serialVersionUID = 323623499149523466L;
    /**
     * Keys map to serializable values; setting an existing key replaces its value, and a null
     * value is stored as given.
     */
    private Map<String, Serializable> m_Settings = new HashMap<>();
    private String m_CommandDescriptor = null;

    /**
     * Конструктор по-умолчанию. Поле {@code m_CommandDescriptor} будет пустым.
     */
    public Pa3DataViewSettings()
    {
    }

    /**
     * Конструктор с дескриптором команды.
     *
     * @param aCommandDescriptor Команда дескриптора.
     */
    public Pa3DataViewSettings(String aCommandDescriptor)
    {
        m_CommandDescriptor = aCommandDescriptor;
    }

    @Override
    public void setItem(String aKey, Serializable aValue)
    {
        m_Settings.put(aKey, aValue);
    }

    @Override
    public Serializable getItem(String aKey)
    {
        // A missing key and a key stored with a null value both come back as null.
        if (m_Settings.containsKey(aKey))
        {
            return m_Settings.get(aKey);
        }
        return null;
    }
}
