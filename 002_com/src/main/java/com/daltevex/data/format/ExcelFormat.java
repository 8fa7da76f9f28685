/*
 * Pairs the fixed name Excel with a shared ExcelFileFilter, and both createLoader overloads wrap
 * their File or URL in a new ExcelDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ExcelDataSource;
import com.daltevex.filing.fileio.filter.ExcelFileFilter;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;

import java.io.File;
import java.net.URL;

public class ExcelFormat extends FormatDescriptor {

    /**
     * Package-private and static, so every instance and other classes in this package share this
     * one filter.
     */
    final static ExtensionFileFilter reader = new ExcelFileFilter();

    public String getName() {
        return "Excel";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Returns a new source per call; the instance itself keeps no state.
     */
    public DataSource createLoader(File file) {
        return new ExcelDataSource(file);
    }

    public DataSource createLoader(URL url) {
        return new ExcelDataSource(url);
    }

}
