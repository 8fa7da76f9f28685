/*
 * Contract for table sources: persist as a child XML element, build a TableModel on demand, and
 * expose a document.
 */
package com.daltevex.data.source;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.Element;

public interface DataSource {

    void writeTo(final Element element);

    TableModel createTableModel(final Component parentComponent) throws IOException, SQLException;

    Document getDocument();
}
