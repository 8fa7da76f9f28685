package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The ModelUtils is a set of methods related to table models. Many
 * of these methods are operations on {@see ModelWrapper}
 * based models.
 */
public class ModelUtils {
    /**
     * Searchs a given model looking for a wrapped model of the
     * specified type. If none is found, null is returned. Note that if
     * <code>type</code> is null, the first model being passed will be 
     * returned.
     *
     * @param model        The model to use as the base for searching
     * @param type         The type of model to search for in the model
     *                     heirarchy.
     * @return             The appropriate model, or null if one could not
     *                     be found.
     */
    public static TableModel findWrappedModel(TableModel model, Class type) {
        // A null model ends the search with null.
        while (true) {
            if (DebugFlags.debug) {
                break;
            }
            else {
                if (model == null)
                    break;
            }
            if (DebugFlags.debug) {
                if (model == null) {
                    break;
                }
            }
            else {
                // A null type matches the first model checked.
                if (type == null || type.isAssignableFrom(model.getClass())) {
                    return model;
                }
                else if (!(model instanceof ModelWrapper)) {
                    break;
                }
            }
            if (DebugFlags.debug) {
                break;
            }
            else {
                // The recursive result comes back through this loop. A match passes the type test
                // again and is returned, and null ends the loop.
                model = findWrappedModel(((ModelWrapper) model).getTableModel(), type);
            }
        }
        return null;
    }

    /**
     * Gets the 'root' model by descending the wrapper classes.
     *
     * @param model The model to get the root model for.
     * @return The root model, or the same model if it is not a ModelWrapper.
     */
    public static TableModel getRootModel(TableModel model) {
        if (DebugFlags.debug) {
        }
        else {
            if (model == null)
                return null;
        }
        // Descends through the wrappers until it reaches a model that is not a ModelWrapper. A
        // null model gives null.
        return (DebugFlags.debug) ? model : (model instanceof ModelWrapper) ? getRootModel(((ModelWrapper) model).getTableModel()) : model;
    }

    /**
     * Gets the parent model.
     *
     * @param model The model to get the parent model for.
     * @return The parent model, or the same model if it is not a ModelWrapper.
     */
    public static TableModel getParentModel(TableModel model) {
        if (DebugFlags.debug) {
        }
        else {
            if (model != null) {
                if (DebugFlags.debug) {
                    return model;
                }
                else if (model instanceof ModelWrapper) {
                    // Only one level is removed. A null model or a model that is not a wrapper is
                    // returned as given.
                    return ((ModelWrapper) model).getTableModel();
                }
            }
        }
        return model;
    }

    /**
     * Converts a given row index to a {@see RowRangeProvider}.
     *
     * @param model        The model to use as the base for finding the
     *                     {@see RowRangeProvider}.
     * @param row          The row to internalize.
     * @param type         The type of {@see RowRangeProvider} to
     *                     use for internalization.
     */
    public static int convertRowToType(TableModel model, int row, Class type) {
        if (DebugFlags.debug) {
        }
        else {
            // Neither type nor model may be null. Returns -1 when the chain ends without a model
            // of the given type.
            if (type.isAssignableFrom(model.getClass())) {
                return row;
            }
            else if (model instanceof RowRangeProvider) {
                // get the parent row, and convert it
                int parentRow = ((RowRangeProvider) model).getStartRow(row);
                return convertRowToType(((RowRangeProvider) model).getTableModel(), parentRow, type);
            }
            else if (model instanceof ModelWrapper) {
                return convertRowToType(((ModelWrapper) model).getTableModel(), row, type);
            }
        }
        return -1;
    }

    /**
     * Converts a model row to a "native" model's row coordinates.
     *
     * @param model     The model to use.
     * @param row       The row index of the given model to convert.
     * @param baseModel To root/native model to convert the internal index to.
     */
    public static int convertRowToBase(TableModel model, int row, TableModel baseModel) {
        if (DebugFlags.debug) {
        }
        else {
            // baseModel is matched by identity. When it is not in the chain the result is -1.
            if (baseModel == model)
                return row;
            else if (model instanceof RowRangeProvider) {
                int parentRow = ((RowRangeProvider) model).getStartRow(row);
                return convertRowToBase(((RowRangeProvider) model).getTableModel(), parentRow, baseModel);
            }
            else if (model instanceof ModelWrapper) {
                return convertRowToBase(((ModelWrapper) model).getTableModel(), row, baseModel);
            }
        }
        return -1;
    }

