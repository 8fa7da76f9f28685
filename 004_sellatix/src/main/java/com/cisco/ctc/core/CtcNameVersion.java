/*
 * NameVersion for the CTC formal name. Its version is fixed when the class loads: the bootstrap
 * manifest version is read through this class's loader, converted to an ordinal and then back to a
 * string.
 */
package com.cisco.ctc.core;

/**
* NameVersion object for CTC formal name.
*/
public class CtcNameVersion extends NameVersion {
    private static final ICoreVersionUtil coreVersionUtil = CoreVersionUtil.instance();

    private static final String manifestFullVersion =
    coreVersionUtil.getCTCBootstrapManifestFullVersion(CtcNameVersion.class.getClassLoader());

    private static final Comparable versionOrdinal =
    coreVersionUtil.createManifestFullVersionOrdinal(manifestFullVersion);

    private static final String versionOrdinalStr = coreVersionUtil.toString(versionOrdinal);

    /**
     * Every instance built from a display name gets the same version string and a null license.
     */
    public CtcNameVersion(String displayName) {
        super(displayName, versionOrdinalStr, null);
    }

    public CtcNameVersion(INameVersion displayNV) {
        super(displayNV);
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

    public String toString() {
        // E.g. name "CTC" with version "10.0" prints "CTC_10.0"; with a null version only the name
        // is printed.
        return version == null ? name : name + "_" + version;
    }
}
