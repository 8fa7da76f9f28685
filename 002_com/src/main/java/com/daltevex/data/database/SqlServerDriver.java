/*
 * SQL Server dialect that puts the database name in a URL property, lists databases as JDBC
 * catalogs and lists only base tables.
 */
package com.daltevex.data.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SqlServerDriver extends AbstractDriver {

    public static boolean isAvailable() {
        return classExists("com.microsoft.sqlserver.jdbc.SQLServerDriver");
    }

    public String getDriverClassName() {
        return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    }

    public String getSubprotocol() {
        return "sqlserver";
    }

    @Override
    public Iterable listDatabases(String dbUrl, String dbUser, String dbPassword) throws SQLException {
        final Connection connection = DriverManager.getConnection(buildUrl(dbUrl, null),
                dbUser, dbPassword);
        List list = new ArrayList();
        try {
            // Databases are read as catalogs here, not as schemas the way AbstractDriver does.
            ResultSet resultSet = connection.getMetaData().getCatalogs();
            while (resultSet.next()) {
                list.add(resultSet.getString(1));
            }
        } finally {
            connection.close();
        }
        return list;
    }

    @Override
    public Iterable listTables(String dbUrl, String databaseName, String dbUser, String dbPassword) throws SQLException {
        // dbUrl is used as the full JDBC URL and databaseName is not read, so the database has to
        // be named inside that URL.
        final Connection connection = DriverManager.getConnection(dbUrl,
                dbUser, dbPassword);
        List list = new ArrayList();
        try {
            // The pattern "%" matches every table name, and only type TABLE is asked for, so views
            // are left out, unlike the base listTables.
            ResultSet resultSet = connection.getMetaData().getTables(null, null, "%", new String[]{"TABLE"});
            while (resultSet.next()) {
                list.add(resultSet.getString("TABLE_NAME"));
            }
        } finally {
            connection.close();
        }
        return list;
    }

    @Override
    public String toString() {
        return "Microsoft SQL Server";
    }

    @Override
    public String buildUrl(String dbUrl, String databaseName) {
        String url = "jdbc:" + getSubprotocol() + ":";
        if (dbUrl != null) {
            url += "//" + dbUrl;
        }
        url += ";";
        if (databaseName != null) {
            url += "databaseName=" + databaseName + ";";
        }
        return url;
    }
}
