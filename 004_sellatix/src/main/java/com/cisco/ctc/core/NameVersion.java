/*
 * Immutable name and optional version pair that also carries licence text and an integer presence
 * type. Equality and hashing use only name and version, so instances differing only in licence or
 * presence type compare equal and hash alike. The shorter constructors chain to the four-argument
 * one, which checks the name and builds the combined string once.
 */
package com.cisco.ctc.core;

/**
 * Encapsulates name-version pair, implements equals(), hashCode()
 * and makes sure name is non-null 
 */

public class NameVersion implements INameVersion {
    
    
    public final static INameVersion NameVersionTemplate[] = new INameVersion[]{};

    public final String name;
    public final String version;
    public final String nameVersion;
    public final String licenseInfo;
    public final int presenceType;
    
    public NameVersion(String name, String version,
                       String licenseInfo, int presenceType) {
        // A null name would make equals and hashCode throw, so it is refused here along with a
        // name such as "foo.jar".
        if (name==null || name.endsWith(".jar") ) {
            throw new IllegalArgumentException("name: " + name + " must be non-null and not end with .jar");
        }
        this.name = name;
        this.version = version;
        // Example: name "foo" with version "1.2" gives "foo_1.2"; a null version gives just "foo".
        this.nameVersion = (version == null) ? name : (name + "_" + version);
        this.licenseInfo = licenseInfo;
        this.presenceType = presenceType;
    }
    
    public NameVersion(String name, String version, String licenseInfo) {
        this(name, version, licenseInfo, 0);
    }

    public NameVersion(String name, String version) {
        this(name, version, null);
    }

    public NameVersion(String name) {
        this(name, null, null);
    }
    
    public NameVersion(INameVersion nv) {
        this(nv.getName(), nv.getVersion(), nv.getLicenseInfo(), nv.getPresenceType());
    }
    
    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
    
    public String getLicenseInfo() {
        return licenseInfo;
    }
    
    public int getPresenceType() {
        return presenceType;
    }
    
    public boolean equalsEither(String packaged) {
        boolean returnValue = (packaged != null);
        
        if (returnValue) {
            
            boolean isJar = packaged.endsWith(".jar");
            
            // Either form must be a prefix, and for a .jar string the last ".jar" must follow it
            // directly: for "foo_1.2", both "foo_1.2.jar" and "foo.jar" match but "foo_1.2-x.jar"
            // does not, while a string without .jar only needs the prefix.
            returnValue = ( packaged.startsWith(nameVersion) && 
                            (!isJar || (packaged.lastIndexOf(".jar") == nameVersion.length()))
                          )
                          ||
                          ( packaged.startsWith(name) &&
                            (!isJar || (packaged.lastIndexOf(".jar") == name.length()))
                          )
                          ;
        }
        
        return returnValue;
    }

    public boolean equals(Object other) {
        
        boolean returnValue = (other == this);
        if (!returnValue && (other instanceof INameVersion)) {
            INameVersion otherNV = (INameVersion)other;
            // Any INameVersion implementation can match; a null version equals only a null
            // version.
            returnValue = name.equals(otherNV.getName());
            if (returnValue) {
                if (version==null) {
                    returnValue = (otherNV.getVersion()==null);                        
                } else {
                    returnValue = version.equals(otherNV.getVersion());
                }                    
            }
        }
        
        return returnValue;
    }
    
    public int hashCode() {
        // Uses the same fields as equals, so equal pairs hash alike; a null version adds 0.
        return 13*name.hashCode() + ((version==null) ? 0 : version.hashCode());
    }
    
    public String toString() {
        return nameVersion;
    }
}
