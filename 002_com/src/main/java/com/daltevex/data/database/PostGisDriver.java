/*
 * PostGIS dialect that turns geometry and box columns into JTS geometries. getColumnClass tags
 * those columns with the JTS Geometry class, and getColumnValue then passes the raw JDBC object to
 * toGeometry. toGeometry dispatches on the PostGIS geometry type to one converter per shape. Every
 * JTS object comes from one shared static GeometryFactory, and only x and y are copied from each
 * point. The SRID is carried over for every shape except collections and boxes. Databases are
 * listed from the PostgreSQL catalog rather than JDBC metadata.
 */
package com.daltevex.data.database;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.postgis.Geometry;
import org.postgis.GeometryCollection;
import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.MultiPoint;
import org.postgis.MultiPolygon;
import org.postgis.PGboxbase;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

public class PostGisDriver extends AbstractDriver {

    /**
     * Default-configured factory shared by every instance and every conversion below.
     */
    private final static GeometryFactory factory = new GeometryFactory();

    public static boolean isAvailable() {
        return classExists("org.postgis.DriverWrapper");
    }

    public String getDriverClassName() {
        return "org.postgis.DriverWrapper";
    }

    public String getSubprotocol() {
        return "postgresql_postGIS";
    }

    @Override
    public String toString() {
        return "PostGIS";
    }

    /**
     * Columns that JDBC reports as Types.OTHER with a PostGIS geometry or box type name are
     * treated as geometries; other OTHER columns use the generic mapping.
     */
    @Override
    public Class getColumnClass(ResultSetMetaData metaData, int col) throws SQLException {
        String typeName = metaData.getColumnTypeName(col);
        if (metaData.getColumnType(col) == Types.OTHER && ("geometry".equalsIgnoreCase(typeName)
                || "box2d".equalsIgnoreCase(typeName) || "box3d".equalsIgnoreCase(typeName))) {
            return com.vividsolutions.jts.geom.Geometry.class;
        } else {
            return super.getColumnClass(metaData, col);
        }
    }

    @Override
    public Object getColumnValue(ResultSet rs, Class columnType, int col) throws SQLException {
        // The raw object is handed over as is; toGeometry decides how to convert it by its runtime
        // class.
        if (columnType == com.vividsolutions.jts.geom.Geometry.class) {
            return toGeometry(rs.getObject(col));
        } else {
            return super.getColumnValue(rs, columnType, col);
        }
    }

