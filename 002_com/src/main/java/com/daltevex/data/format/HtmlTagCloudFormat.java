/*
 * Pairs the fixed name HTMLTagCloud with a shared HtmlTagCloudFileFilter, and creates an
 * HtmlTagCloudSource when it is given a File.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.HtmlTagCloudSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.HtmlTagCloudFileFilter;

import java.io.File;
import java.net.URL;

public class HtmlTagCloudFormat extends FormatDescriptor {

    /**
     * Static, so every instance hands out this same filter object from getReader.
     */
    private final static ExtensionFileFilter reader = new HtmlTagCloudFileFilter();

    public String getName() {
        return "HTMLTagCloud";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Builds a new source per call; the format object itself keeps no state between loads.
     */
    public DataSource createLoader(File file) {
        return new HtmlTagCloudSource(file);
    }

    public DataSource createLoader(URL url) {
        return null;
    }

}
