package com.ralnoto.pa3.frm.models;

/**
 * Этот класс используется для обновления данных о результате внедрения интерфейса {@link com.ralnoto.pa3.frm.interfaces.views.Pa3SearchDataViewInterface}.
 */
public final class Pa3SearchUpdateData
{
    /**
     * The index, id and time stamp are stored as passed; the time stamp may be null.
     */
    private final int m_Index;
    private final long m_Id;
    private final Pa3TimeStamp m_TimeStamp;
    /**
     * False unless the four-argument constructor is given true.
     */
    private boolean m_IsTimeStampSearch;

    /**
     * Данный конструктор вызывается только в результате поиска действия
     *
     * @param aIndex индекс найденных данных
     * @param aId уникальный ID записи
     * @param aTimeStamp отметка времени
     */
    public Pa3SearchUpdateData(int aIndex, long aId, Pa3TimeStamp aTimeStamp)
    {
        m_Index = aIndex;
        m_Id = aId;
        m_TimeStamp = aTimeStamp;
        m_IsTimeStampSearch = false;
    }

    /**
     * Данный конструктор вызывается только в результате поиска действия
     *
     * @param aIndex индекс найденных данных
     * @param aId уникальный ID записи
     * @param aTimeStamp отметка времени
     * @param aTimeStampSearch признак поиска по отметке времени
     */
    public Pa3SearchUpdateData(int aIndex, long aId, Pa3TimeStamp aTimeStamp, boolean aTimeStampSearch)
    {
        m_Index = aIndex;
        m_Id = aId;
        m_TimeStamp = aTimeStamp;
        m_IsTimeStampSearch = aTimeStampSearch;
    }

    /**
     * @return возвращает индексы результата поиска
     */
    public int getDataKeyIndex()
    {
        return m_Index;
    }

    /**
     * @return возвращает уникальный Id записи, предоставленный устройством импорта
     */
    public long getDataKeyId()
    {
        return m_Id;
    }

    /**
     * @return возвращает штамп времени результата поиска
     */
    public Pa3TimeStamp getDataKeyTimeStamp()
    {
        return m_TimeStamp;
    }

    public boolean isTimeStampSearch()
    {
        return m_IsTimeStampSearch;
    }
}
