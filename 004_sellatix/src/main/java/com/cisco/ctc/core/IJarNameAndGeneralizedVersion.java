package com.cisco.ctc.core;

/**
 * The name and version a client jar's manifest gives, whatever its version format.
 */
public interface IJarNameAndGeneralizedVersion {

    public Comparable getManifestVersionOrdinal();

    public String getFullVersionFormat();

    public String getSpecificationTitle();
}
