package com.cisco.ctc.core;

import sellatix.launcher.CmsClassLoader;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.DisposableURLClassLoader;
import sellatix.util.KDebug;
import sellatix.util.Preferences;
import sellatix.version.AbstractInterfaceVersion;
import sellatix.version.AbstractJarBuildInformation;
import sellatix.version.ComparableFactory;
import sellatix.version.IncompatibleException;
import sellatix.version.InternalLayerVersion;
import sellatix.version.Ngrp;
import sellatix.version.VersionFormatEnum;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Utility methods for dealing with class loaders and version comparables.
 *
 */
public class CoreVersionUtil implements ICoreVersionUtil
{
    /**
     * Cached once because values() returns a fresh array on every call; parseBootstrapJarName
     * scans these in declaration order and takes the first jar prefix that matches, so a prefix
     * that is itself a prefix of another must be declared after it.
     */
    private static final ClassLoaderEnum[] CL_ENUMS = ClassLoaderEnum.values();
    /**
     * Scanned in declaration order by parseBootstrapJarName; the first NE type name that prefixes
     * the remaining file name wins.
     */
    private static final NETypeEnum[] NETYPE_ENUMS = NETypeEnum.values();
    
    /**
     * Orders Comparable elements descending, so the best (highest) candidate comes first after
     * sorting; elements that are not Comparable cause a ClassCastException.
     */
    private static class ReverseComparator implements Comparator
    {
        private static ReverseComparator instance = new ReverseComparator();
        
        static public Comparator instance()
        {
            return instance;
        }
        
        public int compare(Object o1, Object o2)
        {
            // Negating compareTo flips the order; compareTo must not return Integer.MIN_VALUE,
            // whose negation is itself.
            return -((Comparable)o1).compareTo(o2);
        }
    }
    
    /**
     * Constructor shapes tried by getNeIv, newest first: (host name, NE version), then (host
     * name), then no arguments followed by setHost.
     */
    private static final Class[] NE_PROXY_CTOR_ARGS = { String.class, Comparable.class };
    private static final Class[] OLD_NE_PROXY_CTOR_ARGS = { String.class };
    private static final Class[] OLD_OLD_NE_PROXY_CTOR_ARGS = { };
    private static final String SET_HOST_METHOD = "setHost";
    private static final Class[] SET_HOST_METHOD_ARG_TYPES = { String.class };
    private static final String GET_VERSION_ACCESSOR = "getVersion";
    
    /**
     * Shared stateless instance; eager creation means no synchronization is needed.
     */
    private static CoreVersionUtil instance = new CoreVersionUtil();
 
    /**
     * Retrieve an instance of this class.
     * @return an instance of this class.
     */
    public static ICoreVersionUtil instance()
    {
        return instance;
    }
 
    private static final Preferences prefs = Preferences.instance();
    /**
     * Read once when the class loads; a change to the preference takes effect only after a
     * restart. When true, getBestELEJars skips the rule that the system version must be at least
     * the candidate's ELE version.
     */
    private static boolean coreCanBeLowerThanEle = prefs.getBoolean("ctc", "coreCanBeLowerThanEle", false);

    /**
     * Determine if given version ordinal contains a unified ELE version.
     * @param versionOrdinal a version ordinal.
     * @return true if versionOrdinal contains a unified ELE version; otherwise, return false.
     * @see InternalLayerVersion
     */
    public boolean isUnifiedEle(Comparable versionOrdinal)
    {
        // A null ordinal counts as not unified; otherwise any ordinal at or above the oldest
        // unified ELE version qualifies.
        return (versionOrdinal == null) ? false : versionOrdinal.compareTo(InternalLayerVersion.OLDEST_UNIFIED_ELE_VERSION) >= 0;
    }
    
    /**
     * Return the manifest full version of the CTC bootstrap jar in the provided class loader.
     * @param cl the class loader to examine.
     * @return the manifest full version of the CTC bootstrap jar in the provided class loader.
     */
    public String getCTCBootstrapManifestFullVersion(ClassLoader cl)
    {
        if (cl == null) {
            throw new IllegalArgumentException("cl must be non-null");
        }
        
        // The null hint makes the lookup work out the enum from a CmsClassLoader key or from the
        // classpath jar names.
        INgrp ngrp = getCTCBootstrapNgrp(cl, (ClassLoaderEnum)null);
        String fullVersion = null;
        if (ngrp != null) {
            fullVersion = ngrp.getFullVersionFormat();
        } else {
            // Logged whatever the debug level, and null is returned rather than thrown, so callers
            // must handle a missing manifest.
            db.println("CTC manifest not found for: " + cl);
        }
        
        return fullVersion;
    }

    /**
     * Return the manifest full version of the CTC bootstrap jar in the provided class loader.
     * @param cl the class loader to examine.
     * @param hostName the name/IP of the remote host that will use the provided classloader.
     * @return the manifest full version of the CTC bootstrap jar in the provided class loader.
     */
    public String getCTCBootstrapManifestFullVersion(ClassLoader cl, String hostName)
    {
        if (cl == null) {
            throw new IllegalArgumentException("cl must be non-null");
        }
        
        INgrp ngrp = getCTCBootstrapNgrp(cl, hostName);
        String fullVersion = null;
        if (ngrp != null) {
            fullVersion = ngrp.getFullVersionFormat();
        } else {
            db.println("CTC manifest not found for: " + cl);
        }
        
        return fullVersion;
    }

