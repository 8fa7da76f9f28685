package com.daltevex.geo.model;

import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.SingleSelectionModel;
import com.daltevex.selection.impl.DefaultSingleSelectionModel;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.geom.Rectangle2D;

import javax.swing.table.TableModel;

/**
 * A map read from a table: the outlines are the values of its first geometry column, the
 * columns are addressed by their index in the table.
 */
public class SimpleGeoModel implements GeoModel {

    private final TableModel table;
    private final Geometry[] geometries;
    private final MutableSingleSelectionModel colorColumn = new DefaultSingleSelectionModel();
    private final MutableSingleSelectionModel colormap = new DefaultSingleSelectionModel();

    public SimpleGeoModel(TableModel table) {
        this(table, new Geometry[table.getRowCount()]);
        for (int column = 0; column < table.getColumnCount(); column++) {
            if (Geometry.class.isAssignableFrom(table.getColumnClass(column))) {
                for (int row = 0; row < geometries.length; row++) {
                    geometries[row] = (Geometry) table.getValueAt(row, column);
                }
                break;
            }
        }
    }

    private SimpleGeoModel(TableModel table, Geometry[] geometries) {
        this.table = table;
        this.geometries = geometries;
    }

    public int getRegionCount() {
        return geometries.length;
    }

    public Geometry getGeometry(int region) {
        return geometries[region];
    }

    public Object getColumn(int indexInTable) {
        if (indexInTable >= 0 && indexInTable < table.getColumnCount() && Number.class.isAssignableFrom(table.getColumnClass(indexInTable))) {
            return Integer.valueOf(indexInTable);
        }
        return null;
    }

    public double getValue(Object column, int region) {
        Object value = table.getValueAt(region, (Integer) column);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    public SingleSelectionModel getColorColumn() {
        return colorColumn;
    }

    public SingleSelectionModel getColormap() {
        return colormap;
    }

    public Rectangle2D.Double getBounds() {
        Envelope envelope = new Envelope();
        for (Geometry geometry : geometries) {
            if (geometry != null) {
                envelope.expandToInclude(geometry.getEnvelopeInternal());
            }
        }
        return new Rectangle2D.Double(envelope.getMinX(), envelope.getMinY(), envelope.getWidth(), envelope.getHeight());
    }

    public GeoModel withGeometries(Geometry[] geometries) {
        SimpleGeoModel model = new SimpleGeoModel(table, geometries);
        model.colorColumn.toggle(colorColumn.getSelectedItem());
        model.colormap.toggle(colormap.getSelectedItem());
        return model;
    }
}
