package sellatix.version;

import sellatix.launcher.CmsClassLoader;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.KDebug;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.IClassLoaderManager;
import com.cisco.ctc.core.INgrp;

import java.io.IOException;

public abstract class AbstractInterfaceVersion {
	private IClassLoaderManager clm = ClassLoaderManager.instance();
    public abstract IBuildInformation getBuildInformation();
    public abstract Object getVersion();
    public abstract boolean isNewerThan(AbstractInterfaceVersion version) throws InvalidScopeException;
    public abstract boolean isSameVersionAs(AbstractInterfaceVersion version) throws InvalidScopeException;
    /**
     * @return Client/customer visible form of the version.
     */
    public final String getVersionInExternalCustomerFormat()
    {
        String retValue = null;
        INgrp ngrp = null;
        IBuildInformation bi = getBuildInformation();
        {//block restricts scope of classLoader
            ClassLoader classLoader = this.getClass().getClassLoader();
            ClassLoaderEnum cle = null;
            // When the loader is neither a CmsClassLoader nor the system loader, cle stays null
            // and the build information's Ngrp is used if present.
            if(classLoader instanceof CmsClassLoader)
                cle = ((CmsClassLoader)classLoader).getClassLoaderKey().getClassLoaderEnum();
            else if(classLoader.equals(CoreConstants.scl))
                cle = ClassLoaderEnum.SYSTEM;
            /*if there is no build information or this class was loaded by a core
             * classloader, then use the System Ngrp; otherwise report the
             * build information's own Ngrp.*/
            if(bi == null || (cle != null && cle.isCore))
                ngrp = clm.getSystemNgrp();
            else
                ngrp = bi.getNgrp();
        }
        retValue = ngrp.getExternalCustomerVisibleFormat();
        return retValue;
    }
    /**
     * Instances an AIV from its class name.
     * @param className A class name
     * @param loader Used to load the class name
     * @return AIV object created by the class name
     * @throws ClassNotFoundException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     */
    public static AbstractInterfaceVersion instance(String className, ClassLoader loader) 
                                            throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        Class c = loader.loadClass(className);
        // Class.newInstance requires a public no-argument constructor, and a non-AIV class fails
        // with ClassCastException.
        return (AbstractInterfaceVersion)c.newInstance();
    }
    
    /**
     * This method understands how to handle the incompatible results from
     * the double dispatch pattern implemented in AIV subclasses.
     * This method will handle the getCompatibilityWith calls by checking for an unknown result.
     * An unknown result will be compared to a known result in that
     * it is implied to be the same compatibility from the point of view of an unknown source.
     * Using getCompatibilityWithErrorHandling instead of getCompatibilityWith directly allows
     * for more specific workarounds for logic.
     */
    public final boolean isCompatibleWith(AbstractInterfaceVersion version)
    {
        boolean isCompatible = false;
        Compatibility thisComp = null;
        Compatibility thatComp = null;

        thisComp = this.getCompatibilityWithErrorHandling(version);
        // A null version counts as UNKNOWN from the other side instead of being dereferenced.
        thatComp = version == null ? Compatibility.UNKNOWN : version.getCompatibilityWithErrorHandling(this);
        // FORCE_INCOMPATIBLE from either side wins over everything, including FORCE_COMPATIBLE.
        if(thisComp == Compatibility.FORCE_INCOMPATIBLE || thatComp == Compatibility.FORCE_INCOMPATIBLE)
            isCompatible = false;
        else if(thisComp == Compatibility.FORCE_COMPATIBLE || thatComp == Compatibility.FORCE_COMPATIBLE)
            isCompatible = true;
        else if(
                    (thisComp == Compatibility.COMPATIBLE && thatComp == Compatibility.COMPATIBLE) ||
                    (thisComp == Compatibility.COMPATIBLE && thatComp == Compatibility.UNKNOWN) ||
                    (thisComp == Compatibility.UNKNOWN && thatComp == Compatibility.COMPATIBLE)
                )
            isCompatible = true;
        else
            isCompatible = false;
        return isCompatible;
    }
    /**
     * Do not use this method as the isCompatibleWith method should be used for wrapping a
     * two single-dispatch calls with exception handling.
     * @param version An AIV instance to compare this object's compatibility against
     * @return Compatibility object stating the compatibility between this AIV instance and the param AIV instance
     */
    public abstract Compatibility getCompatibilityWith(AbstractInterfaceVersion version);
    private Compatibility getCompatibilityWithErrorHandling(AbstractInterfaceVersion version)
    {
        // UNKNOWN is the result whenever getCompatibilityWith throws and no workaround below
        // applies.
        Compatibility comp = Compatibility.UNKNOWN;
        Throwable t = null;
        try
        {
            comp = this.getCompatibilityWith(version);
        }
        catch(RuntimeException e)
        {
            
            db.println("Warning: encountered AIV runtime exception...trying to handle it now");
            KDebug.printStackTrace(e);
            t = e;
        }
        if(t != null)
        {
            // Only a ClassCastException between an ELE version and an NE proxy version gets a
            // workaround; other exceptions yield UNKNOWN.
            if(t instanceof ClassCastException)
            {
                Class disappointer = this.getClass();
                // version is dereferenced here, so a null version that causes a ClassCastException
                // would throw again.
                Class disappointee = version.getClass();
                if(
                        disappointer.getName().equals("sellatix.version.EleInterfaceVersion") && 
                        disappointee.getName().equals("sellatix.version.NeProxyInterfaceVersion")
                  )
                {
                    // The ELE Ngrp is read from the manifest seen by the ELE version's own class
                    // loader.
                    INgrp eleNgrp = getEleNgrp(disappointer.getClassLoader());
                    if(eleNgrp != null)
                    {
                        String eleNgrpTxt = eleNgrp.getFullVersionFormat();
                        Comparable eleComparable = ComparableFactory.createComparable(
                                                                                "ELE", 
                                                                                VersionFormatEnum.MANIFEST_FULL_VERSION, 
                                                                                eleNgrpTxt
                                                                             );
                        Object obj = version.getVersion();
                        String obj_str = null;
                        // Only a String version is converted; any other type leaves neComparable
                        // null and the result UNKNOWN.
                        if(obj instanceof String)
                            obj_str = (String)obj;
                        Comparable neComparable = null; 
                        if(obj_str != null)
                        {
                            /*
                             * The ELE version is read in MANIFEST_FULL_VERSION format and is only
                             * compared with the NE version when the ELE is a Euro or Hawk version.
                             */
                            try{neComparable = ComparableFactory.createNeComparable(CtcHttpRetriever.getSwVersion(obj_str));}catch(IOException e){/*neComparable stays null*/}
                            boolean appropriateNeVersionFormat = false;
                            if(
                                InternalLayerVersion.EURO_OBJ.compareTo(eleComparable) == 0 ||
                                InternalLayerVersion.HAWK_OBJ.compareTo(eleComparable) == 0
                              )
                              appropriateNeVersionFormat = true;
                            // otherwise the compatibility stays UNKNOWN
                            if(appropriateNeVersionFormat && neComparable != null)
                            {
                                // COMPATIBLE only when both versions compare equal; any difference
                                // is INCOMPATIBLE.
                                if(eleComparable.compareTo(neComparable) == 0)
                                    comp = Compatibility.COMPATIBLE;
                                else
                                    comp = Compatibility.INCOMPATIBLE;
                            }
                        }
                    }
                }
            }
        }
        if(db.on()) db.println("Runtime error compatibility determined was: " + comp);
        return comp;
    }
    private INgrp getEleNgrp(ClassLoader loader)
    {
        ClassLoaderEnum cle = ClassLoaderEnum.ELE;
        // An empty anonymous subclass lets the abstract build information class be instantiated
        // directly.
        AbstractJarBuildInformation buildInformation = new AbstractJarBuildInformation(cle.manifestPrefix, loader, true, cle) {};
        return buildInformation.getNgrp();
    }    

    private static KDebug db = new KDebug("AbstractInterfaceVersion");
}
