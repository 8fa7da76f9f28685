package com.daltevex.data.database;

/**
 * SAP MaxDB driver that uses the default URL building and type mapping.
 */
public class SapMaxDbDriver extends AbstractDriver {

    public static boolean isAvailable() {
        return classExists("com.sap.dbtech.jdbc.DriverSapDB");
    }

    public String getDriverClassName() {
        return "com.sap.dbtech.jdbc.DriverSapDB";
    }

    public String getSubprotocol() {
        return "sapdb";
    }

    @Override
    public String toString() {
        return "SAP MaxDB";
    }
}
