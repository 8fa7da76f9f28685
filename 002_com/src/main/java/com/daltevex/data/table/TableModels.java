/*
 * Returns the model itself when it already implements Externalizable, and otherwise wraps it in a
 * SimpleTableModel.
 */
package com.daltevex.data.table;

import java.io.Externalizable;

import javax.swing.table.TableModel;

public class TableModels {
    public static TableModel asExternalizable(TableModel model) {
        if (model instanceof Externalizable) {
            return model;
        } else {
            return new SimpleTableModel(model);
        }
    }
}
