package com.daltevex.data.database;

/**
 * SQLite driver; the database is a file, so the host part of the URL is ignored.
 */
public class SecondaryDriver extends AbstractDriver {

    @Override
    public String buildUrl(String dbUrl, String databaseName) {
        String url = "jdbc:" + getSubprotocol() + ":";
        if (databaseName != null) {
            url += databaseName;
        }
        return url;
    }

    public static boolean isAvailable() {
        return classExists("org.sqlite.JDBC");
    }

    public String getDriverClassName() {
        return "org.sqlite.JDBC";
    }

    public String getSubprotocol() {
        return "sqlite";
    }

    @Override
    public String toString() {
        return "SQLite";
    }
}
