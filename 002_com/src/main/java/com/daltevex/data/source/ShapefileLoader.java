package com.daltevex.data.source;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

/**
 * Table read from a shapefile.
 */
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
    public TableModel createTableModel(Component parentComponent) throws IOException {
        final URL url;

        // A URL source wins over a file.
        if (this.url != null) {
            url = this.url;
        } else {
            url = file.toURI().toURL();
        }

        // ShapefileTableModel reads through GeoTools, which is not on the class path here: it is
        // looked up by name so that opening a shapefile reports it missing
        try {
            return (TableModel) Class.forName("com.daltevex.data.table.ShapefileTableModel").getConstructor(URL.class).newInstance(url);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IOException("Shapefiles cannot be read: GeoTools is not available", e);
        } catch (ReflectiveOperationException e) {
            // When the constructor itself throws, its own exception is passed on as the cause.
            throw new IOException(e.getCause());
        }
    }
}
