package com.ralnoto.pa3.frm.models;


import org.apache.log4j.Logger;

/**
 * Класс Pa3TimeStamp свойственен для всех PDE.
 */
public class Pa3TimeStamp implements Comparable<Pa3TimeStamp>
{
    private final int m_Days;
    private final int m_Hours;
    private final int m_Minutes;
    private final int m_Seconds;
    private final int m_Millis;

    /**
     * Static, so one switch sets the day-field format for every instance in toString and parser at
     * once.
     */
    private static boolean m_DaysVisible = false;

    /**
     * Конструктор.
     *
     * @param aMilliseconds Счётчик миллисекунд.
     */
    public Pa3TimeStamp(long aMilliseconds)
    {
        if (aMilliseconds < 0)
        {
            throw new IllegalArgumentException();
        }
        // Splits the count by successive remainders, for example 90061001 ms gives 1 day,
        // 01:01:01.001. Values with more than Integer.MAX_VALUE days are truncated by the int
        // cast.
        m_Millis = (int) (aMilliseconds % 1000);
        aMilliseconds /= 1000;
        m_Seconds = (int) (aMilliseconds % 60);
        aMilliseconds /= 60;
        m_Minutes = (int) (aMilliseconds % 60);
        aMilliseconds /= 60;
        m_Hours = (int) (aMilliseconds % 24);
        m_Days = (int) (aMilliseconds / 24);
    }

    /**
     * Конструктор.
     *
     * @param aDays Дни.
     * @param aHours Часы.
     * @param aMinutes Минуты.
     * @param aSeconds Секунды.
     * @param aMillis Миллесекунды.
     */
    public Pa3TimeStamp(int aDays, int aHours, int aMinutes, int aSeconds, int aMillis)
    {
        // Hours have no upper limit, so equal totals such as 1 day 0 h and 0 days 24 h are unequal
        // to equals but compare as 0.
        if ((aDays < 0) || (aHours < 0) || (aMinutes < 0) || (aSeconds < 0) || (aMillis < 0) ||
            (aMinutes > 59) || (aSeconds > 59) || (aMillis > 999))
        {
            throw new IllegalArgumentException();
        }
        m_Days = aDays;
        m_Hours = aHours;
        m_Minutes = aMinutes;
        m_Seconds = aSeconds;
        m_Millis = aMillis;
    }

    /**
     * Метод, устанавливающий доступность формата дня.
     *
     * @param aDaysVisible Если {@code true}, то поле день видимо, в противном случае - спрятано.
     */
    public static void setEnabledDays(boolean aDaysVisible)
    {
        m_DaysVisible = aDaysVisible;
    }

    @Override
    public String toString()
    {
        if (m_DaysVisible)
        {
            // With days shown, 90061001 ms prints as "1d 01:01:01.001".
            return String.format("%01dd %02d:%02d:%02d.%03d", m_Days, m_Hours, m_Minutes, m_Seconds, m_Millis);
        }
        return String.format("%02d:%02d:%02d.%03d", m_Hours, m_Minutes, m_Seconds, m_Millis);
    }

    @Override
    public boolean equals(Object aOther)
    {
        if (null == aOther || !(aOther instanceof Pa3TimeStamp))
        {
            return false;
        }
        Pa3TimeStamp other = (Pa3TimeStamp) aOther;
        return (m_Days == other.m_Days) && (m_Hours == other.m_Hours) && (m_Minutes == other.m_Minutes) &&
            (m_Seconds == other.m_Seconds) && (m_Millis == other.m_Millis);
    }

    @Override
    public int hashCode()
    {
        // The total in milliseconds is truncated to int; stamps that are equal have equal totals,
        // so this stays consistent with equals.
        return (int) toMillis();
    }

    /**
     * @return Сумму времени в милисекундах.
     */
    public long toMillis()
    {
        return m_Millis + 1000L * (m_Seconds + 60L * (m_Minutes + 60L * (m_Hours + 24L * m_Days)));
    }

    /**
     * Date comparator.
     *
     * @param aThat Другой штамп времени.
     * @return Знак разности. -1 если текущий штамп времени раньше в сравнении с {@code aThat}. 0, если равны, и 1 если больше.
     */
    @Override
    public int compareTo(Pa3TimeStamp aThat)
    {
        // Uses the difference of the totals, so only the sign of the result is ever returned. A
        // null argument throws NullPointerException.
        return Long.signum(this.toMillis() - aThat.toMillis());
    }

    /**
     * @return Количество дней с начала записи.
     */
    public int getDays()
    {
        return m_Days;
    }

    /**
     * @return Количество часов с начала записи.
     */
    public int getHours()
    {
        return m_Hours;
    }

    /**
     * @return Количество минут в записи.
     */
    public int getMinutes()
    {
        return m_Minutes;
    }

    /**
     * @return count of the seconds in this time stamp.
     */
    public int getSeconds()
    {
        return m_Seconds;
    }

    /**
     * @return count of the milliseconds in this time stamp.
     */
    public int getMillis()
    {
        return m_Millis;
    }

    /**
     * Этот метод принимает строку и разбивает на параметры
     *
     * @param aStringDate TimeStamp в формате строки
     * @return new TimeStamp
     */
    public static Pa3TimeStamp parser(String aStringDate)
    {
        int hours = 0, days = 0;
        int minutes, seconds, millis;

        try
        {
            // Expects the toString layout. The day branch must match the static flag, because the
            // day and hour share the first part, split on "d ".
            String strParameters[] = aStringDate.split(":");
            if (m_DaysVisible)
            {
                String strDayAndHour[] = strParameters[0].split("d ");
                days = Integer.parseInt(strDayAndHour[0]);
                hours = Integer.parseInt(strDayAndHour[1]);
            }
            else
            {
                hours = Integer.parseInt(strParameters[0]);
            }
            minutes = Integer.parseInt(strParameters[1]);
            // Seconds are exactly two characters, then one separator, then the milliseconds. For
            // example "01.001" gives 1 second and 1 millisecond.
            seconds = Integer.parseInt(strParameters[2].substring(0, 2));
            millis = Integer.parseInt(strParameters[2].substring(3));

            return new Pa3TimeStamp(days, hours, minutes, seconds, millis);
        }
        catch (Exception aException)
        {
            // Any parse or range failure is logged and returns zero time instead of being thrown,
            // so bad input cannot be told apart from "00:00:00.000".
            Logger.getLogger(Pa3TimeStamp.class).info("Exception: " + aException);
        }
        return new Pa3TimeStamp(0, 0, 0, 0, 0);
    }
}
