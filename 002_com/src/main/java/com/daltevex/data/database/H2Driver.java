/*
 * H2 dialect that reads binary-varying columns as JTS geometries decoded from well-known binary
 * (WKB). Other columns use the AbstractDriver mappings. getColumnClass marks those columns with
 * Geometry.class, and getColumnValue checks for that class to take the WKB path.
 */
package com.daltevex.data.database;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class H2Driver extends AbstractDriver {

    @Override
    public Class getColumnClass(ResultSetMetaData metaData, int col) throws SQLException {
        // The column is matched by its type name, so every VARBINARY column is decoded as a
        // geometry; H2 2 names the type BINARY VARYING.
        if ("VARBINARY".equals(metaData.getColumnTypeName(col)) || "BINARY VARYING".equals(metaData.getColumnTypeName(col))) {
            return Geometry.class;
        } else {
            return super.getColumnClass(metaData, col);
        }
    }

    @Override
    public Object getColumnValue(ResultSet rs, Class columnType, int col) throws SQLException {
        if (columnType == Geometry.class) {
            try {
                final byte[] bytes = rs.getBytes(col);
                // SQL NULL arrives as a null array and is returned as null without parsing.
                if (bytes == null) {
                    return null;
                }
                return new WKBReader().read(bytes);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return super.getColumnValue(rs, columnType, col);
        }
    }

    @Override
    public String buildUrl(String dbUrl, String databaseName) {
        // Only the database part is used and dbUrl is ignored; for example, "mem:test" gives
        // "jdbc:h2:mem:test".
        String url = "jdbc:" + getSubprotocol() + ":";
        if (databaseName != null) {
            url += databaseName;
        }
        return url;
    }

    public static boolean isAvailable() {
        return classExists("org.h2.Driver");
    }

    public String getDriverClassName() {
        return "org.h2.Driver";
    }

    public String getSubprotocol() {
        return "h2";
    }

    @Override
    public String toString() {
        return "H2";
    }
}
