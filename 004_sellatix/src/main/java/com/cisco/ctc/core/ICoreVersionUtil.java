package com.cisco.ctc.core;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Version routines used to select compatible CTC core and ELE classloaders.
 */
public interface ICoreVersionUtil
{
    /**
     * True when the manifest version marks a unified ELE.
     */
    public boolean isUnifiedEle ( Comparable manifestFullVersion );

    /**
     * Reads the full version from the CTC bootstrap manifest of cl.
     */
    public String getCTCBootstrapManifestFullVersion ( ClassLoader cl );

    public String getCTCBootstrapManifestFullVersion ( ClassLoader cl, String neSwVersion );

    /**
     * parentOrChild selects which manifest version field is read.
     */
    public String getCTCBootstrapManifestFullVersion ( ClassLoader cl, ClassLoaderEnum parentOrChild );

    /**
     * @param parentOrChild selects which manifest version field is used for
     *                      the lookup.
     *
     * @return {@link INgrp grouped set of properties} from the {@link
     *         java.util.jar.Manifest manifest} of this classloader.
     */
    public INgrp getCTCBootstrapNgrp ( ClassLoader cl, ClassLoaderEnum parentOrChild );

    /**
     * Checks whether the top and bottom loaders can be paired; topOrBottom says which of the two
     * is being judged. Reflection errors are passed to the caller.
     */
    public boolean isCompatible ( ClassLoader top, ClassLoader bottom, ClassLoaderEnum topOrBottom )
            throws ClassNotFoundException,
                   InstantiationException,
                   IllegalAccessException,
                   NoSuchMethodException,
                   InvocationTargetException;

    /**
     * Chooses the loaders from choices that best fit the NE type and full version, compared
     * against compareTo.
     */
    public ClassLoader[] getBestELEClassLoader ( Comparable compareTo,
                                                 NETypeEnum neTypeEnum,
                                                 String neFullVersion,
                                                 ClassLoader[] choices )
            throws ClassNotFoundException,
                   NoSuchMethodException,
                   InstantiationException,
                   IllegalAccessException,
                   InvocationTargetException;

    /**
     * Overload for a legacy NE that is identified by a string rather than by NETypeEnum.
     */
    public ClassLoader[] getBestELEClassLoader ( Comparable compareTo, String legacyNe, ClassLoader[] choices )
            throws ClassNotFoundException,
                   NoSuchMethodException,
                   InstantiationException,
                   IllegalAccessException,
                   InvocationTargetException;

    /**
     * Reads the version group from the manifest of the jar at jarUrl.
     */
    public INgrp getNgrp ( URL jarUrl, ClassLoaderEnum parentOrChild );

    public INgrp getNgrp ( URL jarUrl );

    /**
     * Builds a sort key from a classloader URL's full version string.
     */
    public Comparable createCLURLVersionOrdinal ( String fullVersionFormat );

    /**
     * Picks the ELE jars in files whose versions fall between min and max for the given NE type
     * and usid.
     */
    public NgrpAndURL[] getBestELEJars ( ClassLoader appLoader,
                                         Comparable min,
                                         Comparable max,
                                         NETypeEnum neType,
                                         String neUsid,
                                         URL[] files )
            throws ClassNotFoundException,
                   NoSuchMethodException,
                   InstantiationException,
                   IllegalAccessException,
                   InvocationTargetException;

    /**
     * Same as the overload above, without an NE type filter.
     */
    public NgrpAndURL[] getBestELEJars ( ClassLoader appLoader,
                                         Comparable min,
                                         Comparable max,
                                         String neUsid,
                                         URL[] files )
            throws ClassNotFoundException,
                   NoSuchMethodException,
                   InstantiationException,
                   IllegalAccessException,
                   InvocationTargetException;

    /**
     * Renders a version that was created by this utility.
     */
    public String toString(Comparable version);

	public String prettyDottedString(Comparable version);
	
    /**
     * Create sort key for a Comparable.
     */
    public Comparable createVersionOrdinal(ClassLoaderEnum manifestUnificationStrategyAccordingToParam, Comparable version);

    /**
     * Parse a bootstrap jar name.
     *
     * @param bootstrapJarFile
     *            the name of jar file to be parsed.
     */
    public CtcBootstrapJar parseBootstrapJarName( String bootstrapJarFile );
    
    /**
     * Throw a {@link com.cisco.ctc.core.ClassLoaderException
     * ClassLoaderException} with the given message.
     */
    public void throwIncompatibleException(String message) throws ClassLoaderException;

    /**
     * @throws com.cisco.ctc.core.ClassLoaderException if parent ClassLoader is not compatible with the NE
     */
    public void checkParentClassLoaderAgainstNe (ClassLoader sysCl, Comparable neVersion, boolean isCtcNe)
            throws ClassLoaderException;
    
    /**
     * Loads the JRE requirements declared inside the jar at jarUrl, using reflection.
     */
    public JreReqs getJreReqs (URL jarUrl)
            throws ClassNotFoundException,
                   NoSuchFieldException,
                   IllegalAccessException,
                   InstantiationException,
                   NoSuchMethodException,
                   InvocationTargetException;

    /**
     * Create a {@link Comparable} from the given 15N manifest version string (NE).
     */
    public Comparable createNeVersionOrdinal( String mnemonicVersion15N);
    
    /**
     * Create a {@link Comparable} from the manifest full version string.
     */
    public Comparable createManifestFullVersionOrdinal(String mnemonicVersion);
    /**
     * Build details read from the manifest of cl.
     */
    public String getBuildInfo(ClassLoader cl);

	public String prettyDottedMajorMinorMaintString(Comparable version);
	/**
	 * True when the 15N version belongs to a unified core.
	 */
	public boolean isUnifiedCore(Comparable version15N);

	public INgrp getSystemNgrp(String fullVersion);
	public String getOriginalVersionStr(Comparable version);

	/**
	 * True when the version marks an unavailable release.
	 */
	public boolean isUnavailable(Comparable version);
}
