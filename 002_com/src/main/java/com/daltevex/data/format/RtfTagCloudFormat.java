/*
 * Pairs the fixed name RTFTagCloud with a shared RtfFileFilter, and both createLoader overloads
 * wrap their File or URL in a new RtfTagCloudLoader.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.RtfTagCloudLoader;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.RtfFileFilter;

import java.io.File;
import java.net.URL;

/**
 * RTFTagCloud (RTFTagCloud)
 *
 */
public class RtfTagCloudFormat extends FormatDescriptor {

    /**
     * Static, so every instance returns this same RtfFileFilter object from getReader.
     */
    private final static ExtensionFileFilter reader = new RtfFileFilter();

    public String getName() {
        return "RTFTagCloud";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Builds a fresh loader per call; the format object itself holds no state between loads.
     */
    public DataSource createLoader(File file) {
        return new RtfTagCloudLoader(file);
    }

    public DataSource createLoader(URL url) {
        return new RtfTagCloudLoader(url);
    }

}