    /**
     * Return the manifest full version of the CTC bootstrap jar in the provided class loader.
     * @param cl the class loader to examine.
     * @param hintEnum the class loader enum of the given "cl", or null if unknown (this is
     * just a hint and will be used if possible)
     * @return the manifest full version of the CTC bootstrap jar in the provided class loader.
     */
    public String getCTCBootstrapManifestFullVersion(ClassLoader cl, ClassLoaderEnum hintEnum)
    {
        // The hint is used to locate the manifest when given; with a null hint the class loader
        // itself is examined instead.
        String fullVersion = null;
        INgrp ngrp = null;
        if (hintEnum != null) {
            if (db.on()) {
                db.println("looked-up CL enum: " + hintEnum + " based on CL: " + cl);
            }

            AbstractJarBuildInformation jarInfo = new AbstractJarBuildInformation(hintEnum.manifestPrefix, cl, true, hintEnum) {};
            ngrp = jarInfo.getNgrp();
        } else {
            ngrp = getCTCBootstrapNgrp(cl, (ClassLoaderEnum)null);
        }

        if (ngrp != null) {
            fullVersion = ngrp.getFullVersionFormat();
        } else {
            db.println("CTC manifest not found for: " + cl);
        }
        
        return fullVersion;
    }

    /**
     * Return the most appropriate INgrp from the provided class loader.
     * @param cl the class loader to examine.
     * @param hintEnum the class loader enum of the given "cl", or null if unknown (this is
     * just a hint and will be used if possible)
     * @return the most appropriate INgrp from the provided class loader.
     */
    public INgrp getCTCBootstrapNgrp(ClassLoader cl, ClassLoaderEnum hintEnum)
    {
        Ngrp ngrp = null;
        
        // Only URLClassLoaders are examined, because the fallback below reads the classpath URLs;
        // any other loader yields null.
        if (!(cl instanceof URLClassLoader)) {
            return null;
        }
        URLClassLoader classLoader = (URLClassLoader)cl;

        if (db.isFinestEnabled()) {
            db.finest("entering getCTCBootstrapNgrp(" + cl + ")");
        }
        
        ClassLoaderEnum resolvedHintEnum = hintEnum;
        // A CmsClassLoader carries its own enum in its key, which saves guessing from jar names.
        if (resolvedHintEnum == null && cl instanceof CmsClassLoader) {
            resolvedHintEnum = ((CmsClassLoader)cl).getClassLoaderKey().getClassLoaderEnum();
        }
        
        if (resolvedHintEnum != null) {
            // The resolved enum picks the manifest prefix, but the caller's original hint, which
            // may be null, is what gets passed on.
            AbstractJarBuildInformation jarInfo = new AbstractJarBuildInformation(resolvedHintEnum.manifestPrefix, cl, true, hintEnum) {};
            ngrp = jarInfo.getNgrp();
        } else {
            //
            // A URLClassLoader doesn't know which "prefix" it carries, since it could be any CMS client bootstrap.jar, so we have to guess... from the CP.
            //
            URL[] urls = classLoader.getURLs();
            // The first classpath URL whose jar name maps to an enum and whose manifest yields an
            // ngrp wins, so classpath order decides the result.
            for (URL url : urls) {
                if (db.isFinestEnabled()) {
                    db.finest("considering CP url: " + url);
                }
                if (url == null) {
                    continue;
                }
                
                // Only the last path segment (the jar file name) is matched against the enum
                // prefixes.
                ClassLoaderEnum cle = getClassLoaderEnum(url.getFile());
                if (cle != null) {
                    if (db.on()) {
                        db.println("looked-up CL enum: " + cle + " based on URL: " + url);
                    }

                    AbstractJarBuildInformation jarInfo = new AbstractJarBuildInformation(cle.manifestPrefix, cl, true, hintEnum) {};
                    ngrp = jarInfo.getNgrp();
                    if (ngrp != null) {
                        return ngrp;
                    }
                }
            }
        }
        
        return ngrp;
    }

    /**
     * Return the most appropriate INgrp from the provided class loader.
     * @param cl the class loader to examine.
     * @param hostName the name/IP of the remote host that will use the provided classloader.
     * @return the most appropriate INgrp from the provided class loader.
     */
    public INgrp getCTCBootstrapNgrp(ClassLoader cl, String hostName)
    {
        if (db.isFinestEnabled()) {
            db.finest("entering getCTCBootstrapNgrp(" + cl + ", " + hostName + ")");
        }
        
        // The host name is passed where the other lookups pass a manifest prefix, so the version
        // is read through that host-based path.
        AbstractJarBuildInformation jarInfo = new AbstractJarBuildInformation(hostName, cl) {};
        return jarInfo.getNgrp();
    }

    /**
     * Takes the part after the last '/', so "a/b/ctc.jar" becomes "ctc.jar"; a path with no '/' is
     * used unchanged.
     */
    private static ClassLoaderEnum getClassLoaderEnum(String path)
    {
        int index;
        if ((index = path.lastIndexOf("/")) >= 0) {
            path = path.substring(index + 1);
        }
        
        return ClassLoaderEnum.getClassLoaderEnum(path);
    }
    
