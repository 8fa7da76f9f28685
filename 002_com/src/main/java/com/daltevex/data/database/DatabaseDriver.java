/*
 * Contract each database dialect fulfils: building JDBC URLs, connecting, listing databases and
 * tables, and mapping result columns to Java classes and values. getColumnValue expects the class
 * that getColumnClass returned for the same column.
 */
package com.daltevex.data.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface DatabaseDriver {

    public String buildUrl(String dbUrl, String databaseName);

    public String addSemicolon(String url);

    public Iterable listDatabases(String dbUrl, String dbUser, String dbPassword) throws SQLException;

    public Iterable listTables(String dbUrl, String dbName, String dbUser, String dbPassword) throws SQLException;

    public Class getColumnClass(ResultSetMetaData metaData, int col) throws SQLException;

    public Object getColumnValue(ResultSet metaData, Class columnType, int col) throws SQLException;

    public Connection connect(String url, String user, String password) throws SQLException;

}
