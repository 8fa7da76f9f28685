package com.daltevex.data.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleDatabase extends AbstractDriver {

    /**
     * True only when the Oracle JDBC driver class can be found on the classpath.
     */
    public static boolean isDriverAvailable() {
        return classExists("oracle.jdbc.driver.OracleDriver");
    }

    @Override
    public String getDriverClassName() {
        return "oracle.jdbc.driver.OracleDriver";
    }

    /**
     * Builds the thin-driver URL, adding the description after an '@' when one is given.
     *
     * @param description connect descriptor, or null
     * @param defaultDatabase not used by this driver
     * @return url
     */
    @Override
    public String buildUrl(String description, String defaultDatabase) {
        // With a description of "host:1521:orcl" the result is "jdbc:oracle:thin:@host:1521:orcl";
        // with null it stops at "jdbc:oracle:thin:".
        String url = "jdbc:" + getSubprotocol() + ":";
        if (description != null)
            url += "@" + description;
        return url;
    }

    /**
     * Statements are returned unchanged, so no trailing semicolon is appended for this driver.
     */
    @Override
    public String addSemicolon(String s) {
        return s;
    }

    @Override
    public String getSubprotocol() {
        return "oracle:thin";
    }

    /**
     * Lists schema names, which play the role of databases for Oracle; the connection and result
     * set are closed afterwards.
     */
    @Override
    public Iterable listDatabases(String description, String username, String password) throws SQLException {
        String url = buildUrl(description, null);
        Connection connection = DriverManager.getConnection(url, username, password);
        try {
            List databases = new ArrayList();

            // The first column of the schema metadata holds the schema name.
            ResultSet rs = connection.getMetaData().getSchemas();
            try {
                while (rs.next()) {
                    databases.add(rs.getString(1));
                }
            } finally {
                rs.close();
            }

            return databases;
        } finally {
            connection.close();
        }
    }

    @Override
    public Iterable listTables(String url, String database, String username, String password) throws SQLException {
        Connection connection = DriverManager.getConnection(url, username, password);
        try {
            List tables = new ArrayList();

            // Both tables and views are listed, across every schema; filtering by schema happens
            // below.
            ResultSet rs = connection.getMetaData().getTables(null, null, null, new String[]{"TABLE","VIEW"});
            try {
                while (rs.next()) {
                    String s = rs.getString("TABLE_SCHEM");
                    // Only tables of the requested schema, or all of them when no schema is given
                    if ((database != null && database.equalsIgnoreCase(s)) || database == null) {
                        tables.add(rs.getString("TABLE_NAME"));
                    }
                }
            } finally {
                rs.close();
            }

            return tables;
        } finally {
            connection.close();
        }
    }

    @Override
    public String toString() {
        return "Oracle";
    }

}
