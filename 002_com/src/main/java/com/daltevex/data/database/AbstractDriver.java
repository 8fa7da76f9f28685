/*
 * Base for JDBC dialects. Subclasses give the driver class name and the URL subprotocol, and the
 * constructor loads that class. Callers build a URL with buildUrl and open connections through
 * DriverManager. They map each result column to a Java class with getColumnClass, then read its
 * values with getColumnValue using that class. The listing methods open their own connection, read
 * database metadata and close the connection in a finally block.
 */
package com.daltevex.data.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDriver implements DatabaseDriver {

    /**
     * Load failures are printed and swallowed, so the object is built even when the driver class
     * is absent. getDriverClassName runs here, before subclass fields are set, so overrides must
     * not depend on them.
     */
    AbstractDriver() {
        try {
            Class.forName(getDriverClassName()).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Connection connect(String url, String user, String password) throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * Uses only the column's java.sql.Types code; the geometry dialects override this to recognise
     * columns by their type name.
     */
    public Class getColumnClass(ResultSetMetaData metaData, int col) throws SQLException {
        return SqlTypeMapper.sqlTypeToJavaClass(metaData.getColumnType(col));
    }

    public Object getColumnValue(ResultSet rs, Class columnType, int col) throws SQLException {
        Object value;
        // Primitive getters return 0 or false for SQL NULL, so wasNull is checked afterwards to
        // keep those values null.
        if (columnType.equals(String.class)) {
            value = rs.getString(col);
        } else if (columnType.equals(Integer.class)) {
            value = rs.getInt(col);
        } else if (columnType.equals(Byte.class)) {
            value = rs.getByte(col);
        } else if (columnType.equals(Short.class)) {
            value = rs.getShort(col);
        } else if (columnType.equals(Long.class)) {
            value = rs.getLong(col);
        } else if (columnType.equals(Float.class)) {
            value = rs.getFloat(col);
        } else if (columnType.equals(Double.class)) {
            value = rs.getDouble(col);
        } else if (columnType.equals(BigDecimal.class)) {
            value = rs.getBigDecimal(col);
        } else if (columnType.equals(Boolean.class)) {
            value = rs.getBoolean(col);
        } else if (columnType.equals(Date.class)) {
            value = rs.getDate(col);
        } else if (columnType.equals(Timestamp.class)) {
            value = rs.getTimestamp(col);
        } else {
            // Any class not listed above lands here, including Time, byte[], char[] and Object
            // from SqlTypeMapper. The raw object is returned and a warning is printed for every
            // such value.
            value = rs.getObject(col);
            Class dataClass = value != null ? value.getClass() : null;
            System.err.println("Unknown class " + columnType + " for value " + dataClass);
        }
        // Must follow the getter for this same column, because wasNull refers to the last column
        // read.
        if (rs.wasNull()) {
            value = null;
        }
        return value;
    }

    /**
     * The false flag loads the class without running its static initialisers, and the context
     * class loader is used. forName never returns null, so a class that is found gives true.
     */
    static boolean classExists(String className) {
        Class c;
        try {
            c = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (c != null) {
            return true;
        }
        return false;
    }

    protected abstract String getDriverClassName();

    protected abstract String getSubprotocol();

    public String buildUrl(String dbUrl, String databaseName) {
        String url = "jdbc:" + getSubprotocol() + ":";
        if (dbUrl != null) {
            url += "//" + dbUrl;
        }
        if (databaseName != null) {
            url += "/" + databaseName;
        }
        return url;
    }

    /**
     * Appends one semicolon with no check, so a URL that already ends in ';' gets a second one.
     */
    public String addSemicolon(String url) {
        return url + ";";
    }

    /**
     * Connects with a server-level URL built with no database name, then returns the schema names
     * read from metadata.
     */
    public Iterable listDatabases(String dbUrl, String dbUser, String dbPassword) throws SQLException {
        final Connection connection = DriverManager.getConnection(buildUrl(dbUrl, null),
                dbUser, dbPassword);
        try {
            List list = new ArrayList();
            ResultSet resultSet = connection.getMetaData().getSchemas();
            try {
                while (resultSet.next()) {
                    list.add(resultSet.getString(1));
                }
            } finally {
                resultSet.close();
            }
            return list;
        } finally {
            connection.close();
        }
    }

    public Iterable listTables(String dbUrl, String databaseName, String dbUser, String dbPassword) throws SQLException {
        // dbUrl is passed straight to getConnection as the full JDBC URL and databaseName is not
        // used.
        String url = dbUrl;
        final Connection connection = DriverManager.getConnection(url,
                dbUser, dbPassword);
        try {
            return fetchTables(connection, new String[]{"TABLE", "VIEW"});
        } finally {
            connection.close();
        }
    }

    private List fetchTables(Connection connection, String[] types) throws SQLException {
        List list = new ArrayList();

        final DatabaseMetaData metaData = connection.getMetaData();
        // Null catalog, schema and name pattern put no limit on the search, so tables and views of
        // every schema the connection can see are returned.
        ResultSet resultSet = metaData.getTables(null, null, null, types);
        try {
            while (resultSet.next()) {
                list.add(resultSet.getString("TABLE_NAME"));
            }
        } finally {
            resultSet.close();
        }

        return list;
    }
}
