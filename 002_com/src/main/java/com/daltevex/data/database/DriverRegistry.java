package com.daltevex.data.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of the drivers whose JDBC classes are found when this class is first loaded.
 */
public class DriverRegistry {

    private static DatabaseDriver defaultDriver;

    private final static List drivers = new ArrayList();

    static {
        // register every driver whose classes are available
        try {
            // The order of registration matters: the first driver that registers becomes the
            // default driver.
            if (PreferredDriver.isAvailable()) {
                drivers.add(new PreferredDriver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (SecondaryDriver.isAvailable()) {
                drivers.add(new SecondaryDriver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (OracleDatabase.isDriverAvailable()) {
                drivers.add(new OracleDatabase());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (SqlServerDriver.isAvailable()) {
                drivers.add(new SqlServerDriver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (PostgreSqlDriver.isAvailable()) {
                drivers.add(new PostgreSqlDriver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (Db2Driver.isAvailable()) {
                drivers.add(new Db2Driver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (SapMaxDbDriver.isAvailable()) {
                drivers.add(new SapMaxDbDriver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (PostGisDriver.isAvailable()) {
                drivers.add(new PostGisDriver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (DerbyDriver.isAvailable()) {
                drivers.add(new DerbyDriver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (H2Driver.isAvailable()) {
                drivers.add(new H2Driver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (HsqldbDriver.isAvailable()) {
                drivers.add(new HsqldbDriver());
            }
        } catch (NoClassDefFoundError ex) {
            // safe to ignore, the driver is not on the classpath
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The default driver is null when no driver class could be found.
        if (drivers.size() > 0) {
            defaultDriver = (DatabaseDriver) drivers.get(0);
        } else {
            defaultDriver = null;
        }
    }

    public static DatabaseDriver getDefaultDriver() {
        return defaultDriver;
    }

    /**
     * Returns the live registry list itself.
     */
    public static Iterable getDrivers() {
        return drivers;
    }

    /**
     * Matches on each driver's toString display name exactly; returns null when no driver matches.
     */
    public static DatabaseDriver findDriver(String s) {
        Iterator iterator = drivers.iterator();
        while (iterator.hasNext()) {
            DatabaseDriver databaseDriver = (DatabaseDriver) iterator.next();
            if (databaseDriver.toString().equals(s))
                return databaseDriver;
        }
        return null;
    }
}
