package com.ralnoto.pa3.frm.models;

/**
 * Этот класс используется для обновления данных о результате внедрения интерфейса {@link com.ralnoto.pa3.frm.interfaces.views.Pa3FilterDataViewInterface}.
 */
public class Pa3FilterUpdateData
{
    private String m_Message;
    /**
     * This default is overwritten by the constructor, which may store null.
     */
    private Long m_RecordCount = -1L;

    /**
     * Конструктор
     *
     * @param aMessage сообщение
     * @param aRecordCount счетчик записи
     */
    public Pa3FilterUpdateData(String aMessage, Long aRecordCount)
    {
        m_Message = aMessage;
        m_RecordCount = aRecordCount;
    }

    /**
     * Метод возвращает сообщение
     *
     * @return сообщение
     */
    public String getMessage()
    {
        return m_Message;
    }

    public Long getRecordCount()
    {
        return m_RecordCount;
    }
}
