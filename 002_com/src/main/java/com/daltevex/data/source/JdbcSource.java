/*
 * Reads the result of one SQL query into a table model and can save its settings as a DataSource
 * XML element. The settings come either from the constructor arguments or from an element's
 * attributes. writeTo emits the url, username, password and query attributes under the same names
 * the element constructor reads; the driver is written with toString and looked up again through
 * DriverRegistry.findDriver. createTableModel opens a connection through prepareQuery, runs the
 * query and records the result's metadata.
 */
package com.daltevex.data.source;

import com.daltevex.data.database.DatabaseDriver;
import com.daltevex.data.database.DriverRegistry;
import com.daltevex.data.table.SimpleTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

/**
 * Data source that operates on a JDBC connection.
 */
public class JdbcSource implements DataSource {

    private final String url;
    private final String username;
    private final String password;
    private final String query;
    private final DatabaseDriver driver;
    /**
     * Metadata of the most recent result, set by createTableModel; null before the first call.
     */
    private ResultSetMetaData metaData;

    public JdbcSource(DatabaseDriver driver, String url, String username, String password, String query) {
        this.driver = driver;
        this.url = url;
        this.username = username;
        this.password = password;
        this.query = query;
    }

    public JdbcSource(Element element) {
        url = element.getAttributeValue("url");
        username = element.getAttributeValue("username");
        password = element.getAttributeValue("password");
        query = element.getAttributeValue("query");

        // Attributes missing from the element come back from getAttributeValue as null.
        driver = DriverRegistry.findDriver(element.getAttributeValue("driver"));
    }

    public void writeTo(Element element) {
        Element dataSourceElement = new Element("DataSource");
        dataSourceElement.addAttribute(new Attribute("type", getFormatName()));
        dataSourceElement.addAttribute(new Attribute("url", url));
        dataSourceElement.addAttribute(new Attribute("username", username));
        dataSourceElement.addAttribute(new Attribute("password", password));
        dataSourceElement.addAttribute(new Attribute("query", query));
        dataSourceElement.addAttribute(new Attribute("driver", driver.toString()));
        element.appendChild(dataSourceElement);
    }

    String getFormatName() {
        return "JDBC";
    }

    public TableModel createTableModel(Component component) throws SQLException {
        int total = 0;

        ProgressMonitor progressMonitor = null;
        // The monitor is created only when a display exists. In headless mode, or if creating it
        // throws HeadlessException, progressMonitor stays null and no progress is shown.
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(component, "Scanning file system", "", 0, Integer.MAX_VALUE);
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
                // With a maximum of 1, the single step taken after the query fills the bar as
                // total goes from 0 to 1.
                progressMonitor.setMaximum(1);
            } catch (HeadlessException e) {
                // Ignore exception
            }
        }

        PreparedStatement statement = prepareQuery();
        ResultSet resultSet = statement.executeQuery();
        // The model and metaData are taken before the statement is closed, because closing a
        // statement also closes its result set.
        SimpleTableModel tableModel = new SimpleTableModel(driver, resultSet);
        metaData = resultSet.getMetaData();
        statement.close();

        total++;
        if (progressMonitor != null) {
            progressMonitor.setProgress(total);
        }

        return tableModel;
    }

    public PreparedStatement prepareQuery() throws SQLException {
        // Each call opens a new connection from the driver, and the returned statement runs on
        // that connection.
        Connection c = driver.connect(url, username, password);
        return c.prepareStatement(query);
    }

    public Document getDocument() {
        return null;
    }

}
