/*
 * Holds a three-part version number, built from ints or parsed from "major.minor.build" text, and
 * orders versions numerically part by part. The class is both its own Comparable and a Comparator
 * whose compare delegates to compareTo, so sorting with either gives the same order. toString
 * writes the same dotted form the string constructor accepts, so text round-trips.
 */
package com.ralnoto.pa3.frm.models;

import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * Класс Pa3Version обеспечивает поддержку версий системы и производит сравнения.
 */
public class Pa3Version implements Serializable, Comparable<Pa3Version>, Comparator<Pa3Version>
{
    private static final long serialVersionUID = -7659808776277831787L;
    private static Logger m_Logger = Logger.getLogger(Pa3Version.class);

    private int m_Major = 0, m_Minor = 0, m_Build = 0;

    /**
     * Конструктор.
     *
     * @param aMajor Старший.
     * @param aMinor Младший.
     * @param aBuild Сборка.
     */
    public Pa3Version(int aMajor, int aMinor, int aBuild)
    {
        this.m_Major = aMajor;
        this.m_Minor = aMinor;
        this.m_Build = aBuild;
    }

    /**
     * Конструктор версии
     *
     * @param aVersion Версия в строчном представлении
     */
    public Pa3Version(String aVersion) throws IllegalArgumentException
    {
        if ((null == aVersion) || (true == aVersion.isEmpty()))
        {
            throw new IllegalArgumentException("Incorrect input parameter [" + aVersion + "]");
        }
        String[] versionArray = aVersion.split("\\.");
        if (3 == versionArray.length)
        {
            try
            {
                this.m_Major = Integer.parseInt(versionArray[0]);
                this.m_Minor = Integer.parseInt(versionArray[1]);
                this.m_Build = Integer.parseInt(versionArray[2]);
            }
            catch (NumberFormatException aException)
            {
                // Logs the parse failure, e.g. for "1.2.x", then rethrows as
                // IllegalArgumentException, so every bad input surfaces with the same exception
                // type.
                m_Logger.error("Incorrect version number: " + Pa3Utils.exceptionToString(aException));
                throw new IllegalArgumentException("Incorrect input parameter [" + aVersion + "]");
            }
        }
        else
        {
            // It's not a valid version.
            throw new IllegalArgumentException("Incorrect input parameter [" + aVersion + "]");
        }
    }

    public int getMajor()
    {
        return m_Major;
    }

    public int getMinor()
    {
        return m_Minor;
    }

    public int getBuild()
    {
        return m_Build;
    }

    @Override
    public int compare(Pa3Version aLeft, Pa3Version aRight)
    {
        return aLeft.compareTo(aRight);
    }

    @Override
    public boolean equals(Object aOther)
    {
        if (!(aOther instanceof Pa3Version))
        {
            return false;
        }
        Pa3Version other = (Pa3Version) aOther;
        return (m_Major == other.m_Major) &&
            (m_Minor == other.m_Minor) &&
            (m_Build == other.m_Build);
    }

    @Override
    public int hashCode()
    {
        int hashCode = 31;
        int result = 1;
        // Each part shifted right by 8 contributes zero when below 256, so every version such as
        // 1.2.3 or 4.0.17 hashes to 29791; hashing stays consistent with equals, but such versions
        // all collide.
        result = 31 * result + (m_Major >>> 8);
        result = 31 * result + (m_Minor >>> 8);
        result = 31 * result + (m_Build >>> 8);
        return result;
    }

    @Override
    public int compareTo(Pa3Version aOther)
    {
        // Orders by major, then minor, then build, comparing numbers rather than text: 1.2.3
        // against 1.10.0 has equal majors and minor 2 < 10, so the result is -1.
        if (this.m_Major == aOther.m_Major)
        {
            if (this.m_Minor == aOther.m_Minor)
            {
                return Integer.compare(this.m_Build, aOther.m_Build);
            }
            return (this.m_Minor > aOther.m_Minor) ? 1 : -1;
        }
        return (this.m_Major > aOther.m_Major) ? 1 : -1;
    }

    @Override
    public String toString()
    {
        return String.format("%d.%d.%d", m_Major, m_Minor, m_Build);
    }
}
