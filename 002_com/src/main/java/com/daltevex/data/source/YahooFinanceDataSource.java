/*
 * Holds a list of stock symbols whose quotes become a table. The symbols come from an array or
 * from the Symbol children of a saved DataSource element. writeTo writes them back in that same
 * layout. createTableModel passes them with an optional progress monitor to StockQuoteTableModel.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.StockQuoteTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

public class YahooFinanceDataSource implements DataSource {

    private final String[] symbols;

    public YahooFinanceDataSource(final String[] symbols) {
        this.symbols = symbols;
    }

    public YahooFinanceDataSource(final Element element) {
        // Only children named Symbol count; a Symbol without a name attribute adds a null entry.
        final List symbols = new ArrayList();
        final Elements children = element.getChildElements();
        for (int i = 0; i < children.size(); i++) {
            final Element child = children.get(i);
            if (child.getLocalName().equals("Symbol")) {
                symbols.add(child.getAttributeValue("name"));
            }
        }

        // Copied into a fixed array in element order; an element with no Symbol children gives an
        // empty array.
        this.symbols = new String[symbols.size()];
        for (int i = 0; i < this.symbols.length; i++) {
            this.symbols[i] = (String)symbols.get(i);
        }
    }

    @Override
    public void writeTo(Element element) {
        Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", getType()));
        // Each symbol becomes its own Symbol child, the layout the element constructor reads back.
        for (final String symbol : symbols) {
            final Element element1 = new Element("Symbol");
            element1.addAttribute(new Attribute("name", symbol));
            dataSource.appendChild(element1);
        }
        element.appendChild(dataSource);
    }

    String getType() {
        return "YahooFinance";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException, SQLException {
        // Stays null when headless or when creating the monitor throws HeadlessException, and
        // StockQuoteTableModel then receives null.
        ProgressMonitor progressMonitor = null;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(parentComponent, "Retrieving indicators", "", 0, Integer.MAX_VALUE);
                // Both popup delays are 50 ms, so the monitor appears almost as soon as retrieval
                // starts.
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
            } catch (HeadlessException ignored) {

            }
        }
        return new StockQuoteTableModel(symbols, progressMonitor);
    }

    @Override
    public Document getDocument() {
        return null;
    }
}
