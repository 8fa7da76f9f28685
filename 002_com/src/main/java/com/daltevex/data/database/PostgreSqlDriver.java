/*
 * PostgreSQL dialect that lists databases from the pg_catalog.pg_database catalog over a
 * server-level connection, skipping template0 and template1. Everything else uses the
 * AbstractDriver defaults.
 */
package com.daltevex.data.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PostgreSqlDriver extends AbstractDriver {

    public static boolean isAvailable() {
        return classExists("org.postgresql.Driver");
    }

    public String getDriverClassName() {
        return "org.postgresql.Driver";
    }

    public String getSubprotocol() {
        return "postgresql";
    }

    @Override
    public String toString() {
        return "PostgreSQL";
    }

    @Override
    public Iterable listDatabases(String dbUrl, String dbUser, String dbPassword) throws SQLException {
        final Connection connection = DriverManager.getConnection(buildUrl(dbUrl, null),
                dbUser, dbPassword);

        try {
            List list = new ArrayList();
            final String sql = "select datname from pg_catalog.pg_database where datname not in('template0','template1')";
            final PreparedStatement statement = connection.prepareStatement(sql);
            // Nested finally blocks close the result set, then the statement, then the connection,
            // even when reading a row throws.
            try {
                ResultSet resultSet = statement.executeQuery();
                try {
                    while (resultSet.next()) {
                        list.add(resultSet.getString(1));
                    }
                } finally {
                    resultSet.close();
                }
            } finally {
                statement.close();
            }
            return list;
        } finally {
            connection.close();
        }
    }
}