    Class loadInterfaceVersionClass(ClassLoader cl, ClassLoaderEnum classLoaderEnum) throws ClassNotFoundException
    {
        return CoreReflectionUtil.loadCLClass("sellatix.version", cl, classLoaderEnum, "InterfaceVersion");
    }
    
    Class loadNeInterfaceVersionClass(ClassLoader cl) throws ClassNotFoundException
    {
        return cl.loadClass("sellatix.version.NeProxyInterfaceVersion");
    }
    
    Object getInterfaceVersion(ClassLoader cl, ClassLoaderEnum classLoaderEnum) throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        if (cl == null) {
            return null;
        }
        
        Object result;
        Class clazz = loadInterfaceVersionClass(cl, classLoaderEnum);
        // A new instance is created on every call; the loaded class needs a public no-argument
        // constructor.
        result = clazz.newInstance();
        return result;
    }
    
    /**
     * Determine if the given class loaders are compatible for the given class loader enum value.
     * @param parentClassLoader the parent class loader to consider.
     * @param childClassLoader the child class loader to consider.
     * @param classLoaderEnum the class loader enum value that represents the two class loaders in question.
     * @return true if parentClassLoader is compatible with childClassLoader for the given classLoaderEnum.
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public boolean isCompatible(ClassLoader parentClassLoader, ClassLoader childClassLoader, ClassLoaderEnum classLoaderEnum) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        Object parentInterfaceVersion, otherInterfaceVersion = null;
        // The parent loader's version class is resolved with the enum's parent value, and the
        // child's with the enum itself.
        ClassLoaderEnum others = classLoaderEnum.parent;
        try {
            parentInterfaceVersion = getInterfaceVersion(parentClassLoader, others);                
            
            try {
                // For a child other than ELE, a missing class leaves otherVersion null and the
                // comparison below still runs.
                otherInterfaceVersion = getInterfaceVersion(childClassLoader, classLoaderEnum);
            } catch (ClassNotFoundException e) {
                if (classLoaderEnum.equals(ClassLoaderEnum.ELE)) {
                    // An older ELE bundle may not contain the class; treat it as compatible.
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            db.println("parent CL: " + parentClassLoader + "; child CL: " + childClassLoader);
            KDebug.printStackTrace(e);
            throw e;
        } catch (InstantiationException e) {
            db.println("parent CL: " + parentClassLoader + "; child CL: " + childClassLoader);
            KDebug.printStackTrace(e);
            throw e;
        } catch (IllegalAccessException e) {
            db.println("parent CL: " + parentClassLoader + "; child CL: " + childClassLoader);
            KDebug.printStackTrace(e);
            throw e;
        }
            
        // With no parent version there is nothing to compare, so the pair counts as compatible.
        return (parentInterfaceVersion != null) ? isCompatibleWith(parentInterfaceVersion, otherInterfaceVersion) : true;
    }

    /**
     * Compatible only when the jar's manifest full version is exactly equal to the software
     * version reported by the NE over HTTP. A null argument or an I/O failure means incompatible.
     */
    private boolean isCompatibleWith(INgrp ngrp, String hostName)
    {
        if ((ngrp == null) || (hostName == null)) {
            return false;
        }
        
        String fullVersion = ngrp.getFullVersionFormat();
        
        String neFullVersion = null;
        
        try {
            neFullVersion = CtcHttpRetriever.getSwVersion(hostName);
        } catch (IOException e) {
            KDebug.printStackTrace(e);
            return false;
        }
        
        Comparable version1 = createManifestFullVersionOrdinal(fullVersion);
        Comparable version2 = createNeVersionOrdinal(neFullVersion);
        
        return version1.compareTo(version2) == 0;
    }
    
    /**
     * The two versions may come from different class loaders, so AbstractInterfaceVersion in one
     * loader is not the same class as in another; only when both are instances of this loader's
     * class can the call be made directly.
     */
    static boolean isCompatibleWith(Object interfaceVersion1, Object interfaceVersion2) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException
    {
        boolean result;
        
        //
        // Use the isCompatibleWith() methods directly if we can, to avoid the more
        // expensive reflection calls below.
        //
        if ((interfaceVersion1 instanceof AbstractInterfaceVersion) && (interfaceVersion2 instanceof AbstractInterfaceVersion)) {
            result = ((AbstractInterfaceVersion)interfaceVersion1).isCompatibleWith((AbstractInterfaceVersion)interfaceVersion2);
        }
        else {
            result = CoreReflectionUtil.isCompatibleWith(AbstractInterfaceVersion.class, interfaceVersion1, interfaceVersion2);
        }
        
        if (db.isFinestEnabled()) {
            db.finest("isCompatibleWith(" + interfaceVersion1 + ", " + interfaceVersion2 + ") returned " + result);
        }
        
        return result;
    }
    
    
    /**
     * Tries the three constructor shapes newest first, so a class offering more than one always
     * uses the richest. Returns null when no NE interface version class is loaded. A class with
     * none of the three shapes throws NoSuchMethodException to the caller.
     */
    private static Object getNeIv(Class neClass, String hostName, Comparable neVersion) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException
    {
        if (neClass == null) return null;

        Object neIv = null;
        
        try {
            //
            // First check for the unified constructor variant and invoke that if we can.
            //
            Constructor ctor = neClass.getConstructor(NE_PROXY_CTOR_ARGS);        
            neIv = ctor.newInstance(hostName, neVersion);
        } catch (NoSuchMethodException e2) {
            try {
                //
                // Next check for the EMS intermediate variant, which takes only a host name.
                //
                Constructor ctor = neClass.getConstructor(OLD_NE_PROXY_CTOR_ARGS);        
                neIv = ctor.newInstance(hostName);
            } catch (NoSuchMethodException e3) {
                //
                // Finally, try the old way.
                //
                Constructor ctor = neClass.getConstructor(OLD_OLD_NE_PROXY_CTOR_ARGS);        
                neIv = ctor.newInstance();
                
                // The no-argument form has no host name, so it has to be set afterwards through
                // setHost(String).
                neClass.getMethod(SET_HOST_METHOD, SET_HOST_METHOD_ARG_TYPES).invoke(neIv, hostName);
            }
        }
        
        return neIv;
    }

    /**
     * Return the best ELE class loader(s) given the information available.
     * @param neVersion the version ordinal for the NE in question.
     * @param neType the NeTypeEnum value for the NE in question.
     * @param hostName the name/IP of the NE.
     * @param classLoaders the available class loaders to scan.
     * @return the best ELE class loader(s) given the information available.
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public ClassLoader[] getBestELEClassLoader(Comparable neVersion, NETypeEnum neType, String hostName, ClassLoader[] classLoaders) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException
    {
        ClassLoader[] result;
        // A null or empty input returns the shared empty template array, never null.
        int count = (classLoaders == null) ? 0 : classLoaders.length;
        if (count == 0) {
            result = CoreConstants.ClassLoaderArrayTemplate;
        }
        else {
            List compatibleClassLoaders = new ArrayList(count);
            
            // A null NE type is treated the same as NE_DONT_CARE, so no loader is filtered out by
            // type.
            boolean dontCareNeType = ((neType == null) || (neType == NETypeEnum.NE_DONT_CARE));
            
            for (ClassLoader candidateCl : classLoaders) {
                if (db.isFinestEnabled()) {
                    db.finest("considering compat of candidate: " + candidateCl);
                }
                
                // Only CmsClassLoaders carry an NE type; other loaders always pass this filter.
                if ((!dontCareNeType) && (candidateCl instanceof CmsClassLoader)) {
                    CmsClassLoader cmsCl = (CmsClassLoader)candidateCl;
                    if (NETypeEnum.compare(cmsCl.getClassLoaderKey().getNeType(), neType) != 0) {
                        if (db.isFinestEnabled()) {
                            db.finest("incompat CL " + candidateCl + " vs. " + neType + " for " + hostName);
                        }
                        continue;
                    }
                }

                Object candidateInterfaceVersion = null;
                Class neProxyInterfaceVersionClass = null;
                
                Object neInterfaceVersion;
                
                // Either version class may be missing from a given bundle; each missing one leaves
                // its variable null instead of aborting the scan.
                try {
                    candidateInterfaceVersion = getInterfaceVersion(candidateCl, ClassLoaderEnum.ELE);
                } catch (ClassNotFoundException e1) {
                    //
                    // We'll ignore this exception specifically
                    // 
                }
                
                try {
                    neProxyInterfaceVersionClass = loadNeInterfaceVersionClass(candidateCl);
                } catch (ClassNotFoundException e4) {
                    //
                    // We'll ignore this exception specifically
                    // 
                }
                
                neInterfaceVersion = getNeIv(neProxyInterfaceVersionClass, hostName, neVersion);
                
                // When neither version object exists, compatibility falls back to comparing the
                // manifest version with the NE's live software version.
                boolean noVersionFound = (candidateInterfaceVersion == null) && (neInterfaceVersion == null);
                
                //
                // First, check to see if this classloader is compatible at all - we do so differently
                // if we're talking about a KOS or VOS-based NE.
                //
                INgrp candidateNgrp = getNgrp((URLClassLoader)candidateCl, (ClassLoaderEnum)null);

                if ((candidateNgrp != null) &&
                    ((noVersionFound && isCompatibleWith(candidateNgrp, hostName)) ||
                     ((!noVersionFound) && isCompatibleWith(candidateInterfaceVersion, neInterfaceVersion)))) {
                    compatibleClassLoaders.add(candidateCl);
                }
            }

            result = (ClassLoader[])compatibleClassLoaders.toArray(CoreConstants.ClassLoaderArrayTemplate);
            // Sorted descending through each loader's compareTo, so the best loader ends up at
            // index 0.
            Arrays.sort(result, ReverseComparator.instance());
        }
            
        return result;
    }
    
    /**
     * Return the best ELE class loader(s) given the information available.
     * @param neVersion the version ordinal for the NE in question.
     * @param hostName the name/IP of the NE.
     * @param classLoaders the available class loaders to scan.
     * @return the best ELE class loader(s) given the information available.
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public ClassLoader[] getBestELEClassLoader(Comparable neVersion, String hostName, ClassLoader[] classLoaders) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException
    {
        return getBestELEClassLoader(neVersion, NETypeEnum.NE_DONT_CARE, hostName, classLoaders);
    }
    
    /**
     * Retrieve the ngrp for the provided URL
     * @param url the URL from which to retrieve an INgrp.
     * @return the ngrp for the provided URL
     */
    public INgrp getNgrp(URL url)
    {
        return getNgrp(url, (ClassLoaderEnum)null);
    }

    /**
     * Retrieve the ngrp for the provided URL
     * @param url the URL from which to retrieve an INgrp.
     * @param hintEnum the class loader enum of the given "url", or null if unknown (this is
     * just a hint and will be used if possible)
     * @return the ngrp for the provided URL
     */
    public INgrp getNgrp(URL url, ClassLoaderEnum hintEnum)
    {
        INgrp result = null;
        DisposableURLClassLoader temporaryCl = null;
        try {
            // The null parent keeps the manifest lookup to this single jar, so a manifest on the
            // caller's classpath cannot be found instead.
            temporaryCl = new DisposableURLClassLoader(new URL[] { url }, (ClassLoader)null);
            AbstractJarBuildInformation jarInfo = new AbstractJarBuildInformation(null, temporaryCl, true, hintEnum) {};
            result = jarInfo.getNgrp();
        } finally {
            // The temporary loader is disposed even if reading the manifest fails; a failure to
            // dispose is logged, not thrown.
            if (temporaryCl != null) {
                try {
                    temporaryCl.dispose();
                } catch (NoSuchFieldException e) {
                    KDebug.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    KDebug.printStackTrace(e);
                }
            }
        }
        return result;
    }
    
    public INgrp getNgrp(URLClassLoader urlCl, ClassLoaderEnum hintEnum)
    {
        AbstractJarBuildInformation jarInfo = new AbstractJarBuildInformation(null, urlCl, true, hintEnum) {};
        return jarInfo.getNgrp();
    }
    
    /**
     * Create a version ordinal for the given client-library URL. Note that this does not
     * verify that it was created from one that was included in an ELE client-library jar.
     * @param clUrlStr the client-library URL.
     * @return a version ordinal for the given client-library URL.
     */
    public Comparable createCLURLVersionOrdinal(String clUrlStr)
    {
        return ComparableFactory.createComparable(clUrlStr, VersionFormatEnum.ELE_MULTI_CLASSPATH_PROPERTY, clUrlStr);
    }

    protected static final NgrpAndURL[] NgrpAndURLArrayTemplate = new NgrpAndURL[] { };

    /**
     * A null array gives an empty URL array; null entries inside the array are not allowed.
     */
    protected static final URL[] toURLs(NgrpAndURL[] ngrpAndUrls)
    {
        int count = (ngrpAndUrls == null) ? 0 : ngrpAndUrls.length;
        URL[] urls = new URL[count];
        for (int i = 0; i < count; ++i) {
            urls[i] = ngrpAndUrls[i].url;
        }
        return urls;
    }

	public NgrpAndURL[] getBestELEJars(ClassLoader parentCl, Comparable interfaceVersionOrdinal, Comparable neVersion, NETypeEnum neType, String hostName, URL[] urls) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException
	{
        NgrpAndURL[] result;
        int count = (urls == null) ? 0 : urls.length;
        if (count == 0) {
            result = NgrpAndURLArrayTemplate;
        }
        else {
            List compatibleClassLoaders = new ArrayList(count);
            
            boolean dontCareNeType = ((neType == null) || (neType == NETypeEnum.NE_DONT_CARE));
            
            // The system (core) ngrp's manifest version is the upper limit for a candidate's ELE
            // version in the check below.
            Comparable kosVersionOrdinal = ClassLoaderManager.instance().getSystemNgrp().getManifestVersionOrdinal();
            VersionOrdinalComparator comparator = new VersionOrdinalComparator();
            
            for (URL url : urls) {
                // Each jar gets its own loader over parentCl, so the version classes come from
                // that jar or its parents. These loaders are not disposed here.
                ClassLoader candidateCl = new URLClassLoader(new URL[] { url }, parentCl);

                Object candidateInterfaceVersion = null;
                
                try {
                    candidateInterfaceVersion = getInterfaceVersion(candidateCl, ClassLoaderEnum.ELE);
                } catch (ClassNotFoundException e1) {
                    //
                    // We'll ignore this exception specifically
                    // 
                }
                
                Class neProxyInterfaceVersionClass = null;
                
                try {
                    neProxyInterfaceVersionClass = loadNeInterfaceVersionClass(candidateCl);
                } catch (ClassNotFoundException e4) {
                    //
                    // We'll ignore this exception specifically
                    // 
                }
                
                // This call passes interfaceVersionOrdinal as the NE version; the neVersion
                // parameter is not used in this method.
                Object neInterfaceVersion = getNeIv(neProxyInterfaceVersionClass, hostName, interfaceVersionOrdinal);
                
                boolean noVersionFound = (candidateInterfaceVersion == null) && (neInterfaceVersion == null);
                
                INgrp candidateNgrp = getNgrp(url, (ClassLoaderEnum)null);
                
                // Jars without a readable manifest are skipped entirely.
                if (candidateNgrp != null) {
                    Comparable ordinalToCheck = null;
                    
                    // Only an in-loader AbstractInterfaceVersion gives an ordinal; otherwise
                    // ordinalToCheck stays null and goes to the comparator as null.
                    if ((!noVersionFound) && (candidateInterfaceVersion instanceof AbstractInterfaceVersion)) {
                        AbstractInterfaceVersion aiv = (AbstractInterfaceVersion)candidateInterfaceVersion;
                        ordinalToCheck = (Comparable) aiv.getVersion();
                    }
                    
                    if (db.isFinestEnabled()) {
                        db.finest("considering compat of jar candidate: " + url);
                    }
                    
                    if (!dontCareNeType) {
                        String implementationTitle = candidateNgrp.getImplementationTitle();
                        // The candidate's NE type is read from the manifest Implementation-Title,
                        // not from the file name.
                        NETypeEnum candidateNeType = NETypeEnum.getNeTypeFromManifest(implementationTitle);
                        if (NETypeEnum.compare(candidateNeType, neType) != 0) {
                            if (db.isFinestEnabled()) {
                                db.finest("incompat JAR '" + implementationTitle + "' vs. " + neType + " for " + hostName);
                            }
                            continue;
                        }
                    }

                    //
                    // First, check to see if this jar is compatible at all - we do so differently
                    // if we're talking about a KOS or VOS-based NE. When an ELE version is available,
                    // CTC jars that are lower layered than ELE are rejected unless coreCanBeLowerThanEle is set.
                    //
                    if (((noVersionFound && isCompatibleWith(candidateNgrp, hostName))) ||
                        ((!noVersionFound) && (coreCanBeLowerThanEle || (kosVersionOrdinal != null && comparator.compare(kosVersionOrdinal, ordinalToCheck) >= 0)) && isCompatibleWith(candidateInterfaceVersion, neInterfaceVersion))) {
                        compatibleClassLoaders.add(new NgrpAndURL(candidateNgrp, url));
                    } else if (db.isFinestEnabled()) {
                        db.finest("jar candidate: " + url + " not added to result set => HostName " + hostName + " coreCanBeLowerThanEle = " + coreCanBeLowerThanEle);
                    }
                }
            }

            result = (NgrpAndURL[])compatibleClassLoaders.toArray(NgrpAndURLArrayTemplate);
            // Sorted descending, so the highest NgrpAndURL is returned first.
            Arrays.sort(result, ReverseComparator.instance());
        }
            
        return result;
    }
    
    public NgrpAndURL[] getBestELEJars(ClassLoader parentCl, Comparable interfaceVersionOrdinal, Comparable neVersion, String hostName, URL[] urls) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException
    {
        return getBestELEJars(parentCl, interfaceVersionOrdinal, neVersion, NETypeEnum.NE_DONT_CARE, hostName, urls);
    }

    /**
     * Returns the layer version part of the given ordinal, as a string. Handles InternalLayerVersion
     * types and types providing a getLayerVersionString() method.
     */
    public String toString(Comparable versionOrdinal)
    {
        String result = null;
        
        if (versionOrdinal != null) {
            if (versionOrdinal instanceof InternalLayerVersion) {
                
                InternalLayerVersion ilv = (InternalLayerVersion)versionOrdinal;
                result = ilv.getLayerVersionString();
            } else {
                //
                // It is an old-style layer version...
                //
                
                try {
                    // Older version types are reached through reflection; any failure, including a
                    // null result from the lookup, becomes IllegalArgumentException naming the
                    // type.
                    Method method = versionOrdinal.getClass().getMethod("getLayerVersionString", new Class[] {});
                    result = (String)method.invoke(versionOrdinal);
                } catch (Exception e) {
                    throw new IllegalArgumentException("unsupported type: " +
                            versionOrdinal.getClass().getName());
                }
            }
        }
        
        return result;
    }

    /**
     * Returns the layer version part of the given ordinal, in dotted format.
     */
    public String prettyDottedString(Comparable versionOrdinal)
    {
        if (versionOrdinal == null) return "null";
        String result = toString(versionOrdinal);
        if (result != null) {
            // The layer string must be a plain decimal integer or this throws
            // NumberFormatException. Values above 10000 are scaled: 95000 gives "9.5", while 10000
            // and below are returned as is.
            int value = Integer.parseInt(result);
            if (value > 10000) {
                float dottedVal = value / 10000.0F;
                result = Float.toString(dottedVal).trim();
                
                // make the output X.X
                if (result.endsWith(".")) 
                    result += "0";
            }
        }
        return result;
    }
    
	/**
	 * Returns the major.minor.maint part of the given ordinal, in X.X.X format.
	 */
    public String prettyDottedMajorMinorMaintString(Comparable versionOrdinal)
    {
        if (versionOrdinal == null) return "null";
        String result = prettyDottedString(versionOrdinal);
        // Insert a dot after the first digit following the first dot
        int dotIndex = result.indexOf(".");
        // Inserts a dot two characters after the first dot, so "9.52" becomes "9.5.2"; a result
        // with no dot gives index -1, and "9.5" stays unchanged.
        if (dotIndex + 2 < result.length()) {
            dotIndex += 2;
            result = result.substring(0, dotIndex) + "." + result.substring(dotIndex);
        }
        return result;
    }

    /**
     * Create a version ordinal instance for the given class loader enum value from the given data.
     * @param cle the ClassLoaderEnum value.
     * @param vo the data to turn into the version ordinal.
     * @return a version ordinal instance for the given class loader enum value from the given data.
     */
    public Comparable createVersionOrdinal(ClassLoaderEnum cle, Comparable vo)
    {
        String voName = cle.voName;
        Comparable result;
        // String data goes through the internal parse, which can throw NumberFormatException;
        // other comparables are rewrapped for the enum's version name.
        if (vo instanceof java.lang.String) {
            result = createVersionOrdinal(voName, (String)vo);
        } else {
            result = ComparableFactory.createComparable(voName, vo);
        }
        return result;
    }

    /**
     * Parse the given bootstrap jar name.
     * @param fileName the file name to parse.
     * @return a CtcBootstrapJar instance for the name, or null if not able to parse the name (e.g., when it is not a bootstrap jar).
     */
    public CtcBootstrapJar parseBootstrapJarName(String fileName)
    {
        if (db.isFinestEnabled()) {
            db.println("Parsing CtcBootstrapJar file name:" + fileName);
        }
        //
        // Strip off any file extension - we don't really care.
        //
        int posn;
        // Everything from the first '.' is cut off, so a version must not contain dots;
        // "ctc_1000.jar" leaves "ctc_1000".
        if ((posn = fileName.indexOf('.')) >= 0) {
            fileName = fileName.substring(0, posn);
        }
        
        ClassLoaderEnum cle = null;
        Comparable vo = null;
        NETypeEnum neType = NETypeEnum.NE_DONT_CARE;
        for (ClassLoaderEnum cleToCheck : CL_ENUMS) {
            if (fileName.startsWith(cleToCheck.jarPrefix)) {
                cle = cleToCheck;
                fileName = fileName.substring(cleToCheck.jarPrefix.length());
                break;
            }
        }
        
        // A name that matches no jar prefix is not a bootstrap jar.
        if (cle == null) {
            return null;
        }
        
        // The core bootstrap jar cannot carry an NE type name
        if(fileName.length()>0) {
            // After the prefix, either '_' starts the version or an NE type name follows directly.
            if (fileName.charAt(0) != '_') {
                if (cle.isCore) {
                    db.finest("Core bjar cannot have a ne-type-name field");
                    return null;
                } else {
                    // Non-core bootstrap jars may carry an NE type name
                    for (NETypeEnum neTypeToCheck : NETYPE_ENUMS) {
                        if (fileName.startsWith(neTypeToCheck.fifteenType)) {
                            neType = neTypeToCheck;
                            fileName = fileName.substring(neTypeToCheck.fifteenType.length());
                            break;
                        }
                    }

                    // neType starts as NE_DONT_CARE and is never null here, so an unknown type
                    // name is caught later by the '_' check instead.
                    if (neType == null) {
                        if (db.isFinestEnabled()) {
                            db.println("Ne Type name mismatch:" + fileName);
                        }
                        return null;
                    }
                }
            }

            // is there a version?
            if (fileName.length()>0) {
                if (fileName.charAt(0) != '_') {
                    if (db.isFinestEnabled()) {
                        db.println("Underscore missing:" + fileName);
                    }
                    return null;
                }
                String value = fileName.substring(1);
                // Versions shorter than four characters are rejected before parsing, so "_123"
                // gives null.
                if (value.length() < 4) {
                    if (db.isFinestEnabled()) {
                        db.println("Version length too short:" + value);
                    }
                    return null;
                }
                try {
                    vo = ComparableFactory.createComparable(cle.voName, VersionFormatEnum.INTERNAL, value);
                }
                catch(NumberFormatException ne) {
                    if (db.isFinestEnabled()) {
                        db.println("Version field format error:" + value);
                    }
                    return null;
                }
            }
        }
        
        // An empty remainder is accepted: the result then has a null version and NE_DONT_CARE as
        // its type.
        CtcBootstrapJar result = new CtcBootstrapJar(cle, neType, vo);
        if (db.isFinestEnabled()) {
            db.println("Result=" + result);
        }
        return result;
    }
    
    /**
     * Throws an exception indicating an incompatible class loader.
     * @param message the message text to add to the exception.
     * @throws ClassLoaderException the exception to throw.
     */
    public void throwIncompatibleException(String message) throws ClassLoaderException
    {
        throw new ClassLoaderException(new IncompatibleException(message));
    }
    
    /**
     * Check the given parent class loader against the given NE version.
     * @param cl the class loader to examine.
     * @param neVersion the version ordinal of the NE in question.
     * @param requireExactMatch whether or not the NE must match the parent class loader (some other logic can make that okay).
     * @throws ClassLoaderException if the class loader is incompatible with the given version.
     */
    public void checkParentClassLoaderAgainstNe(ClassLoader cl, Comparable neVersion, boolean requireExactMatch) throws ClassLoaderException
    {
        String clNeManifestFullVersion = getCTCBootstrapManifestFullVersion(cl);
        Comparable clNeManifestOrdinal = createManifestFullVersionOrdinal(clNeManifestFullVersion);

        // A null NE version always passes. Otherwise, without an exact-match requirement any
        // difference fails; with it, only a parent lower than the NE fails.
        int cmp = (neVersion == null) ? 0 : clNeManifestOrdinal.compareTo(neVersion);

        if ((cmp != 0) && ((!requireExactMatch) || (cmp < 0))) {
            //
            // The NE does not compare to the parent class loader's bootstrap jar
            //
            throw new ClassLoaderException
                ("parent CL " +
                 cl +
                 " manifest: " +
                 clNeManifestFullVersion +
                 " does not compare to NE vo: " +
                 neVersion);
        }
    }

    
    /**
     * Inspect the given URL and determine JRE requirements, if available. The first class
     * file found cannot depend on the jre requirements class or the CTC-CORE classloader!
     * @param url the URL to inspect.
     * @return the JRE requirements, or null if not applicable.
     * @throws ClassNotFoundException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public JreReqs getJreReqs(URL url) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The class is loaded from the given URL, so the JRE limits come from that jar's own copy
        // of the classes, read by reflection.
        Class jrc = CoreReflectionUtil.loadClass(url, JreReqs.class.getName());
        
        ClassLoader cl = jrc.getClassLoader();

        Method method = cl.loadClass(JreVersion.class.getName()).getMethod("getVersion");
        
        Object current = jrc.getField("CURRENT").get(null);
        
        String minStr = (String)method.invoke(jrc.getField("MINIMUM_VERSION").get(current));
        String recStr = (String)method.invoke(jrc.getField("RECOMMENDED_VERSION").get(current));
        String maxStr = (String)method.invoke(jrc.getField("MAXIMUM_VERSION").get(current));
        
        JreReqs result = new JreReqs(new JreVersion(minStr), new JreVersion(maxStr), new JreVersion(recStr));
        
        // Dispose happens only after all values are copied into strings, since the loader's
        // classes are not needed after that.
        if (cl instanceof DisposableURLClassLoader) {
            ((DisposableURLClassLoader)cl).dispose();
        }
        
        return result;
    }
    
    /**
     * Create a version ordinal for a remote NE for the given data.
     * @param neFullVersion the data to turn into the version ordinal.
     * @return a version ordinal for a remote NE for the given data.
     */
    public Comparable createNeVersionOrdinal(String neFullVersion)
    {
        return ComparableFactory.createNeComparable(neFullVersion);
    }
    
	protected Comparable createVersionOrdinal(String voName, String value) throws NumberFormatException
    {
		return ComparableFactory.createComparable(voName, VersionFormatEnum.INTERNAL, value);
	}

	/**
	 * Create a version ordinal for a manifest full version for the given data.
     * @param manifestFullVersion the data to turn into the version ordinal.
     * @return a version ordinal for a manifest full version for the given data.
	 */
    public Comparable createManifestFullVersionOrdinal(String manifestFullVersion)
    {
        return ComparableFactory.createManifestComparable(manifestFullVersion);
    }

    
    /**
     * Return the build information for the given class loader.
     * @param cl the class loader to use.
     * @return the build information for the given class loader.
     */
    public String getBuildInfo(ClassLoader cl)
    {
        INgrp ngrp = getCTCBootstrapNgrp(cl, (ClassLoaderEnum)null);
        // Throws NullPointerException when the loader has no readable bootstrap manifest.
        StringBuilder sb = new StringBuilder(ngrp.getFullVersionFormat());
        sb.append(" - ");
        sb.append(ngrp.getRebuildDate());

        return sb.toString();
    }
    
    /**
     * For EMS's that do not own a CTCVersionUtil, you can still use this check to see if the client lib this EMS
     * is attached to is a unified core client lib.
     * @return true if versionOrdinal contains a unified CORE version; otherwise, return false.
     * @see InternalLayerVersion
     */
    public boolean isUnifiedCore(Comparable versionOrdinal)
    {
        Comparable coreMin = InternalLayerVersion.CONQUEROR_OBJ;
        // Passes for any ordinal at or above the oldest unified core version; what happens on null
        // depends on that type's compareTo.
        return coreMin.compareTo(versionOrdinal) <= 0;
    }

    /**
     * Get the system INgrp.
     * @param hintPrefix a hint to get the correct system INgrp.
     * @return the system INgrp.
     */
    public INgrp getSystemNgrp(String hintPrefix)
    {
        return AbstractJarBuildInformation.getSystemNgrp(hintPrefix);
    }
    
    /**
     * Get the original version string from the given (internal) layer version ordinal.
     * @param layerVersionOrdinal a (internal) layer version ordinal.
     * @return the original version string from the given (internal) layer version ordinal.
     */
    public String getOriginalVersionStr(Comparable layerVersionOrdinal)
    {
    	String result = null;
    	if (layerVersionOrdinal instanceof InternalLayerVersion) {
    		InternalLayerVersion ilv = (InternalLayerVersion)layerVersionOrdinal;
    		result = ilv.getOriginalVersionStr();
    	}
    	return result;
    }
    
    /**
     * Return whether the given layer version comparable represents a version whose layer structure became unavailable at some point..
     * As a result, it still sorts man-to-man with other version comparables on the same layer, but the user of the information
     * encoded may note that it is unavailable.
     * @param versionOrdinal a version ordinal.
     * @return whether the given layer version comparable represents a version that became unavailable at some point.
     */
    public boolean isUnavailable(Comparable versionOrdinal)
    {
    	// Only InternalLayerVersion can be marked unavailable; every other type, and null, gives
    	// false.
    	return (versionOrdinal != null) && (versionOrdinal instanceof InternalLayerVersion) && (((InternalLayerVersion)versionOrdinal).isUnavailable());
    }
    
    /**
     * Declared last but set up during class initialization; static initializers above do not log,
     * so nothing uses it before it is assigned.
     */
    private final static KDebug db = new KDebug("CoreVersionUtil");
}
