package com.daltevex.data.database;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This is a non-comprehensive list of Java classes intended to simplify type
 * mapping between JDBC and Java.
 */
public class SqlTypeMapper {

    /**
     * Maps a java.sql.Types code to the class that getColumnValue later reads from the result set.
     */
    public static Class sqlTypeToJavaClass(int sqlType) {
        switch (sqlType) {
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return byte[].class;
            case Types.BIT:  // true or false
            // BINARY is read as a Boolean here, unlike VARBINARY, which is read as byte[].
            case Types.BINARY:
            case Types.BOOLEAN:
                return Boolean.class;
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return String.class;
            case Types.CHAR:
                return String.class;
            case Types.NUMERIC: // Two kinds of fixed point decimals
            case Types.DECIMAL:
                return BigDecimal.class;
            case Types.INTEGER:
                return Integer.class;
            case Types.TINYINT:
                return Byte.class;
            case Types.SMALLINT:
                return Short.class;
            case Types.BIGINT:
                return Long.class;
            // FLOAT and REAL both map to Float, while DOUBLE alone maps to Double.
            case Types.FLOAT:
            case Types.REAL:
                return Float.class;
            case Types.DOUBLE:
                return Double.class;
            case Types.DATE:
                return Date.class;
            case Types.TIME:
                // Time is returned here, but getColumnValue has no branch for it, so these values
                // are read through getObject.
                return Time.class;
            case Types.TIMESTAMP:
                return Timestamp.class;

            // These type codes are not yet supported
            case Types.NULL:
            case Types.STRUCT:
            case Types.ARRAY:
            case Types.REF:
            case Types.DATALINK:
            case Types.OTHER:
            case Types.JAVA_OBJECT:
            case Types.DISTINCT:
                return Object.class;

            // CLOB maps to char[], which likewise falls through to getObject when the value is
            // read.
            case Types.CLOB:
                return char[].class;

            default:
                // One way or another we have to return something otherwise we have a "missing return statement" compiler error.
                System.err.println("Unsupported JDBC type; type is unknown, so mapping to Object.class. Type value was " + sqlType);
                return Object.class;
        }
    }
}
