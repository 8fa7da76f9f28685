package com.daltevex.data.database;

/**
 * Embedded Derby dialect whose URLs have no host part.
 */
public class DerbyDriver extends AbstractDriver {

    @Override
    public String buildUrl(String dbUrl, String databaseName) {
        // dbUrl is ignored. Database "demo" gives "jdbc:derby:demo;create=true", so Derby creates
        // the database on connect if it does not exist.
        String url = "jdbc:" + getSubprotocol() + ":";
        if (databaseName != null) {
            url += databaseName;
            url += ";create=true";
        }
        return url;
    }

    public static boolean isAvailable() {
        return classExists("org.apache.derby.jdbc.EmbeddedDriver");
    }

    public String getDriverClassName() {
        return "org.apache.derby.jdbc.EmbeddedDriver";
    }

    public String getSubprotocol() {
        return "derby";
    }

    @Override
    public String toString() {
        return "Derby";
    }
}
