/*
 * Loads a saved tree-map data set and picks the format from the first bytes of the stream: a zip
 * archive with a serialized model and an XML document, a gzip-compressed serialized model, an XML
 * data source description, or otherwise tab-separated text. Serialized objects are read through
 * SERIALIZED_MODEL_FILTER, and a DataModel is wrapped in DataTableModel. The model is returned,
 * and any XML document is kept for getDocument.
 */
package com.daltevex.data.source;

import com.daltevex.data.DataModel;
import com.daltevex.data.reader.ParserConfig;
import com.daltevex.data.reader.TextDataReader;
import com.daltevex.data.table.DataTableModel;
import com.daltevex.data.table.HeaderRowTableModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.error.ErrorReporter;
import com.daltevex.filing.fileio.CharsetDetectingReader;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

public class TreeMapLoader extends FileDataSource {

    // Saved tables may also hold JTS geometries and PostgreSQL values read through the database
    // drivers.
    static final ObjectInputFilter SERIALIZED_MODEL_FILTER =
            ObjectInputFilter.Config.createFilter("com.daltevex.**;java.**;javax.swing.**;com.vividsolutions.jts.geom.**;org.postgresql.util.*;!*");

    /**
     * Result of the last createTableModel call; null when the serialized object was neither a
     * DataModel nor a TableModel.
     */
    private TableModel model;
    /**
     * Set from the zip entry or the XML file; the gzip and text branches leave it as an earlier
     * call set it.
     */
    private Document document;

    public TreeMapLoader(File file) {
        super(file);
    }

    public TreeMapLoader(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "TreeMap";
    }

    public TableModel createTableModel(Component parentComponent) throws IOException {
        final BufferedInputStream inputStream = openProgressStream(parentComponent);

        // Marks the start so the signature bytes can be pushed back by reset; the limit of 4
        // covers the four bytes read.
        inputStream.mark(4);

        final byte[] zipSignature = {80, 75, 3, 4};
        final byte[] gzipSignature = {0x1f, (byte) 0x8b, 0x08};
        final byte[] xmlSignature = {0x3c, 0x3f, 0x78, 0x6d}; // "<?xm"
        final byte[] signature = new byte[4];

        inputStream.read(signature);

        // Only the first three bytes are compared for gzip, because its signature is three bytes
        // long.
        byte[] gzipTest = new byte[gzipSignature.length];
        gzipTest[0] = signature[0];
        gzipTest[1] = signature[1];
        gzipTest[2] = signature[2];

        // Rewinds so that each branch's reader sees the stream from its first byte.
        inputStream.reset();

        // The archive is scanned entry by entry: datasource.ser gives the model, treemap.xml gives
        // the document, and other entries are skipped.
        if (Arrays.equals(zipSignature, signature)) {
            final ZipInputStream zipInputStream = new ZipInputStream(inputStream);

            final Builder builder = new Builder(false);
            Document document = null;

            try {
                ZipEntry entry;

                while ((entry = zipInputStream.getNextEntry()) != null) {
                    if ("datasource.ser".equals(entry.getName())) {
                        // The object stream reads straight from the current entry; the filter must
                        // be set before readObject.
                        final ObjectInputStream objectInputStream = new ObjectInputStream(zipInputStream);
                        objectInputStream.setObjectInputFilter(SERIALIZED_MODEL_FILTER);
                        Object data = null;
                        try {
                            // A missing class is reported, data stays null, and model becomes
                            // null.
                            data = objectInputStream.readObject();
                        } catch (ClassNotFoundException e) {
                            ErrorReporter.getInstance().report(parentComponent, e);
                        }
                        if (data instanceof DataModel) {
                            model = new DataTableModel((DataModel) data);
                        } else if (data instanceof TableModel) {
                            model = (TableModel) data;
                        } else {
                            model = null;
                        }
                    } else if (("treemap.xml").equals(entry.getName())) {
                        try {
                            document = builder.build(zipInputStream);
                            // Scanning stops after the document, so a datasource.ser entry placed
                            // after treemap.xml is not read.
                            break;
                        } catch (ParsingException ex) {
                            // Parse or read failures of the XML entry are only printed, and
                            // scanning goes on with the next entry.
                            ex.printStackTrace();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        // Skips an unrecognized entry without reading its contents.
                        zipInputStream.closeEntry();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.document = document;
        } else if (Arrays.equals(gzipSignature, gzipTest)) {
            // A gzip stream holds one serialized model, filtered and unwrapped the same way as the
            // zip entry.
            final ObjectInputStream objectInputStream = new ObjectInputStream(new GZIPInputStream(inputStream));
            objectInputStream.setObjectInputFilter(SERIALIZED_MODEL_FILTER);
            Object data = null;
            try {
                data = objectInputStream.readObject();
            } catch (ClassNotFoundException e) {
                ErrorReporter.getInstance().report(parentComponent, e);
            }

            if (data instanceof DataModel) {
                model = new DataTableModel((DataModel) data);
            } else if (data instanceof TableModel) {
                model = (TableModel) data;
            } else {
                model = null;
            }

        } else if (Arrays.equals(xmlSignature, signature)) {
            // An XML file describes a data source, which DataSourceFactory parses and asks for its
            // table. A ParsingException becomes an IOException, while failures of the described
            // source are only reported, leaving model as an earlier call set it.
            final Builder builder = new Builder(false);
            Document document = null;
            try {
                document = builder.build(inputStream);
            } catch (ParsingException ex) {
                throw new IOException(ex);
            }
            assert (document != null);

            final Element rootElement = document.getRootElement();
            try {
                final DataSource dataSource = DataSourceFactory.parseDataSource(rootElement);
                model = dataSource.createTableModel((Component) null);
            } catch (IOException e) {
                ErrorReporter.getInstance().report(parentComponent, e);
            } catch (SQLException e) {
                ErrorReporter.getInstance().report(parentComponent, e);
            }

            this.document = document;

        } else {
            // Any other input is read as tab-separated text, the same way TabDelimitedLoader reads
            // it.
            final TextDataReader textDataReader = new TextDataReader(new CharsetDetectingReader(inputStream).getReader(), ParserConfig.createDefault(), true, false, "String");
            textDataReader.setStreamOpener(createSourceProvider());
            model = new SimpleTableModel(textDataReader);
            inputStream.close();

            if (HeaderRowTableModel.hasEmptyColumnName(model))
                model = new HeaderRowTableModel(model);

        }

        // Closes the stream for every branch; the text branch has already closed it once.
        inputStream.close();

        return model;
    }

    @Override
    public Document getDocument() {
        return document;
    }
}
