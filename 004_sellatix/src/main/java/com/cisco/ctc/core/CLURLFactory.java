/*
 * Builds class path URL lists from the ctc.clurl* system properties. This happens once, when the
 * class loads, and the result is kept in a single shared factory. Each property name is mapped to
 * a class loader kind, plus a version ordinal and an NE type for ELE. Its value is a ';'-separated
 * list of URLs, which are normalized and stored in a map keyed by CLURL. getClassPaths looks that
 * map up and returns null for a key with no property. Properties set after class load are never
 * seen.
 */
package com.cisco.ctc.core;

import sellatix.util.DebugManager;
import sellatix.util.KDebug;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeMap;

/**
 * Builds class path URLs from the ctc.clurl* system properties.
 */
public class CLURLFactory {

    protected static final ICoreVersionUtil cvu = CoreVersionUtil.instance();

    private static CLURLFactory instance;
    private static ICoreVersionUtil vutil = CoreVersionUtil.instance();

    /**
     * A TreeMap compares keys by their ordering, so two properties that give CLURLs comparing
     * equal keep only the one added last. The order in which system properties are listed is
     * unspecified.
     */
    private TreeMap<CLURL, URL[]> map = new TreeMap<CLURL, URL[]>();

    private static final KDebug db;
    static {
        try {
            DebugManager.instance();
            // db must be assigned before the constructor runs, because addCLURL and toURL print
            // through it.
            db = new KDebug( "CLURLFactory" );
            instance = new CLURLFactory();
        }
        catch ( final MalformedURLException mue ) {
            // Only MalformedURLException and IOException are wrapped here. A NumberFormatException
            // from addCLURL passes out of the static initializer, so the class fails to initialize
            // either way.
            throw new RuntimeException( mue );
        }
        catch ( final IOException ioe ) {
            throw new RuntimeException( ioe );
        }
    }

    /**
     * Returns the singleton factory.
     */
    public static CLURLFactory instance() {
        return instance;
    }

    /**
     * Returns the class path URLs configured for the given CLURL.
     */
    public URL[] getClassPaths( final CLURL clurl ) {
        return map.get( clurl );
    }

    private CLURLFactory() throws MalformedURLException, IOException {
        init();
    }

    private void init() throws MalformedURLException, IOException {
        final Enumeration enumer = System.getProperties().propertyNames();
        String compName = null;
        while ( enumer.hasMoreElements() ) {
            compName = enumer.nextElement().toString();
            if ( compName.startsWith( "ctc.clurl" ) ) {
                addCLURL( compName, System.getProperty( compName ) );
            }
        }
    }

    private void addCLURL( final String propName, final String propValue )
            throws MalformedURLException, IOException {
        // The property name alone decides the loader kind; a name that matches no known prefix
        // gives null, and that property is ignored.
        final ClassLoaderEnum classloader = ClassLoaderEnum
                .getClassLoaderEnumByCLURL( propName );
        NETypeEnum netype = NETypeEnum.NE_DONT_CARE;
        Comparable clurlVersionOrdinal = null;
        // SYSTEM is skipped. This runs before the null check, so it compares by
        // identity and lets an unknown prefix fall through to that check.
        if ( classloader == ClassLoaderEnum.SYSTEM ) {
            return;
        }

        if ( classloader != null ) {

            // Only ELE entries get a version ordinal and an NE type; other loaders are keyed with
            // a null ordinal and NE_DONT_CARE.
            if ( classloader == ClassLoaderEnum.ELE ) {
                try {
                    // parse the version ordinal from the property name
                    clurlVersionOrdinal = cvu.createCLURLVersionOrdinal( propName );
                }
                catch ( final NumberFormatException nfe ) {
                    db.println( "error: invalid ELE clurl config: "
                            + propName
                            + ". Property setting must be: ctc.clurlELE<netype>-MM.mm[bb]={ELE urls}" );
                    throw nfe;
                }

                /*
                 * If this is the unified ELE jar then don't use the netype in the CL identification process.
                 */
                final String neTypeSubstring = propName
                        .substring( classloader.clurlPrefix.length() );

                netype = vutil.isUnifiedEle( clurlVersionOrdinal ) ? NETypeEnum.NE_DONT_CARE
                        : NETypeEnum.getType( neTypeSubstring );
            }

            final String[] fileURLs = propValue.split( ";" );
            for ( int i = 0; i < fileURLs.length; i++ ) {
                String fileURL = fileURLs[i];
                // Entries not ending in ".jar" get a trailing "/", so URLClassLoader treats them
                // as directories: "file:/opt/lib" becomes "file:/opt/lib/", while
                // "file:/opt/x.zip" becomes "file:/opt/x.zip/".
                if ( !fileURL.endsWith( ".jar" ) && !fileURL.endsWith( "/" ) ) {
                    fileURL += "/";
                }
                // The normalized strings are written back, so the CLURL key and the stored URLs
                // are built from the same values.
                fileURLs[i] = fileURL;
            }
            try {
                final CLURL clurl = new CLURL( classloader, netype,
                        clurlVersionOrdinal, fileURLs );
                if ( db.on() )
                    db.println( "adding clurl config for CL: " + classloader
                            + ": " + propValue );
                map.put( clurl, toURLs( fileURLs ) );
            }
            catch ( final MalformedURLException mue ) {
                db.println( "problem with clurl: " + propName + "=" + propValue );
                KDebug.printStackTrace( mue );
                throw mue;
            }
            catch ( final IOException ioe ) {
                db.println( "problem with clurl: " + propName + "=" + propValue );
                KDebug.printStackTrace( ioe );
                throw ioe;
            }
        }
    }

    private static final URL[] toURLs( final String[] fileURLs )
            throws MalformedURLException, IOException {
        // A null array gives an empty URL array rather than null.
        final int ct = fileURLs == null ? 0 : fileURLs.length;
        final URL[] result = new URL[ct];
        for ( int i = 0; i < ct; i++ ) {
            result[i] = toURL( fileURLs[i] );
        }
        return result;
    }

    private static final URL toURL( final String fileURL )
            throws MalformedURLException, IOException {
        // Each entry must carry a protocol such as "file:"; a bare path like "/opt/a.jar" throws
        // MalformedURLException and stops initialization.
        final URL url = new URL( fileURL );
        final File file = new File( url.getFile() );
        // A missing file or directory only logs a warning; its URL is still returned and used.
        if ( !file.exists() ) {
            db.println( "warning: clurl URL: " + fileURL + " does not exist" );
        }
        return url;
    }

}
