/*
 * Pairs the fixed name MicrosoftProjectDataInterchange with a shared MsProjectXmlFileFilter, and
 * both createLoader overloads wrap their File or URL in a new MsProjectInterchangeSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MsProjectInterchangeSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.MsProjectXmlFileFilter;

import java.io.File;
import java.net.URL;

public class MsProjectInterchangeFormat extends FormatDescriptor {

    /**
     * Static, so every instance returns this same XML filter object from getReader.
     */
    private final static ExtensionFileFilter reader = new MsProjectXmlFileFilter();

    public String getName() {
        return "MicrosoftProjectDataInterchange";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Builds a fresh source on every call; the format itself keeps no state between loads, so one
     * instance can serve many loads.
     */
    public DataSource createLoader(File file) {
        return new MsProjectInterchangeSource(file);
    }

    public DataSource createLoader(URL url) {
        return new MsProjectInterchangeSource(url);
    }

}
