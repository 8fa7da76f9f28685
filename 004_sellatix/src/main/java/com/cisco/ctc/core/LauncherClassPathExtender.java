/*
 * Chooses the NameVersion entries added to a core class loader's class path. A base list is picked
 * by which jviews entry cm holds. An ORB entry is added when the loader cannot already reach an
 * ORB class. When that happens and OPENFUSION_LIB_DIR names an existing directory, the
 * openFusionAddons entries follow it. getClassPath passes the result to getUniqueClassPath from
 * AbstractClassPathExtender.
 */
package com.cisco.ctc.core;

import com.cisco.ctc.core.cache.CacheManager;
import com.cisco.ctc.core.cache.ICacheManager;

import java.io.File;
import java.security.AccessControlException;

/**
 * Adds <code>JViews</code> (depending on which JViews jar is cached),
 * <code>JHall</code>, <code>CWITools</code>, <code>JIDE</code>,
 * <code>Xerces</code>, <code>ORB</code> (if not already loadable) and
 * <code>Openfusion</code> libraries.
 */
public class LauncherClassPathExtender extends AbstractClassPathExtender
{
    public final static Class ME = LauncherClassPathExtender.class;

    private static final ICacheManager cm = CacheManager.instance();

    /**
     * Added only when getORBClassPath finds no ORB reachable from the loader.
     */
    private static final NameVersion orbNv = new NameVersion(
                                                                   "ORB",
                                                                   "j6_0213_07");

    /**
     * Entries without versions; getClassPath places them after the ORB entry.
     */
    private static NameVersion[] openFusionAddons =
    {
            new NameVersion( "fusion" ),
            new NameVersion( "log4j" ),
            new NameVersion( "hsqldb" ),
            new NameVersion( "connector" ),
            new NameVersion( "avalon-framework" )
    };

    /**
     * Tried first in determineNvs; if cm holds it, the default nvs list is used.
     */
    private static NameVersion jviewsNv = new NameVersion(
                                                                       "jviews",
                                                                       "8_1_1");

    /**
     * Tried second in determineNvs; if cm holds it, classBasedNvs, which it heads, is used.
     */
    private static NameVersion jviewsClassNv = new NameVersion(
                                                                      "jviews-framework-all",
                                                                      "8_1_1");

    /**
     * Like nvs, but headed by jviewsClassNv and with an extra jviews-diagrammer entry; xerces is
     * marked OPTIONAL in both lists.
     */
    private static final NameVersion[] classBasedNvs =
    {
            jviewsClassNv,
            new NameVersion( "jviews-diagrammer", "8_1_1" ),
            new NameVersion( "jhall", "2_0_0_1" ),
            new NameVersion( "cwitools", "1_1" ),
            new NameVersion( "jIde", "2_4_6" ),
            new NameVersion( "xerces", "2_5", null,
                             INameVersion.OPTIONAL )
    };

    private static final NameVersion[] nvs =
    {
            jviewsNv,
            new NameVersion( "jhall", "2_0_0_1" ),
            new NameVersion( "cwitools", "1_1" ),
            new NameVersion( "jIde", "2_4_6" ),
            new NameVersion( "xerces", "2_5", null,
                             INameVersion.OPTIONAL )
    };

    private static NameVersion getORBClassPath( ClassLoader cl )
    {
        NameVersion rval = null;

        String orbClass = null;

        // Under a security manager the property read may be refused. The exception is ignored,
        // orbClass stays null, and the resource probe below is used instead.
        try
        {
            orbClass = System.getProperty( "org.omg.CORBA.ORBClass" );
        }
        catch ( AccessControlException ignore )
        {
        }

        boolean orbClassPath = false;

        // When an ORB class is named, the ORB counts as present only if cl can load that class.
        if ( orbClass != null )
        {
            try
            {
                cl.loadClass( orbClass );
                orbClassPath = true;
            }
            catch ( ClassNotFoundException ignore )
            {
            }
        }
        else
        {
            // With no property, presence is judged by whether this class file is visible as a
            // resource through cl.
            final String testClassName =
                    "org/jacorb/orb/CDRInputStream.class";
            orbClassPath = cl.getResource( testClassName ) != null;
        }

        // A null result means an ORB is already reachable and nothing is added.
        if ( !orbClassPath )
        {
            rval = orbNv;
        }

        return rval;
    }

    /**
     * Returns false, after passing fileReportBaseName plus the path to db.println, when dir is
     * missing or is not a directory.
     */
    private boolean dirOk( File dir, String fileReportBaseName )
    {
        boolean rval = false;

        if ( !dir.exists() )
        {
            db.println( fileReportBaseName + dir
                        + " does not exist" );
        }
        else if ( !dir.isDirectory() )
        {
            db.println( fileReportBaseName + dir
                        + " is not a directory" );
        }
        else
        {
            rval = true;
        }

        return rval;
    }

    private NameVersion[] determineNvs()
    {
        final Object stored = cm.retrieve( jviewsNv );

        // If cm holds jviewsNv the result is nvs. Otherwise, if it holds jviewsClassNv, the result
        // is classBasedNvs. If it holds neither, the result is nvs again.
        return stored != null
               ? nvs
               : cm.retrieve( jviewsClassNv ) != null
                 ? classBasedNvs
                 : nvs;
    }

    /**
     * Returns the unique classpath for <code>appLoader</code>, adding the ORB
     * jar when the ORB is not loadable and the Openfusion libraries when
     * their directory is present.
     *
     * @see AbstractClassPathExtender#getClassPath
     */
    @Override
    public INameVersion[] getClassPath( ClassLoader appLoader )
    {
        INameVersion[] rval = null;

        NameVersion[] extensionClassPath = null;

        final NameVersion commonOrbClassPath =
                getORBClassPath( appLoader );

        final NameVersion[] tentativeNvs = determineNvs();

        // The add-ons are considered only when an ORB entry is being added and OPENFUSION_LIB_DIR
        // is non-null. dirOk runs last, so its message is printed only in that case.
        if ( commonOrbClassPath != null
             &&
             CoreConstants.OPENFUSION_LIB_DIR != null
             &&
             dirOk( new File( CoreConstants.OPENFUSION_LIB_DIR ),
                    "Error: Openfusion lib dir: "
             )
        )
        {
            // and add the openfusion stuff

            extensionClassPath =
                    new NameVersion[ openFusionAddons.length + 1 ];

            // place orb jar in the front
            extensionClassPath[ 0 ] = commonOrbClassPath;

            // Copies the five add-on entries after the ORB entry, giving six entries with the ORB
            // first.
            System.arraycopy(
                    openFusionAddons, 0, extensionClassPath, 1,
                    openFusionAddons.length );
        }

        // There are three outcomes: the ORB entry plus add-ons, the ORB entry alone, or the base
        // list alone. Each is passed to getUniqueClassPath after tentativeNvs.
        if ( extensionClassPath != null )
        {
            rval = getUniqueClassPath(
                    appLoader, tentativeNvs, extensionClassPath );
        }
        else if ( commonOrbClassPath != null )
        {
            rval = getUniqueClassPath(
                    appLoader, tentativeNvs, commonOrbClassPath );
        }
        else
        {
            rval = getUniqueClassPath( appLoader, tentativeNvs );
        }

        return rval;
    }

}
