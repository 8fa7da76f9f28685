/*
 * Loads a tree-structured XML file from a file or URL into an XmlTreeTableModel built from the
 * progress-tracked stream, and closes the stream once the model exists.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.XmlTreeTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class TreeMlLoader extends FileDataSource {

    public TreeMlLoader(File file) {
        super(file);
    }

    public TreeMlLoader(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "treeml";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException {
        final BufferedInputStream inputStream = openProgressStream(parentComponent);
        final XmlTreeTableModel tableModel = new XmlTreeTableModel(inputStream);
        inputStream.close();
        return tableModel;
    }

}