    @Override
    public Iterable listDatabases(String dbUrl, String dbUser, String dbPassword) throws SQLException {
        final Connection connection = DriverManager.getConnection(buildUrl(dbUrl, null),
                dbUser, dbPassword);

        try {
            List list = new ArrayList();
            // The two template databases are left out, so only databases a user would connect to
            // are listed.
            final String sql = "select datname from pg_catalog.pg_database where datname not in('template0','template1')";
            final PreparedStatement statement = connection.prepareStatement(sql);
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                list.add(resultSet.getString(1));
            }
            resultSet.close();
            statement.close();
            return list;
        } finally {
            connection.close();
        }
    }

    public static GeometryFactory getFactory() {
        return factory;
    }

    /**
     * Returns null for null input. A PGgeometry or bare PostGIS geometry is converted by its
     * geometry type, and a PostGIS box becomes a rectangle polygon. Any other class throws
     * IllegalArgumentException.
     */
    public com.vividsolutions.jts.geom.Geometry toGeometry(Object object) {
        if (object == null) {
            return null;
        }
        // Bare PostGIS geometries, such as the members passed in by collectionToGeometry, are
        // wrapped so the PGgeometry branch below can dispatch on their type.
        if (object instanceof Geometry) {
            object = new PGgeometry((Geometry) object);
        }
        if (object instanceof PGgeometry) {
            PGgeometry o = (PGgeometry) object;
            com.vividsolutions.jts.geom.Geometry geometry = null;
            // The geometry type code picks the converter, and each case casts the inner geometry
            // to the matching PostGIS class.
            switch (o.getGeoType()) {
                case Geometry.POINT:
                    geometry = pointToGeometry((Point) o.getGeometry());
                    break;
                case Geometry.LINESTRING:
                    geometry = lineStringToGeometry((LineString) o.getGeometry());
                    break;
                case Geometry.POLYGON:
                    geometry = polygonToGeometry((Polygon) o.getGeometry());
                    break;
                case Geometry.MULTIPOINT:
                    geometry = multiPointToGeometry((MultiPoint) o.getGeometry());
                    break;
                case Geometry.MULTILINESTRING:
                    geometry = multiLineStringToGeometry((MultiLineString) o.getGeometry());
                    break;
                case Geometry.MULTIPOLYGON:
                    geometry = multiPolygonToGeometry((MultiPolygon) o.getGeometry());
                    break;
                case Geometry.GEOMETRYCOLLECTION:
                    geometry = collectionToGeometry((GeometryCollection) o.getGeometry());
                    break;
                // Any type code not listed above is rejected rather than returned as null.
                default:
                    throw new RuntimeException("Unknown type of PGgeometry");
            }
            return geometry;
        } else if (object instanceof PGboxbase) {
            return boxToGeometry((PGboxbase) object);
        } else {
            throw new IllegalArgumentException("Can't convert object of type " + object.getClass().getCanonicalName());
        }
    }

    /**
     * Builds a closed five-point ring from the lower-left and upper-right corners. For llb (0,0)
     * and urt (2,1) the ring is (0,0),(2,0),(2,1),(0,1),(0,0); the first corner is repeated
     * because a JTS LinearRing must be closed. The result has no holes and no SRID is set.
     */
    private com.vividsolutions.jts.geom.Geometry boxToGeometry(PGboxbase object) {
        Point llb = object.getLLB();
        Point urt = object.getURT();
        Coordinate[] coordinates = new Coordinate[5];
        coordinates[0] = new Coordinate(llb.x, llb.y);
        coordinates[1] = new Coordinate(urt.x, llb.y);
        coordinates[2] = new Coordinate(urt.x, urt.y);
        coordinates[3] = new Coordinate(llb.x, urt.y);
        coordinates[4] = new Coordinate(llb.x, llb.y);
        LinearRing shell = getFactory().createLinearRing(coordinates);
        return getFactory().createPolygon(shell, null);
    }

    private com.vividsolutions.jts.geom.Geometry collectionToGeometry(GeometryCollection object) {
        Geometry[] geometries = object.getGeometries();
        com.vividsolutions.jts.geom.Geometry[] geometries2 = new com.vividsolutions.jts.geom.Geometry[geometries.length];
        for (int i = 0; i < geometries.length; i++) {
            // Each member goes back through toGeometry, so nested collections convert recursively.
            geometries2[i] = toGeometry(geometries[i]);
        }
        // No SRID is copied onto the collection itself; members keep whatever SRID their own
        // converter set.
        return getFactory().createGeometryCollection(geometries2);
    }

    private com.vividsolutions.jts.geom.Geometry multiPolygonToGeometry(MultiPolygon object) {
        com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[object.numPolygons()];
        for (int i = 0; i < polygons.length; i++) {
            Polygon polygon = object.getPolygon(i);
            // polygonToGeometry always builds a JTS Polygon, so this cast holds.
            polygons[i] = (com.vividsolutions.jts.geom.Polygon) polygonToGeometry(polygon);
        }
        com.vividsolutions.jts.geom.MultiPolygon multiPolygon = getFactory().createMultiPolygon(polygons);
        // The SRID comes from the PostGIS multi-geometry, while each member polygon also carries
        // its own.
        multiPolygon.setSRID(object.srid);
        return multiPolygon;
    }

    private com.vividsolutions.jts.geom.Geometry multiPointToGeometry(MultiPoint object) {
        com.vividsolutions.jts.geom.Point[] points = new com.vividsolutions.jts.geom.Point[object.numPoints()];
        for (int i = 0; i < points.length; i++) {
            Point point = object.getPoint(i);
            // Each point keeps its own SRID as well as the collection's.
            points[i] = pointToGeometry(point);
        }
        com.vividsolutions.jts.geom.MultiPoint multiPoint = getFactory().createMultiPoint(points);
        multiPoint.setSRID(object.srid);
        return multiPoint;
    }

    private com.vividsolutions.jts.geom.Geometry multiLineStringToGeometry(MultiLineString object) {
        com.vividsolutions.jts.geom.LineString[] strings = new com.vividsolutions.jts.geom.LineString[object.numLines()];
        for (int i = 0; i < object.numLines(); i++) {
            LineString line = object.getLine(i);
            // Lines are built directly from their points, so unlike the other members these
            // LineStrings get no SRID of their own.
            com.vividsolutions.jts.geom.LineString string = getFactory().createLineString(toCoordinates(line.getPoints()));
            strings[i] = string;
        }
        com.vividsolutions.jts.geom.MultiLineString multiLine = getFactory().createMultiLineString(strings);
        multiLine.setSRID(object.srid);
        return multiLine;
    }

    /**
     * Ring 0 is the outer shell and rings 1 to numRings-1 become holes at index i-1. For example,
     * three rings give a shell and two holes at indexes 0 and 1.
     */
    protected com.vividsolutions.jts.geom.Geometry polygonToGeometry(Polygon object) {
        Point[] points = object.getRing(0).getPoints();
        LinearRing shell = getFactory().createLinearRing(toCoordinates(points));
        com.vividsolutions.jts.geom.Polygon polygon = null;

        // With a single ring, null is passed for holes and the polygon has none.
        if (object.numRings() > 1) {
            LinearRing[] holes = new LinearRing[object.numRings() - 1];
            for (int i = 1; i < object.numRings(); i++) {
                Point[] points2 = object.getRing(i).getPoints();
                LinearRing ring = getFactory().createLinearRing(toCoordinates(points2));
                holes[i - 1] = ring;
            }
            polygon = getFactory().createPolygon(shell, holes);
        } else {
            polygon = getFactory().createPolygon(shell, null);
        }
        polygon.setSRID(object.srid);
        return polygon;
    }

    protected com.vividsolutions.jts.geom.Point pointToGeometry(Point object) {
        // Only x and y are read, so any z or m value is not carried over.
        final Coordinate coordinate = new Coordinate(object.x, object.y);
        com.vividsolutions.jts.geom.Point point = getFactory().createPoint(coordinate);
        point.setSRID(object.getSrid());
        return point;
    }

    protected com.vividsolutions.jts.geom.LineString lineStringToGeometry(LineString object) {
        Point[] points = object.getPoints();
        // toCoordinates keeps point order, so the line runs in the same direction as in PostGIS.
        final com.vividsolutions.jts.geom.LineString string = getFactory().createLineString(toCoordinates(points));
        string.setSRID(object.getSrid());
        return string;
    }

    /**
     * Copies x and y of each point into a new array of the same length and order.
     */
    private Coordinate[] toCoordinates(Point[] points) {
        Coordinate[] coordinates = new Coordinate[points.length];
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            coordinates[i] = new Coordinate(point.x, point.y);
        }
        return coordinates;
    }
}
