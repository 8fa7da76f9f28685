/*
 * Table cell renderer for an ExtendedTable that has a PropertyTableModel wrapped in its model. It
 * draws the first model column through a lazily created GridCellRenderer that wraps the default
 * renderer's component, and it styles the other columns itself by row kind. Tables without such a
 * model, or that are not ExtendedTables, go straight to the renderer set through
 * setDefaultRenderer. The nested renderer is reused across calls; selection and focus are reset on
 * each column-0 call, and clearNestedRenderer drops its cell style.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.CellValues;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for rendering the nested renderer.
 */
@SuppressWarnings("serial")
public class NestedCellRenderer extends DefaultTableCellRenderer {
    protected GridCellRenderer nestedRenderer;
    protected TableCellRenderer defaultRenderer;

    public NestedCellRenderer() {
    }

    @Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
                                            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Unwraps the table model to find the PropertyTableModel; without one there are no grid
        // rows to style.
        final PropertyTableModel model = (PropertyTableModel) GridUtils.findWrappedModel(table.getModel(), PropertyTableModel.class);

        if (model == null) {
            return getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        if (!(table instanceof ExtendedTable)){
        	return getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        }

        // Converts the view row to a row index of the property model; that index is used for the
        // lookups and is also passed to the renderers below.
        final int rowIndex = GridUtils.convertRowBetween(table.getModel(), row, model);

        final GridRow gridRow = model.getRowAt(rowIndex);
        final ExtendedTable extendedTable = (ExtendedTable)table;

        if (nestedRenderer == null) {
            // Created on first use with this table and reused for later cells.
            nestedRenderer = createNestedRenderer(extendedTable);
        }

        nestedRenderer.setHighlighted(extendedTable.isAutoResizeEnabled());

        if (gridRow != null) {
            // Uses the model index, so the first model column gets the nested treatment even after
            // the columns are reordered.
            if (table.convertColumnIndexToModel(column) == 0) {
                if ( gridRow instanceof CellStyle2) {
                    nestedRenderer.setCellStyle((CellStyle2) gridRow);
                }

                nestedRenderer.setSelected(isSelected);
                nestedRenderer.setHasFocus(hasFocus);

                // Group rows in a non-sortable table render with no inner component.
                if ( model.isGroupRow(rowIndex) && !extendedTable.isSortable()) {
                    nestedRenderer.setRendererComponent((Component) null);
                } else {
                    final TableCellRenderer renderer = getDefaultRenderer();

                    if (renderer != null) {
                        // Renderers that are UIResource instances are told the cell has no focus;
                        // the nested renderer has already been given the real focus flag.
                        final boolean hasfocus1 = (renderer instanceof UIResource) ? false : hasFocus;

                        final Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasfocus1, rowIndex, column);

                        // The cast assumes that rows of this model are GridColumn2 nodes.
                        applyBoldFont((GridColumn2) gridRow, c);
                        nestedRenderer.setRendererComponent(c);
                    }
                }
            } else {
                final Component c = super.getTableCellRendererComponent(table, value, isSelected, false,rowIndex, column);

                // Group rows get a bold derived font on the grid color, or selection colors when
                // selected; read-only rows get plain table colors; other rows keep the table
                // background with the header foreground.
                if (model.isGroupRow(rowIndex)) {
                    final Font f = table.getFont().deriveFont(Font.BOLD);
                    if (!isSelected) {
                        CellValues.setColorsAndFont(c,  table.getGridColor(), extendedTable.getHeaderForeground(), f);
                    } else {
                       CellValues.setColorsAndFont(c,  table.getSelectionBackground(),  table.getSelectionForeground(), f);
                    }
                    return c;
                } else if (((GridColumn2) gridRow).isReadOnly()) {
                    CellValues.setColorsAndFont(c,  table.getBackground(), table.getForeground(), table.getFont());
                    return c;
                } else {
                    CellValues.setColorsAndFont(c,  table.getBackground(), extendedTable.getHeaderForeground(), table.getFont());
                    return c;
                }
            }

            return nestedRenderer;
        }

        // Without a grid row the cell is rendered plainly, with the grid color for group rows and
        // white otherwise.
        final Component c = super.getTableCellRendererComponent(table, value, isSelected, false,
                rowIndex, column);

        if ( model.isGroupRow(rowIndex)) {
            c.setBackground(table.getGridColor());
        }
        else {
            c.setBackground(Color.WHITE);
        }
        return c;
    }

    protected GridCellRenderer createNestedRenderer(ExtendedTable extendedTable) {
        return new GridCellRenderer(extendedTable);
    }


    protected void applyBoldFont(GridColumn2 gridRow, final Component c) {
        if (gridRow.isBold()){
        	c.setFont(c.getFont().deriveFont(Font.BOLD));
       }
   }


    public TableCellRenderer getDefaultRenderer() {
        return defaultRenderer;
    }

    public void setDefaultRenderer(TableCellRenderer defaultRenderer) {
        this.defaultRenderer = defaultRenderer;
    }

    public void clearNestedRenderer() {
        if (nestedRenderer != null) {
            nestedRenderer.setCellStyle((CellStyle2) null);
        }
    }

}
