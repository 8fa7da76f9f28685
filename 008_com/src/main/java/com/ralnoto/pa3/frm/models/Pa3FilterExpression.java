/*
 * Holds a filter as two fixed strings, a basic expression and an advanced one, plus an applied
 * flag that can only be switched on. Equality and hashing look only at the two strings, never at
 * the flag, and both expect non-null strings.
 */
package com.ralnoto.pa3.frm.models;

import java.io.Serializable;

/**
 * Класс используется PDE-специалистами для сохранения фильтр-данных.
 */
public class Pa3FilterExpression implements Serializable
{
    private static final long serialVersionUID = -1381089248962317908L;
    private final String m_KeyDataItemExpression;
    private final String m_CodedDataBlockExpression;
    /**
     * Package-visible and left out of equals and hashCode, so marking a filter applied does not
     * change which filters count as equal.
     */
    boolean m_IsApplied = false;

    /**
     * Конструктор для класса Pa3FilterExpression
     *
     * @param aBasicFilter    base filter-expression
     * @param aAdvancedFilter advanced and parametrized filter-expressions
     */
    public Pa3FilterExpression(String aBasicFilter, String aAdvancedFilter)
    {
        m_KeyDataItemExpression = aBasicFilter;
        m_CodedDataBlockExpression = aAdvancedFilter;
    }

    /**
     * Базовая фильтр-выражение.
     *
     * @return фильтр-выражение
     */
    public String getBasicExpression()
    {
        return m_KeyDataItemExpression;
    }

    /**
     * Расширенное и параметризованное фильтр-выражение
     *
     * @return фильтр-выражение
     */
    public String getAdvancedExpression()
    {
        return m_CodedDataBlockExpression;
    }

    public boolean isApplied()
    {
        return m_IsApplied;
    }

    public void setApplied()
    {
        m_IsApplied = true;
    }

    @Override
    public int hashCode()
    {
        int hashCode = 31;
        int result = 1;
        // Shifting the length right by 8 drops anything under 256 characters: lengths 40 and 300
        // give 31*(31*1+0)+1 = 962. Equal strings have equal lengths, so equal filters always
        // share a hash.
        result = 31 * result + (m_KeyDataItemExpression.length() >>> 8);
        result = 31 * result + (m_CodedDataBlockExpression.length() >>> 8);
        return result;
    }

    @Override
    public boolean equals(Object aOther)
    {
        if (!(aOther instanceof Pa3FilterExpression))
        {
            return false;
        }
        Pa3FilterExpression other = (Pa3FilterExpression) aOther;
        return (m_KeyDataItemExpression.equals(other.m_KeyDataItemExpression)) &&
            (m_CodedDataBlockExpression.equals(other.m_CodedDataBlockExpression));
    }
}
