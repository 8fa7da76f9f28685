/*
 * Loads a saved data set from a file or URL by checking its first bytes and choosing a reader. The
 * input can be a ZIP archive with a serialized model and/or an XML description, a gzip-compressed
 * serialized model, or a bare XML description that DataSourceFactory turns into another data
 * source; anything else is read as text. createTableModel stores the result in tableModel. For the
 * ZIP and XML cases it also keeps the parsed XML in document, so getDocument returns null until
 * such an input has been loaded.
 */
package com.daltevex.data.source;

import com.daltevex.data.DataModel;
import com.daltevex.data.reader.ParserConfig;
import com.daltevex.data.reader.TextDataReader;
import com.daltevex.data.table.DataTableModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.error.ErrorReporter;
import com.daltevex.filing.fileio.CharsetDetectingReader;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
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

/**
 * This class is capable of loading a file that has been stored by InfoScope.
 */
public class InfoScopeSource extends FileDataSource {
    /**
     * Set by createTableModel; it is null when the input held no usable model or when a read
     * failed and was only printed.
     */
    private TableModel tableModel;
    /**
     * Parsed XML returned by getDocument; only the ZIP and XML branches assign it.
     */
    private Document document;

    public InfoScopeSource(File file) {
        super(file);
    }

    public InfoScopeSource(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "InfoScope";
    }

    @Override
    public TableModel createTableModel(Component component) throws IOException {
        BufferedInputStream in = openProgressStream(component);

        // mark(4) together with the later reset lets the chosen reader start again at the first
        // byte, so the sniffed bytes are not lost.
        in.mark(4);

        byte[] zipMagicBytes = new byte[]{0x50, 0x4b, 0x03, 0x04};
        byte[] gzipMagicBytes = new byte[]{(byte)0x1f, (byte)0x8b, (byte)0x08};
        byte[] xmlMagicBytes = new byte[]{0x3c, 0x3f, 0x78, 0x6d};

        byte[] magicBytes = new byte[4];
        in.read(magicBytes);

        byte[] gzipMagicBytes2 = new byte[3];
        // The gzip signature is three bytes long, so only the first three sniffed bytes are
        // compared against it.
        System.arraycopy(magicBytes, 0, gzipMagicBytes2, 0, gzipMagicBytes2.length);

        in.reset();

        // The ZIP and gzip tests come before the XML test, and input that matches none of the
        // three falls through to the text branch.
        if (Arrays.equals(zipMagicBytes, magicBytes)) {
            ZipInputStream zipIn = new ZipInputStream(in);

            Builder builder = new Builder(false);
            Document doc = null;
            try {
                ZipEntry zipEntry;
                // Entries are read in archive order, and parsing the XML entry breaks the loop. So
                // a datasource.ser stored after infoscope.xml is never read.
                while ((zipEntry = zipIn.getNextEntry()) != null) {
                    if ("datasource.ser".equals(zipEntry.getName())) {
                        // zipIn yields only the current entry's bytes, and the filter has to be
                        // set before readObject, since the stream refuses a filter change once
                        // reading has begun.
                        ObjectInputStream objectIn = new ObjectInputStream(zipIn);
                        objectIn.setObjectInputFilter(TreeMapLoader.SERIALIZED_MODEL_FILTER);
                        Object object = null;
                        try {
                            object = objectIn.readObject();
                        } catch (ClassNotFoundException e) {
                            ErrorReporter.getInstance().report(component, e);
                        }
                        // A DataModel is wrapped in DataTableModel and a TableModel is used as is;
                        // anything else, including a null left by a failed read, sets tableModel
                        // to null.
                        if (object instanceof DataModel) {
                            tableModel = new DataTableModel((DataModel) object);
                        } else if (object instanceof TableModel) {
                            tableModel = (TableModel) object;
                        } else {
                            tableModel = null;
                        }
                    } else if ("infoscope.xml".equals(zipEntry.getName())) {
                        try {
                            // Parse or read errors here are only printed, and the loop goes on to
                            // the next entry.
                            doc = builder.build(zipIn);
                            break;
                        } catch (ParsingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Entries with other names are skipped unread.
                        zipIn.closeEntry();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // doc is still null if no infoscope.xml entry parsed, and getDocument then returns
            // null.
            document = doc;
        } else if (Arrays.equals(gzipMagicBytes, gzipMagicBytes2)) {
            // The whole stream is decompressed and a single object is read from it, with the same
            // filter and type handling as the ZIP entry.
            ObjectInputStream objectIn = new ObjectInputStream(new GZIPInputStream(in));
            objectIn.setObjectInputFilter(TreeMapLoader.SERIALIZED_MODEL_FILTER);

            Object object = null;
            try {
                object = objectIn.readObject();
            } catch (ClassNotFoundException e) {
                ErrorReporter.getInstance().report(component, e);
            }
            if (object instanceof DataModel) {
                tableModel = new DataTableModel((DataModel) object);
            } else if (object instanceof TableModel) {
                tableModel = (TableModel) object;
            } else {
                tableModel = null;
            }
        } else if (Arrays.equals(xmlMagicBytes, magicBytes)) {
            Builder builder = new Builder(false);
            Document doc = null;
            try {
                // Unlike in the ZIP branch, a parse error here fails the whole load as an
                // IOException.
                doc = builder.build(in);
            } catch (ParsingException e) {
                throw new IOException(e);
            }
            assert doc != null;
            Element rootElement = doc.getRootElement();
            try {
                // The root element describes another source, whose model is built with no
                // component. IO or SQL failures are printed and leave tableModel as it was.
                DataSource ds = DataSourceFactory.parseDataSource(rootElement);
                tableModel = ds.createTableModel(null);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            document = doc;
        } else {
            // This is a text file?
            TextDataReader textDataReader = new TextDataReader(new CharsetDetectingReader(in).getReader(), ParserConfig.createDefault(), true, false, "String");
            textDataReader.setStreamOpener(createSourceProvider());
            tableModel = new SimpleTableModel(textDataReader);
            in.close();
        }

        in.close();
        return tableModel;
    }

    @Override
    public Document getDocument() {
        return document;
    }
}
