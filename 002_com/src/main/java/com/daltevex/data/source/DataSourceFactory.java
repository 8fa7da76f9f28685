/*
 * Maps format names, file filters and saved XML to DataSource instances. A fixed array of format
 * factories is scanned in order; the first factory whose name or reader filter matches supplies
 * the loader, and a miss falls back to TabDelimitedLoader. parseDataSource reads a TreeMap
 * element, takes its first DataSource child and dispatches on its type attribute. JDBC, Directory,
 * the stock and industry types and Excel are built directly, and any other type is routed back
 * through the name lookup. All state is static and built once when the class loads.
 */
package com.daltevex.data.source;

import com.daltevex.application.Version;
import com.daltevex.data.format.AccessFormat;
import com.daltevex.data.format.CommaDelimitedFormat;
import com.daltevex.data.format.ExcelFormat;
import com.daltevex.data.format.HcilFormat;
import com.daltevex.data.format.HtmlTagCloudFormat;
import com.daltevex.data.format.InfoScopeFormat;
import com.daltevex.data.format.JarFormat;
import com.daltevex.data.format.MsProjectDataSourceFormat;
import com.daltevex.data.format.MsProjectExchangeFormat;
import com.daltevex.data.format.MsProjectInterchangeFormat;
import com.daltevex.data.format.OdfFormat;
import com.daltevex.data.format.PCoordFormat;
import com.daltevex.data.format.RtfTagCloudFormat;
import com.daltevex.data.format.ShapefileFormat;
import com.daltevex.data.format.TabDelimitedFormat;
import com.daltevex.data.format.TextTagCloudFormat;
import com.daltevex.data.format.TreeMapFormat;
import com.daltevex.data.format.TreemlFormat;
import com.daltevex.data.format.ZipFormat;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

public class DataSourceFactory {

    /**
     * Tab-delimited format, returned by getPrimaryFactory.
     */
    private static final com.daltevex.data.format.DataSourceFactory primaryFactory = new TabDelimitedFormat();
    private static final com.daltevex.data.format.DataSourceFactory defaultFactory = new CommaDelimitedFormat();

    private static final com.daltevex.data.format.DataSourceFactory excelFactory = new ExcelFormat();
    private static final com.daltevex.data.format.DataSourceFactory odfFactory = new OdfFormat();
    private static final com.daltevex.data.format.DataSourceFactory infoScopeFactory = new InfoScopeFormat();
    private static final com.daltevex.data.format.DataSourceFactory treeMapFactory = new TreeMapFormat();
    private static final com.daltevex.data.format.DataSourceFactory pCoordFactory = new PCoordFormat();
    private static final com.daltevex.data.format.DataSourceFactory hcilFactory = new HcilFormat();
    private static final com.daltevex.data.format.DataSourceFactory treemlFactory = new TreemlFormat();
    private static final com.daltevex.data.format.DataSourceFactory msProjectExchangeFactory = new MsProjectExchangeFormat();
    private static final com.daltevex.data.format.DataSourceFactory msProjectInterchangeFactory = new MsProjectInterchangeFormat();
    private static final com.daltevex.data.format.DataSourceFactory msProjectDataSourceFactory = new MsProjectDataSourceFormat();
    private static final com.daltevex.data.format.DataSourceFactory zipFactory = new ZipFormat();
    private static final com.daltevex.data.format.DataSourceFactory jarFactory = new JarFormat();
    private static final com.daltevex.data.format.DataSourceFactory textTagCloudFactory = new TextTagCloudFormat();
    private static final com.daltevex.data.format.DataSourceFactory rtfTagCloudFactory = new RtfTagCloudFormat();
    private static final com.daltevex.data.format.DataSourceFactory htmlTagCloudFactory = new HtmlTagCloudFormat();
    private static final com.daltevex.data.format.DataSourceFactory shapefileFactory = new ShapefileFormat();
    private static final com.daltevex.data.format.DataSourceFactory accessFactory = new AccessFormat();

    /**
     * Scan order for every lookup below; because the first match wins, an earlier entry takes
     * precedence if two factories share a name or have equal reader filters.
     */
    private static final com.daltevex.data.format.DataSourceFactory[] formatFactories = new com.daltevex.data.format.DataSourceFactory[]{
            infoScopeFactory, treeMapFactory, pCoordFactory, primaryFactory, defaultFactory, excelFactory, odfFactory, hcilFactory, treemlFactory, msProjectInterchangeFactory, msProjectExchangeFactory, msProjectDataSourceFactory, zipFactory, jarFactory, textTagCloudFactory,
            rtfTagCloudFactory, htmlTagCloudFactory, shapefileFactory, accessFactory};

    public static com.daltevex.data.format.DataSourceFactory getPrimaryFactory() {
        return primaryFactory;
    }

    /**
     * Returns the tree-map format factory.
     */
    public static com.daltevex.data.format.DataSourceFactory getDefaultFactory() {
        return treeMapFactory;
    }

