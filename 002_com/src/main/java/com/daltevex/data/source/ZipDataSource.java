/*
 * Lists a zip archive read from a file or URL as a table: the progress stream goes to
 * ZipFileTableModel and is closed once the model is built. The saved type string is Zip.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ZipFileTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class ZipDataSource extends FileDataSource {

    public ZipDataSource(final File file) {
        super(file);
    }

    public ZipDataSource(final URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "Zip";
    }

    @Override
    public TableModel createTableModel(final Component parentComponent) throws IOException {
        BufferedInputStream in = openProgressStream(parentComponent);
        ZipFileTableModel zipFileTableModel = new ZipFileTableModel(in);
        in.close();
        return zipFileTableModel;
    }
}