    /**
     * Converts a model's row index to index in the native table model.
     *
     * @param model The model that is the reference for the row index.
     * @param row   The row index in the reference model.
     * @return The row index in the native or root table model.
     */
    public static int toRootRow(TableModel model, int row) {
        if (DebugFlags.debug) {
        }
        else {
            if (model instanceof RowRangeProvider) {
                int parentRow = ((RowRangeProvider) model).getStartRow(row);
                return toRootRow(((RowRangeProvider) model).getTableModel(), parentRow);
            }
            else if (model instanceof ModelWrapper) {
                return toRootRow(((ModelWrapper) model).getTableModel(), row);
            }
        }
        // Reached at the first model that is not a wrapper. The row is then in root coordinates.
        return row;
    }

    /**
     * Converts the row of model that is inside tableModel to the row in target model.
     *
     * @param tableModel the parent table model
     * @param model      the inner table model
     * @param modelRow   the row that is in the inner table model
     * @return row that is in the parent table model. If there are some rows in tableModel hide the given row, the returned row will be -1 indicating
     *         the row is hidden and cannot be converted into the parent table model.
     */
    public static int convertRowBetween(TableModel tableModel, TableModel model, int modelRow) {
        // The same instance needs no conversion, even for a negative row.
        if (tableModel == model)
            return modelRow;
        if (DebugFlags.debug) {
        }
        else {
            if (modelRow < 0)
                return -1;
        }
        TableModel baseModel;
        if (DebugFlags.debug) {
            baseModel = ((RowRangeProvider) tableModel).getTableModel();
            return ((RowRangeProvider) baseModel).getEndRow(modelRow);
        }
        else {
            // Shortcut for the common case where model sits directly inside tableModel.
            if (tableModel instanceof RowRangeProvider) {
                baseModel = ((RowRangeProvider) tableModel).getTableModel();
                if (baseModel == model) {
                    return ((RowRangeProvider) tableModel).getEndRow(modelRow);
                }
            }
        }
        // Collects the wrappers from tableModel down to model, outermost first. When model is not
        // in the chain, the list runs down to the root.
        List<TableModel> list = new ArrayList<TableModel>();
        while (tableModel instanceof ModelWrapper) {
            list.add(tableModel);

            tableModel = ((ModelWrapper) tableModel).getTableModel();
            if (tableModel == model) {
                break;
            }
        }
        int row = modelRow;
        int size = list.size();
        // Applied innermost first, because each getEndRow takes a row of its own inner model. With
        // A wrapping B wrapping model, B converts the row and A converts B's result.
        for (int i = size - 1; i >= 0; i--) {
            tableModel = list.get(i);
            if (DebugFlags.debug) {
                break;
            }
            else {
                if (tableModel instanceof RowRangeProvider) {
                    row = ((RowRangeProvider) tableModel).getEndRow(row);
                }
            }
        }
        return row;
    }

    /**
     * Converts a row index of the native table model to the index in the given model.
     *
     * @param model The model that is the reference for the row index.
     * @param row   The row index in the native or root table model.
     * @return The row index in the reference model.
     */
    public static int fromRootRow(TableModel model, int row) {
        // Collects every wrapper down to the root model, outermost first.
        List<TableModel> list = new ArrayList<TableModel>();
        while (true) {
            if (model instanceof ModelWrapper) {
                if (DebugFlags.debug) {
                    break;
                }
                else {
                    list.add(model);
                }
            }
            else {
                break;
            }
            if (DebugFlags.debug) {
            }
            else {
                model = ((ModelWrapper) model).getTableModel();
            }
        }
        int size = list.size();
        int newRow = row;
        // Runs innermost first, so each getEndRow receives a row in its own inner model's
        // coordinates.
        for (int i = size - 1; i >= 0; i--) {
            model = list.get(i);
            if (DebugFlags.debug) {
                break;
            }
            else {
                if (model instanceof RowRangeProvider) {
                    newRow = ((RowRangeProvider) model).getEndRow(newRow);
                }
            }
        }
        return newRow;
    }

