/*
 * Loads every feature of the first feature type in a shapefile into memory and shows one feature
 * per row. Columns follow the schema's attribute order: names and classes come from each attribute
 * type, and cell values are read by the same attribute index.
 */
package com.daltevex.data.table;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ShapefileTableModel extends BaseTableModel {
    private SimpleFeatureType schema;
    private List features;

    public ShapefileTableModel(URL url) {
        ShapefileDataStore store = new ShapefileDataStore(url);
        // Only the first type name the store reports is read.
        FeatureCollection collection = store.getFeatureSource(store.getTypeNames()[0]).getFeatures();
        schema = (SimpleFeatureType) collection.getSchema();
        features = new ArrayList();
        FeatureIterator iterator = collection.features();
        while (iterator.hasNext()) {
            SimpleFeature feature = (SimpleFeature) iterator.next();
            features.add(feature);
        }
        // The iterator is closed once all features have been copied into the list.
        iterator.close();
    }

    @Override
    public String getColumnName(int column) {
        return schema.getType(column).getName().toString();
    }

    @Override
    public Class getColumnClass(int column) {
        return schema.getType(column).getBinding();
    }

    public int getRowCount() {
        return features.size();
    }

    public int getColumnCount() {
        return schema.getAttributeCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((SimpleFeature) features.get(rowIndex)).getAttribute(columnIndex);
    }
}
