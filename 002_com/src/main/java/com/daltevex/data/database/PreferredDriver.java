package com.daltevex.data.database;

/**
 * MySQL driver, registered first and so the default when its classes are found; it relies on the
 * default URL building and type mapping.
 */
public class PreferredDriver extends AbstractDriver {

    public static boolean isAvailable() {
        return classExists("com.mysql.jdbc.Driver");
    }

    public String getDriverClassName() {
        return "com.mysql.jdbc.Driver";
    }

    public String getSubprotocol() {
        return "mysql";
    }

    @Override
    public String toString() {
        return "MySQL";
    }
}
