/*
 * Source for an industry table that carries no settings. Saving writes only the type attribute,
 * restoring from an element reads nothing, and createTableModel hands IndustryTableModel a new
 * progress monitor.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.IndustryTableModel;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class YahooIndustryBrowserDataSource implements DataSource {

    public YahooIndustryBrowserDataSource() {
    }

    /**
     * The element is ignored because writeTo stores nothing beyond the type.
     */
    public YahooIndustryBrowserDataSource(final Element element) {
    }

    @Override
    public void writeTo(Element element) {
        Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", getType()));
        element.appendChild(dataSource);
    }

    String getType() {
        return "YahooIndustryBrowser";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException, SQLException {
        // A new monitor is created on every call, with no headless check, and passed straight to
        // IndustryTableModel.
        ProgressMonitor progressMonitor = new ProgressMonitor(parentComponent, "Retrieving indicators", "", 0, Integer.MAX_VALUE);
        progressMonitor.setMillisToDecideToPopup(50);
        progressMonitor.setMillisToPopup(50);

        return new IndustryTableModel(progressMonitor);
    }

    @Override
    public Document getDocument() {
        return null;
    }
}
