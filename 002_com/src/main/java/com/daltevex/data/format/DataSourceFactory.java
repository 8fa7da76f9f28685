/*
 * Sets out what a loadable format must offer: a name from NamedFormat, a file filter, and a loader
 * built from a File or a URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;

import java.io.File;
import java.net.URL;

public interface DataSourceFactory extends NamedFormat {

    ExtensionFileFilter getReader();

    DataSource createLoader(File file);

    DataSource createLoader(URL url);

}
