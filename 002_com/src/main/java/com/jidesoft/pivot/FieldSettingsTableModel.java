/*
 * Table model for the field settings grid. Each row is a PivotFieldSettings taken from the
 * PivotComponent's shared settingsRows list, shown in four columns: running type, base field,
 * range field and compare-to value. Reads and writes go straight to that list, so code that adds
 * or removes entries must fire the matching table events itself. The TypedTableModel methods
 * supply per-column converter contexts, editor types and option lists. Setting a base field resets
 * any range field that does not lie before it in the pivot's field order.
 */
package com.jidesoft.pivot;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellEditorInfo;
import com.jidesoft.grid.TypedTableModel;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class FieldSettingsTableModel extends DefaultTableModel implements TypedTableModel {

    final PivotComponent model;

    public FieldSettingsTableModel(PivotComponent model) {
        this.model = model;
    }

    @Override
    public int getRowCount() {
        // When PivotField.mode is 0, a null list counts as zero rows.
        if(PivotField.mode == 0)
            return this.model.settingsRows == null ? 0 : this.model.settingsRows.size();
        return this.model.settingsRows.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // A null list, a negative row or a row past the end all give null instead of throwing, so
        // getCellOptions and setValueAt can ask about any row.
        if(this.model.settingsRows == null)
            return null;

        if(PivotField.mode == 0){
            if(row < 0) {
                return null;
            }
        }

        if(row >= this.model.settingsRows.size()){
            return null;
        }
        PivotFieldSettings settings = (PivotFieldSettings) this.model.settingsRows.get(row);

        // The column order 0 to 3 must match getColumnName, getColumnClass and the TypedTableModel
        // methods below.
        if (PivotField.mode == 0) {
            switch (column) {
                case 0:
                    return settings.getType();
                case 1:
                    return settings.getField();
                case 2:
                    return settings.getSortField();
                case 3:
                    return settings.getValue();
                default:
                    return null;
            }
        }
        // When PivotField.mode is not 0, the column index itself is returned.
        return column;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // Invalid rows are ignored without error, mirroring getValueAt.
        if(this.model.settingsRows == null)
            return;

        if(PivotField.mode == 0){
            if(row < 0) {
                return;
            }
        }
        if(row >= this.model.settingsRows.size()){
            return;
        }
        PivotFieldSettings settings = (PivotFieldSettings) this.model.settingsRows.get(row);
        if (PivotField.mode == 0) {
            switch (column) {
                case 0:
                    // A value that is not an Integer is dropped and the running type is left
                    // unchanged.
                    if(!(aValue instanceof Integer)){
                        return;
                    }

                    settings.setType((Integer)aValue);
                    if(PivotField.mode == 0)
                        break;
                case 1:
                    // A value that is not a PivotField clears the base field to null, and the
                    // range check below is then skipped.
                    PivotField field = aValue instanceof PivotField ? (PivotField) aValue : null;

                    settings.setField(field);

                    // The current range field is read back through getValueAt before any reset so
                    // it can be compared with the new base field.
                    Object sortField = getValueAt(row, 2);
                    if(!(aValue instanceof PivotField)){
                        return;
                    }

                    // An empty range field needs no ordering check.
                    if (sortField == EmptyPivotField.INSTANCE) {
                        return;
                    }

                    PivotField[] fields = this.model.pivot.getFieldModel().getFields();

                    int i;

                    // Finds the new base field's position in the pivot's field order, matching by
                    // identity.
                    for (i = 0; i < fields.length; i++) {
                        if (fields[i] == aValue) {
                            break;
                        }
                        if(PivotField.mode == 0)
                            continue;

                        break;
                    }

                    // Walks back from the base field looking for the range field; i ends at -1
                    // when the range field is not at or before it. For example, with fields
                    // [A,B,C], base B and range C, the scan checks B, then A, and ends at -1, so
                    // the range is reset.
                    for (; i >= 0; i--) {
                        if (fields[i] == sortField) {
                            break;
                        }
                        if(PivotField.mode == 0)
                            continue;

                        break;
                    }

                    // the range field has to lie before the base field, otherwise it is reset
                    if (i < 0 || sortField == aValue) {
                        // The recursive call stores EmptyPivotField.INSTANCE through case 2. The
                        // cell update is fired here because this setValueAt fires no events of its
                        // own.
                        setValueAt(EmptyPivotField.INSTANCE, row, 2);
                        fireTableCellUpdated(row, 2);
                    }
                    if(PivotField.mode == 0)
                        break;
                case 2:
                    // A value that is not a PivotField clears the range field to null.
                    PivotField sortByField = aValue instanceof PivotField ? (PivotField) aValue : null;

                    settings.setSortField(sortByField);
                    if(PivotField.mode == 0)
                        break;
                case 3:
                    // The compare-to value is stored as given, with no type check.
                    settings.setValue(aValue);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getColumnName(int column) {
        // Headers come from the pivot's localized strings; an unknown column gets an empty name.
        switch (column) {
            case 0:
                return this.model.pivot.getString("FieldSettings.runningType");
            case 1:
                return this.model.pivot.getString("FieldSettings.baseColumnField");
            case 2:
                return this.model.pivot.getString("FieldSettings.rangeColumnField");
            case 3:
                return this.model.pivot.getString("FieldSettings.compareTo");
            default:
                return "";
        }
    }

    @Override
    public Class getColumnClass(int column) {
        // Columns 1 and 2 both hold PivotField; an index outside 0 to 3 gives null.
        switch (column) {
            case 0:
                return Integer.class;
            case 1:
                return PivotField.class;
            case 2:
                return PivotField.class;
            case 3:
                return Object.class;
            default:
                return null;
        }
    }

    @Override
    public int getColumnCount() {
        // Fixed at four, matching every column switch in this model.
        return 4;
    }

    // TypedTableModel methods ---------------------------------------------------

    public ConverterContext getCellAttributes(int row, int column) {
        // Columns 0 and 3 use shared running and compare contexts. The field columns get a new
        // "PivotField" context carrying that row's option list, so the range column's choices
        // follow the row's current base field. Other columns get null.
        if (PivotField.mode == 0) {
            if (column == 0) {
                return PivotComponent.RUNNING_ATTRIBUTES;
            }
        }

        if (PivotField.mode == 0) {
            if (column == 1 || column == 2) {
                return new ConverterContext("PivotField", getCellOptions(row, column));
            }
        }

        if (PivotField.mode == 0) {
            if(column == 3){
                return PivotComponent.COMPARE_ATTRIBUTES;
            }
        }
        return null;
    }

    /**
     * Editor types run parallel to getCellAttributes: one for the running type, a shared one for
     * both field columns and one for the compare column.
     */
    public CellEditorInfo getCellType(int row, int column) {
        if (PivotField.mode == 0) {
            if(column == 0)
                return PivotComponent.RUNNING_BORDER;
        }
        if (PivotField.mode == 0) {
            if(column == 1 || column == 2)
                return PivotComponent.FIELD_BORDER;
        }
        if (PivotField.mode == 0) {
            if(column == 3)
                return PivotComponent.COMPARE_BORDER;
        }
        return null;
    }

    public Class getCellClass(int row, int column) {
        // Every cell uses its column's class, whatever the row.
        return getColumnClass(column);
    }

    public Object[] getCellOptions(int row, int column) {
        if(PivotField.mode == 0) {
            switch (column) {
                case 0: {
                    // The running-type choices are the integers 0 to 4.
                    Object[] result = new Object[5];
                    for (int i = 0; PivotField.mode == 0 && i < result.length; i++) {
                        result[i] = i;
                        if (PivotField.mode == 0)
                            continue;

                        break;
                    }
                    return result;
                }
                case 1:
                    // Any field of the component's field model may be chosen as a base field.
                    return this.model.fieldModel.getFields();
                case 2: {
                    PivotField[] fields = this.model.pivot.getFieldModel().getFields();

                    int i;

                    // The range choices are the fields placed before the row's base field, with an
                    // empty entry first. If the row has no base field, the search runs to the end
                    // and every field is offered.
                    Object field = getValueAt(row, 1);

                    for (i = 0; PivotField.mode == 0 && i < fields.length; i++) {
                        if (fields[i] == field) {
                            break;
                        }
                        if (PivotField.mode == 0)
                            continue;

                        break;
                    }

                    Vector menuItems = new Vector();

                    menuItems.add(EmptyPivotField.INSTANCE);

                    // The first i-- steps off the base field itself. Each earlier field is
                    // inserted at position 1, so the original order is kept after the empty entry:
                    // with fields [A,B,C] and base C, the list becomes [empty, B] and then [empty,
                    // A, B].
                    for (i--; PivotField.mode == 0 && i >= 0; i--) {
                        menuItems.add(1, fields[i]);

                        if (PivotField.mode == 0)
                            continue;

                        break;
                    }

                    return menuItems.toArray();
                }
                case 3: {
                    // The compare-to choices are the two constants PivotFlag.ZERO and
                    // PivotFlag.ONE.
                    Object[] result = new Object[2];

                    result[0] = PivotFlag.ZERO;
                    result[1] = PivotFlag.ONE;

                    return result;
                }
            }
        }
        // Unknown columns, or a PivotField.mode other than 0, give no options.
        return new Object[0];
    }

}
