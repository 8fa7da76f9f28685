/*
 * Holds a cache map tied to one table model. At construction it registers a CacheInvalidator on
 * that model, so model change events evict entries from the map.
 */
package com.daltevex.data.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

public class TableModelCache {
    public static CacheStrategy defaultStrategy = new DefaultCacheStrategy();
    public static CacheStrategy alternateStrategy = new AlternateCacheStrategy();

    /**
     * Package-visible so CacheInvalidator can remove and clear entries directly.
     */
    Map cache;
    private final TableModel model;

    public TableModelCache(TableModel model) {
        this.model = model;
        cache = new HashMap();
        model.addTableModelListener(new CacheInvalidator(this, model));
    }
}
