package com.daltevex.data.source;

import com.daltevex.data.table.ShapefileTableModel;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.table.TableModel;

public class ShapefileLoader extends FileDataSource {

    public ShapefileLoader(File file) {
        super(file);
    }

    public ShapefileLoader(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "shapefile";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws MalformedURLException {
        final URL url;

        if (this.url != null) {
            url = this.url;
        } else {
            url = file.toURI().toURL();
        }

        return new ShapefileTableModel(url);
    }
}
