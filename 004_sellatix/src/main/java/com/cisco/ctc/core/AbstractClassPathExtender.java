package com.cisco.ctc.core;

import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for class path extenders; collects name/version entries that a class loader's URL class
 * path lacks, prefix entries first.
 */
public abstract class AbstractClassPathExtender implements IClassPathExtender {

    /**
     * Empty String array, returned by split for a null string.
     */
    protected static final String[] StringArrayTemplate = new String[0];
    protected static final INameVersion[] NVArrayTemplate = new NameVersion[0];

    protected static final String SEP = ";";
    protected static final Preferences prefs = Preferences.instance();
    protected static final ICoreVersionUtil cvu = CoreVersionUtil.instance();

    /**
     * Split a non-null String using the SEP char.
     * @return null loader string returns an empty array.
     */
    protected static String[] split( final String loaderString ) {
        // String.split treats SEP as a regex, which ";" matches literally; trailing empty fields
        // are dropped, so "a;b;" gives two entries.
        return loaderString == null ? StringArrayTemplate
                : loaderString.split( SEP );
    }

    /**
     * Creates a unique CP from the CL and an array of NV versions.
     * @param cl the class loader whose CP is checked
     * @return an array of NVs that is unique from those already in the CL CP and any prefix INVs
     */
    protected INameVersion[] getUniqueClassPath( final ClassLoader cl,
            final INameVersion[] nvs, final INameVersion... prefixINVs ) {
        final int jarCount = nvs == null ? 0 : nvs.length;
        INameVersion[] cp = null;
        URL[] urls;
        // Filtering needs both entries and a URLClassLoader; otherwise the inputs are returned
        // unfiltered.
        if ( !( jarCount == 0 || !( cl instanceof URLClassLoader ) ) ) {
            urls = ( (URLClassLoader) cl ).getURLs();
            final List<INameVersion> uniqueCP = new ArrayList<INameVersion>(
                    jarCount );
            if ( db.on() ) {
                final String thisClass = this.getClass().getName();
                final String thisClassName = thisClass.substring( thisClass
                        .lastIndexOf( "." ) + 1 );
                db.println( "CP extender: " + thisClassName + ":" );
            }
            // Prefix entries end up ahead of nvs in the result, keeping their priority on the
            // class path.
            filterUnique( uniqueCP, urls, nvs, prefixINVs );
            cp = uniqueCP.toArray( NVArrayTemplate );
        }
        // With no filtering, prefixINVs win over nvs when non-empty, so nvs are dropped in that
        // case; after filtering, an empty array means everything was already present.
        return cp == null ? prefixINVs == null || prefixINVs.length == 0 ? nvs
                : prefixINVs : cp;
    }

    /**
     * @param uniqueCP - receives the NVs that are not yet in the CP
     * @param urls - array of file URLS that make up a CP for a CL
     * @param nvs - array of NVs that (initially at least) should not be in the CP of the CL
     * @param prefixINVs - NVs added ahead of the others
     */
    protected final void filterUnique( final List<INameVersion> uniqueCP,
            final URL[] urls, final INameVersion[] nvs,
            final INameVersion... prefixINVs ) {
        if ( nvs == null || nvs.length == 0 ) {
            // nothing to filter
        }
        else {
            final int ct = nvs.length;
            final int prefixCT = prefixINVs == null ? 0 : prefixINVs.length;
            // One found flag per entry, so each entry is matched at most once however many URLs
            // match it.
            final boolean[] inThere = new boolean[ct];
            final boolean[] prefixInThere = new boolean[prefixCT];
            // urls must be non-null when nvs is non-empty, or this loop throws.
            for ( final URL url : urls ) {
                final File file = new File( url.getFile() );
                // A directory on the path holds no jar name to compare, so it never marks an entry
                // found.
                if ( file.isDirectory() ) {
                    // directories are not counted
                }
                else {
                    final String path = file.getName();
                    for ( int i = 0; i < prefixCT; i++ ) {
                        if ( !prefixInThere[i] ) {
                            final INameVersion prefixINV = prefixINVs[i];
                            // Only the first unfound prefix entry matching this file name is
                            // marked; the break stops one jar from satisfying two entries.
                            if ( prefixINV.equalsEither( path ) ) {
                                prefixInThere[i] = true;
                                break;
                            }
                        }
                    }
                    for ( int i = 0; i < ct; i++ ) {
                        if ( !inThere[i] ) {
                            final INameVersion nv = nvs[i];
                            if ( nv.equalsEither( path ) ) {
                                inThere[i] = true;
                                break;
                            }
                        }
                    }
                }
            }
            // Elements not already found in the CP are added to it.
            for ( int i = 0; i < prefixCT; i++ ) {
                // Insertion keeps the input order: all missing prefix entries, then all missing
                // nvs.
                if ( !prefixInThere[i] ) {
                    if ( db.on() )
                        db.println( "  adding prefix NV: " + prefixINVs[i]
                                + " to the CP" );
                    uniqueCP.add( prefixINVs[i] );
                }
            }
            for ( int i = 0; i < ct; i++ ) {
                if ( !inThere[i] ) {
                    if ( db.on() )
                        db.println( "  adding NV: " + nvs[i] + " to the CP" );
                    uniqueCP.add( nvs[i] );
                }
            }
        }
    }

    protected static boolean getBoolean( final String propName ) {
        // Runs in a privileged block so a restricted caller can still read system properties; a
        // null result is mapped to false.
        final Boolean var = (Boolean) AccessController
                .doPrivileged( new PrivilegedAction() {
                    @Override
                    public Object run() {
                        return Boolean.getBoolean( propName );
                    }
                } );
        return var == null ? false : var;
    }

    protected static String getProperty( final String prefix,
            final String propName, final String defVal ) {
        // Preference lookup is privileged for the same reason; defVal is returned when the
        // property is absent.
        return (String) AccessController.doPrivileged( new PrivilegedAction() {
            @Override
            public Object run() {
                return prefs.getProperty( prefix, propName, defVal );
            }
        } );
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public abstract INameVersion[] getClassPath( ClassLoader cl );

    protected static final KDebug db = new KDebug( "ClassPathExtender" );

}
