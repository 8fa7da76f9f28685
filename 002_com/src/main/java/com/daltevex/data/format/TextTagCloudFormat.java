/*
 * Pairs the fixed name TextTagCloud with a shared filter object, and both createLoader overloads
 * wrap their File or URL in a new TextTagCloudLoader.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TextTagCloudLoader;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.TextTagCloudConfig;

import java.io.File;
import java.net.URL;

public class TextTagCloudFormat extends FormatDescriptor {

    /**
     * A TextTagCloudConfig held through the ExtensionFileFilter type; it is static, so every
     * instance shares it.
     */
    private final static ExtensionFileFilter reader = new TextTagCloudConfig();

    public String getName() {
        return "TextTagCloud";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Builds a fresh loader per call; the format object keeps no state between loads.
     */
    public DataSource createLoader(File file) {
        return new TextTagCloudLoader(file);
    }

    public DataSource createLoader(URL url) {
        return new TextTagCloudLoader(url);
    }

}