    /**
     * Returns the reader filter of the first factory whose name equals the argument; a null or
     * unmatched name yields the tree-map reader instead.
     */
    public static ExtensionFileFilter getFactoryByName(final String name) {
        if (name != null) {
            for (final com.daltevex.data.format.DataSourceFactory formatFactory : formatFactories) {
                if (formatFactory.getName().equals(name)) {
                    return formatFactory.getReader();
                }
            }
        }
        return treeMapFactory.getReader();
    }

    /**
     * The elements are the readers' ExtensionFileFilter objects in array order, not name strings.
     */
    public static Iterable getAllFormatNames() {
        final List fileFilters = new ArrayList();
        for (final com.daltevex.data.format.DataSourceFactory formatFactory : formatFactories) {
            fileFilters.add(formatFactory.getReader());
        }

        return fileFilters;
    }

    /**
     * Matches by equality of the given filter against each reader; a null file returns null, and a
     * filter matching no reader falls back to a TabDelimitedLoader for the file.
     */
    public static DataSource createDataSource(final File file, final FileFilter fileFilter) {
        if (file != null) {
            for (final com.daltevex.data.format.DataSourceFactory formatFactory : formatFactories) {
                if (fileFilter.equals(formatFactory.getReader())) {
                    return formatFactory.createLoader(file);
                }
            }
            return new TabDelimitedLoader(file);
        }
        return null;
    }

    /**
     * Name-based lookup that parseDataSource relies on; a null format returns null even when a
     * file is given, and an unknown name falls back to TabDelimitedLoader.
     */
    public static DataSource createDataSource(final File file, final String format) {
        if (format != null) {
            for (final com.daltevex.data.format.DataSourceFactory formatFactory : formatFactories) {
                if (format.equals(formatFactory.getName())) {
                    return formatFactory.createLoader(file);
                }
            }
            return new TabDelimitedLoader(file);
        }
        return null;
    }

    /**
     * URL counterpart of the name lookup, with the same null and fallback rules.
     */
    public static DataSource createDataSource(final URL url, final String format) {
        if (format != null) {
            for (final com.daltevex.data.format.DataSourceFactory formatFactory : formatFactories) {
                if (format.equals(formatFactory.getName())) {
                    return formatFactory.createLoader(url);
                }
            }
            return new TabDelimitedLoader(url);
        }
        return null;
    }

    /**
     * Returns null when the element is not named TreeMap or has no DataSource child; only the
     * first DataSource child is read, because every type branch returns.
     */
    public static DataSource parseDataSource(final Element element) throws MalformedURLException {
        if (element.getLocalName().equals("TreeMap")) {
            // the document version is parsed but not used further
            Attribute versionAttribute = element.getAttribute("version");
            if (versionAttribute != null) {
                new Version(versionAttribute.getValue());
            } else {
                new Version(1, 0, 0, 0);
            }
            Elements es = element.getChildElements();
            for (int j = 0; j < es.size(); j++) {
                Element e = es.get(j);
                if (e.getLocalName().equals("DataSource")) {
                    // When a path attribute is present, a missing type attribute ends in
                    // createDataSource, which returns null for the null format.
                    String type = e.getAttributeValue("type");
                    if ("JDBC".equals(type)) {
                        return new JdbcSource(e);
                    } else if ("Directory".equals(type)) {
                        return new DirectoryDataSource(e);
                    } else if ("YahooFinance".equals(type)) {
                        return new YahooFinanceDataSource(e);
                    } else if ("YahooIndustryBrowser".equals(type)) {
                        return new YahooIndustryBrowserDataSource(e);
                    } else if ("Excel".equals(type)) {
                        // Excel is built here instead of through the name lookup, so the sheet
                        // attribute can reach ExcelDataSource.
                        String url = e.getAttributeValue("url");
                        String path = e.getAttributeValue("path");
                        String absolutePath = e.getAttributeValue("absolutePath");
                        String sheetName = e.getAttributeValue("sheet");
                        // Either path attribute turns on file mode. If only path is present, it
                        // is used directly.
                        if ((path != null) || (absolutePath != null)) {
                            File file = (absolutePath != null) ? new File(absolutePath) : null;
                            if ((file != null) && file.exists()) {
                                return new ExcelDataSource(file, sheetName);
                            }
                            // Reached when absolutePath is absent or names a file that no longer
                            // exists; path is then used as given.
                            file = new File(path);
                            return new ExcelDataSource(file, sheetName);
                        } else {
                            // With neither path attribute, the url attribute must parse, or
                            // MalformedURLException propagates to the caller.
                            return new ExcelDataSource(new URL(url), sheetName);
                        }
                    } else {
                        String url = e.getAttributeValue("url");
                        String path = e.getAttributeValue("path");
                        String absolutePath = e.getAttributeValue("absolutePath");
                        // Same resolution as the Excel branch: an existing absolutePath wins, then
                        // path, then url. For example, a missing /old/a.csv with path a.csv loads
                        // a.csv relative to the working directory.
                        if ((path != null) || (absolutePath != null)) {
                            File file = (absolutePath != null) ? new File(absolutePath) : null;
                            if ((file != null) && file.exists()) {
                                return createDataSource(file, type);
                            }
                            file = new File(path);
                            return createDataSource(file, type);
                        } else {
                            return createDataSource(new URL(url), type);
                        }
                    }
                }
            }

            return null;
        }
        return null;
    }
}
