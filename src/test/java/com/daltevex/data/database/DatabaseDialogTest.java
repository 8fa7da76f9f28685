package com.daltevex.data.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.daltevex.data.source.JdbcSource;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open a table of an H2 database file from the database dialog as a treemap data source. */
class DatabaseDialogTest {

    @TempDir
    Path dir;

    @Test
    void chosenH2TableOpensAsTableModel() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        String database = dir.resolve("cities").toString();
        try (Connection connection = DriverManager.getConnection("jdbc:h2:" + database, "sa", "secret")) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("CREATE TABLE CITY(NAME VARCHAR(40), POPULATION INT, AREA DOUBLE)");
            }
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO CITY VALUES(?, ?, ?)")) {
                insert.setString(1, "Lyon");
                insert.setInt(2, 516000);
                insert.setDouble(3, 47.9);
                insert.executeUpdate();
                insert.setString(1, "Nantes");
                insert.setInt(2, 320000);
                insert.setDouble(3, 65.2);
                insert.executeUpdate();
            }
        }

        DatabaseDialog dialog = new DatabaseDialog();
        TableModel[] opened = new TableModel[1];
        dialog.addListener(e -> {
            try {
                opened[0] = new JdbcSource(dialog.getDriver(), dialog.getUrl(), dialog.getUser(),
                        new String(dialog.getPassword()), dialog.getQuery()).createTableModel(null);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        DatabasePanel panel = dialog.panel;
        panel.driverBox.setSelectedItem(DriverRegistry.findDriver("H2"));
        panel.databaseField.setText(database);
        panel.databaseField.postActionEvent();
        panel.userField.setText("sa");
        panel.passwordField.setText("secret");
        panel.tablesButton.doClick();
        panel.tableBox.setSelectedItem("CITY");
        dialog.okButton.doClick();
        dialog.dispose();

        assertEquals("jdbc:h2:" + database, dialog.getUrl());
        assertNotNull(opened[0]);
        assertEquals(2, opened[0].getRowCount());
        assertEquals("NAME", opened[0].getColumnName(0));
        assertEquals("Nantes", opened[0].getValueAt(1, 0));
        assertEquals(320000, opened[0].getValueAt(1, 1));
        assertEquals(65.2, opened[0].getValueAt(1, 2));
    }
}
