/*
 * Represents one downloadable file, named by a relative URI under a download directory. The
 * constructor checks the URI and works out the file, its canonical path, a simple name and a file
 * URL once, and the getters only return those values. getDownloadURL turns the same URI into an
 * http URL for a host. The static read and write methods turn an array of items into one URI per
 * line and back. Because toWriteString returns the stored URI, a list that was written can be read
 * back against the same directory.
 */
package com.cisco.ctc.core;

import sellatix.util.KDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BaseDownloadItem implements IDownloadItem {

    private final File downloadDir;
    private final String downloadUri;
    private final File file;
    private final String path;
    private final String simpleName;
    private final URL url;

    /**
     * a DownloadItem is a relative download uri with a download directory
     */
    public BaseDownloadItem( final File downloadDir, final String downloadUri )
            throws IOException {
        this.downloadDir = downloadDir;
        // The URI is trimmed before the empty check, so null, "" and "   " all throw
        // IllegalArgumentException; the trimmed form is the one that is stored and resolved.
        final String line = downloadUri == null ? null : downloadUri.trim();
        if ( line == null || line.length() == 0 ) {
            throw new IllegalArgumentException(
                    "The download line cannot be an empty string." );
        }
        this.downloadUri = line;
        this.file = new File( downloadDir, line );
        // getCanonicalPath resolves ".." and similar segments and can throw IOException, which is
        // why the constructor declares it.
        this.path = file.getCanonicalPath();
        String sn = file.getName();
        // Only the last extension is dropped: "lib/foo-1.2.jar" gives "foo-1.2", a name with no
        // dot is kept whole, and ".cfg" gives "".
        final int j = sn.lastIndexOf( "." );
        if ( j >= 0 )
            sn = sn.substring( 0, j );
        this.simpleName = sn;
        this.url = new URL( "file", "", path );
    }

    public BaseDownloadItem( final IDownloadItem item ) throws IOException {
        // Copying re-derives every field from the other item's directory and URI, so that item's
        // URI must also pass the non-empty check.
        this( item.getDownloadDir(), item.getDownloadUri() );
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public File getDownloadDir() {
        return downloadDir;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public String getDownloadUri() {
        return downloadUri;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public File getFile() {
        return file;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public String getSimpleName() {
        return simpleName;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public URL getURL() {
        return url;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public URL getDownloadURL( final String host ) {
        URL dlURL = null;
        try {
            String dlUri = downloadUri;
            if ( !dlUri.startsWith( "/" ) ) {
                dlUri = new StringBuffer().append( "/" ).append( dlUri )
                        .toString();
            }
            dlURL = new URL( "http", host, dlUri );
        }
        catch ( final MalformedURLException mue ) {
            // a malformed URL yields null
        }
        return dlURL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toWriteString() {
        return downloadUri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return downloadUri;
    }

    /**
     * Reads one download uri per line, skipping lines that start with '#'.
     */
    public static IDownloadItem[] readDownloadItems( final File downloadDir,
            final InputStream is ) throws IOException {
        BufferedReader br = null;
        final ArrayList<IDownloadItem> list = new ArrayList<IDownloadItem>();
        String line = null;
        try {
            br = new BufferedReader( new InputStreamReader( is ) );
            while ( ( line = br.readLine() ) != null ) {
                // Only lines whose very first character is '#' are skipped, since the test runs
                // before any trim. A blank line reaches the constructor and throws
                // IllegalArgumentException, which ends the read.
                if ( line.startsWith( "#" ) ) {
                    continue;
                }
                list.add( new BaseDownloadItem( downloadDir, line ) );
            }
        }
        finally {
            if ( br != null ) {
                try {
                    // Closing the reader also closes the caller's stream; a failure to close is
                    // only logged.
                    br.close();
                }
                catch ( final IOException ioe ) {
                    KDebug.printStackTrace( ioe );
                }
            }
        }
        return list.toArray( IDownloadItem.DOWNLOAD_ITEM_ARRAY_TEMPLATE );
    }

    /**
     * Write the array of downloaditems to the output stream.
     */
    public static void writeDownloadItems( final IDownloadItem[] dls,
            final OutputStream os ) throws IOException {
        // For a null or empty array the stream is left open and nothing is written; otherwise it
        // is closed at the end.
        if ( dls == null || dls.length == 0 ) {
            return;
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter( new OutputStreamWriter( os ) );
            String dli = null;
            for ( int i = 0; i < dls.length; i++ ) {
                dli = dls[i].toWriteString();
                // The writer uses the platform default charset, as does the reader in
                // readDownloadItems.
                bw.write( dli, 0, dli.length() );
                bw.newLine();
            }
        }
        finally {
            if ( bw != null ) {
                try {
                    bw.close();
                }
                catch ( final IOException ioe ) {
                    KDebug.printStackTrace( ioe );
                }
            }
        }
    }

}
