package com.daltevex.geo.model;

import com.daltevex.selection.SingleSelectionModel;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.geom.Rectangle2D;

/**
 * A map: one region per table row, each with its outline and the row's values. The column that
 * colours the regions and the colour scheme are selections the view follows.
 */
public interface GeoModel {

    /** The number of regions, one per table row. */
    int getRegionCount();

    /** The outline of the region, or null if its row has none. */
    Geometry getGeometry(int region);

    /**
     * The column with the given index in the table, as the selections of this model hold it; null
     * if the table has no numeric column at that index.
     */
    Object getColumn(int indexInTable);

    /** The value of the column for the region; NaN where it is missing. */
    double getValue(Object column, int region);

    /** The column colouring the regions. */
    SingleSelectionModel getColorColumn();

    /** The palette colouring the regions. */
    SingleSelectionModel getColormap();

    /** The bounds of all outlines. */
    Rectangle2D.Double getBounds();

    /**
     * A map of the same rows and selections with the given outlines, one per region.
     */
    GeoModel withGeometries(Geometry[] geometries);
}
