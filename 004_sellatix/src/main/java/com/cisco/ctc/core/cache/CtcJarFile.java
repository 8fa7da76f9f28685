/*
 * Plain name, version and type record whose equals matches the name, compares the NE type by
 * identity, and compares versions with compareTo. Two null versions count as equal, and a single
 * null version as unequal.
 */
package com.cisco.ctc.core.cache;

import com.cisco.ctc.core.NETypeEnum;

public class CtcJarFile
{
    public String name;
    public Comparable version;
    public NETypeEnum netype = NETypeEnum.NE_DONT_CARE;
    public String desc;

    public boolean equals(Object obj)
    {
        CtcJarFile ctcJar = (CtcJarFile)obj;
        if (!this.name.equals(ctcJar.name))
            return false;
        if (this.netype != ctcJar.netype)
            return false;
        if ( version == null && ctcJar.version == null )
            return true;
        if ( version == null || ctcJar.version == null )
            return false;
        return (this.version.compareTo(ctcJar.version) == 0);
    }
}
