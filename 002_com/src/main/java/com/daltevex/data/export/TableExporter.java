package com.daltevex.data.export;

import com.daltevex.data.DataModel;

/**
 * Interface for a class that can export a data model.
 *
 */
public interface TableExporter {

    /**
     * Exports the given data model.
     */
    void export(DataModel dataModel);

}
