package com.daltevex.data.database;

/**
 * DB2 dialect on the AbstractDriver defaults; isAvailable reports whether the DB2 JDBC class can
 * be found.
 */
public class Db2Driver extends AbstractDriver {

    public static boolean isAvailable() {
        return classExists("com.ibm.db2.jcc.DB2Driver");
    }

    public String getDriverClassName() {
        return "com.ibm.db2.jcc.DB2Driver";
    }

    public String getSubprotocol() {
        return "db2";
    }

    @Override
    public String toString() {
        return "IBM DB2";
    }
}
