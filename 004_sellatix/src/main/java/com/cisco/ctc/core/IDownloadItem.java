/*
 * Describes one downloadable file: its local directory and file, its URI and URLs, and a string
 * form for writing.
 */
package com.cisco.ctc.core;

import java.io.File;
import java.net.URL;

public interface IDownloadItem
{

    public final static IDownloadItem[] DOWNLOAD_ITEM_ARRAY_TEMPLATE = new IDownloadItem[0];

    /**
     * The value FutureProofer.getCtcCoreFileListUri returns.
     */
    public final static String CTC_CORE_FILE_LIST_URI = "getCtcFiles";

    public File getDownloadDir ();

    public String getDownloadUri ();

    public File getFile ();

    public String getSimpleName ();

    public URL getURL ();

    public URL getDownloadURL ( String coreUrl );

    public String toWriteString ();
}