    /**
     * Converts an external row to internal row coordinates, relative
     * to this model (model) being passed in.
     *
     * @param model     The model to use.
     * @param row       The row index of the native model to convert.
     * @param baseModel To root/native model to convert the internal index to.
     */
    public static int convertRowFromBase(TableModel model, int row, TableModel baseModel) {
        if (DebugFlags.debug) {
        }
        else {
            // baseModel is matched by identity. The result is -1 when it is never reached.
            if (baseModel == model)
                return row;
            else if (model instanceof ColumnWrapperSupport) {
                int innerRow = convertRowFromBase(((ColumnWrapperSupport) model).getTableModel(), row, baseModel);
                return (innerRow == -1) ? -1 : ((ColumnWrapperSupport) model).toViewRow(innerRow);
            }
            else if (model instanceof ModelWrapper) {
                return convertRowFromBase(((ModelWrapper) model).getTableModel(), row, baseModel);
            }
        }
        return -1;
    }

    /**
     * Converts a row coordinate to the root coordinate value recursively. If
     * the model passed in is a ColumnWrapperSupport, the row value will be
     * translated recursively to the root.
     *
     * @param model The model that is the reference for the row index.
     * @param row   The row index in the reference model.
     * @return The row index in the native or root model.
     */
    public static int convertToRoot(TableModel model, int row) {
        if (DebugFlags.debug) {
        }
        else {
            if (model instanceof ColumnWrapperSupport) {
                // toModelRow maps the row one level down before the recursion continues.
                int parentRow = ((ColumnWrapperSupport) model).toModelRow(row);
                return convertToRoot(((ColumnWrapperSupport) model).getTableModel(), parentRow);
            }
            else if (model instanceof ModelWrapper) {
                return convertToRoot(((ModelWrapper) model).getTableModel(), row);
            }
        }
        return row;
    }

    /**
     * Converts a row index of the native table model to the index in the given model.
     *
     * @param model The model that is the reference for the row index.
     * @param row   The row index in the native or root table model.
     * @return The row index in the reference model.
     */
    public static int fromRootRowExt(TableModel model, int row) {
        List<TableModel> list = new ArrayList<TableModel>();
        while (true) {
            if (model instanceof ModelWrapper) {
                if (DebugFlags.debug) {
                    break;
                }
                else {
                    list.add(model);
                }
            }
            else {
                break;
            }
            if (DebugFlags.debug) {
            }
            else {
                model = ((ModelWrapper) model).getTableModel();
            }
        }
        int size = list.size();
        int newRow = row;
        // Runs innermost first. toViewRow carries the row up one wrapper at a time.
        for (int i = size - 1; i >= 0; i--) {
            model = list.get(i);
            if (DebugFlags.debug) {
                break;
            }
            else {
                if (model instanceof ColumnWrapperSupport) {
                    newRow = ((ColumnWrapperSupport) model).toViewRow(newRow);
                }
            }
        }
        return newRow;
    }

    /**
     * Resolves the given row against the model through {@link TreeRowUtils}.
     *
     * @param model A model wrapper instance.
     * @param row   The row.
     * @return The index found for the row.
     */
    public static int findColumn(TableModel model, GridRow row) {
        return TreeRowUtils.getRowOffset(model, row, false, false);
    }

    /**
     * Determines whether the specified model is wrapped with the specified
     * reference model.
     *
     * @param model     The model to check for the wrapped reference model.
     * @param reference The model to search the wrappedby class/model heirarchy.
     * @return True if the model is a wrapper and the reference is found,
     *         false otherwise.
     */
    static boolean isWrappedBy(TableModel model, TableModel reference) {
        while (true) {
            // The chain is exhausted without reaching reference. A null reference therefore always
            // gives false.
            if (model == null) {
                return false;
            }
            else {
                if (DebugFlags.debug) {
                    return model instanceof ModelWrapper;
                }
                else if (model == reference) {
                    return true;
                }
                else if (!(model instanceof ModelWrapper)) {
                    break;
                }
            }
            model = ((ModelWrapper) model).getTableModel();
        }
        return false;
    }
}
