package com.cisco.ctc.core;

import java.util.Date;

/**
 * <code>INgrp</code> groups the version information read from a jar
 * manifest and offers it in several formats.
 *
 * @see #getSpecificationTitle
 * @see #getImplementationTitle
 */
public interface INgrp extends Comparable, IJarNameAndGeneralizedVersion
{

    /**
     * @return <code>true</code> iff there is no {@link
     *         #getFullVersionFormat fully-expressed} manifest version.
     */
    public boolean isEmpty ();

    /**
     * @return Externally-Customer-Visible format of the version.
     */
    public String getExternalCustomerVisibleFormat ();

    /**
     * @return Major/maintenance format of the version.
     */
    public String getMajorMaintenanceFormat ();

    /**
     * Sort key used for comparing manifest versions.
     */
    public Comparable getManifestVersionOrdinal ();

    /**
     * @return full version format of the version.
     */
    public String getFullVersionFormat ();

    /**
     * @return specification title from the manifest.
     */
    public String getSpecificationTitle ();

    /**
     * @return internally developer visible format of the version.
     */
    public String getInternalDeveloperVisibleFormat ();

    /**
     * @return major release number
     */
    public String getMajorReleaseNumber ();

    /**
     * @return maintenance release number
     */
    public String getMaintenanceReleaseNumber ();

    /**
     * @return interim version number
     */
    public String getInterimVersionNumber ();

    /**
     * Designator fields read from the manifest.
     */
    public String getMajorRebuildDesignator ();

    public String getTechnologyReleaseDesignator ();

    public String getRebuildDesignator ();

    public String getRebuildDate ();

    public Date getRebuildDateAsDate ();

    /**
     *  @return manifest classpath
     */
    public String getManifestClassPath ();

    public String getMainClass ();

    /**
     * @return implementation title from the manifest.
     */
    public String getImplementationTitle ();
}
