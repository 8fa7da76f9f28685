package com.daltevex.data.database;

import com.daltevex.error.ErrorReporter;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;
import java.sql.SQLException;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Connection settings of a database: driver, server, database, account, the URL built from them,
 * the tables found there and the query to run.
 */
public class DatabasePanel extends JPanel {

    final JComboBox driverBox = new JComboBox();
    final JTextField serverField = new JTextField(20);
    final JTextField databaseField = new JTextField(20);
    final JTextField userField = new JTextField(20);
    final JPasswordField passwordField = new JPasswordField(20);
    final JTextField urlField = new JTextField(20);
    final JButton tablesButton = new JButton("List Tables");
    final JComboBox tableBox = new JComboBox();
    final JTextArea queryArea = new JTextArea(4, 20);

    public DatabasePanel() {
        setLayout(new GridLayoutManager(9, 2, new Insets(10, 10, 10, 10), -1, -1));
        addRow(0, "Driver", driverBox);
        addRow(1, "Server", serverField);
        addRow(2, "Database", databaseField);
        addRow(3, "User", userField);
        addRow(4, "Password", passwordField);
        addRow(5, "URL", urlField);
        add(tablesButton, new GridConstraints(6, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        addRow(7, "Table", tableBox);
        addRow(8, "Query", new JScrollPane(queryArea));

        for (Iterator iterator = DriverRegistry.getDrivers().iterator(); iterator.hasNext();) {
            driverBox.addItem(iterator.next());
        }
        driverBox.setSelectedItem(DriverRegistry.getDefaultDriver());

        PrimaryActionListener urlUpdater = new PrimaryActionListener(this);
        driverBox.addActionListener(urlUpdater);
        serverField.addActionListener(urlUpdater);
        databaseField.addActionListener(urlUpdater);
        tablesButton.addActionListener(new SecondaryActionListener(this));
        tableBox.addActionListener(new TertiaryActionListener(this));
        onPrimaryAction();
    }

    private void addRow(int row, String label, java.awt.Component component) {
        add(new JLabel(label), new GridConstraints(row, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        add(component, new GridConstraints(row, 1, 1, 1, 0, 1, 6, 0, null, null, null, 0, false));
    }

    /**
     * Builds the URL from the driver, server and database; an empty field counts as absent.
     */
    void onPrimaryAction() {
        DatabaseDriver driver = getDriver();
        if (driver != null) {
            urlField.setText(driver.buildUrl(emptyToNull(serverField.getText()), emptyToNull(databaseField.getText())));
        }
    }

    /**
     * Lists the tables and views found at the URL.
     */
    void onSecondaryAction() {
        tableBox.removeAllItems();
        try {
            for (Object table : getDriver().listTables(getUrl(), emptyToNull(databaseField.getText()), getUser(), new String(getPassword()))) {
                tableBox.addItem(table);
            }
        } catch (SQLException e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Queries the whole of the chosen table; the name is quoted as an SQL identifier.
     */
    void onTertiaryAction() {
        Object table = tableBox.getSelectedItem();
        if (table != null) {
            queryArea.setText("SELECT * FROM \"" + table.toString().replace("\"", "\"\"") + "\"");
        }
    }

    private static String emptyToNull(String text) {
        return text.trim().length() == 0 ? null : text.trim();
    }

    public DatabaseDriver getDriver() {
        return (DatabaseDriver) driverBox.getSelectedItem();
    }

    public String getUrl() {
        return urlField.getText();
    }

    public String getUser() {
        return userField.getText();
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public String getQuery() {
        return queryArea.getText();
    }
}
