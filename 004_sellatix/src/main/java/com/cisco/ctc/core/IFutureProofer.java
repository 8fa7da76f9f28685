/*
 * Declares the services FutureProofer implements. They cover JRE requirements, building exec
 * arguments, download-area preference names, launcher paths, reading and writing the core file
 * list over streams, creating an INgrp from a manifest entry, and writing a file.
 */
package com.cisco.ctc.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.jar.Manifest;

public interface IFutureProofer {

    String isCoreSoftwareUpgradePossible (Comparable ctcVersion);

    IJreReqs getJreReqs();

    /**
     * FutureProofer passes the futureProofer argument on to ExecArgs along with the other
     * arguments.
     */
    ArrayList ctcExecArgs( ArrayList list,
                           String bypassJarFileName,
                           Properties systemProperties,
                           IFutureProofer futureProofer )
            throws java.io.IOException;

    String getDownloadAreaPreferenceName( String downloadAreaFactoryClassName );

    String getLauncherPath ( String coreDownloadLocation );

    String getCtcCoreFileListUri ();

    IDownloadItem[] readCtcCoreFileList ( File dirToWhichToDownload,
                                          InputStream in )
            throws java.io.IOException;

    void writeCtcCoreFileList ( IDownloadItem[] downloadItems,
                                OutputStream out )
            throws java.io.IOException;

    INgrp getNgrp ( Manifest manifest, String item )
            throws CoreException;

    /**
     * FutureProofer's implementation always throws IllegalStateException.
     */
    void writeFile ( File out, String simpleName )
            throws java.io.IOException;

}
