// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.CellStyleTable: a JideTable that
// applies the CellStyle its TableStyleProvider gives for each rendered cell, then the one its model
// gives (a CellStyleSource2).
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CellStyleTable extends JideTable {
    private TableStyleProvider tableStyleProvider;

    public CellStyleTable() {
        super();
    }

    public CellStyleTable(TableModel model) {
        super(model);
    }

    public CellStyleTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    public CellStyleTable(TableModel model, TableColumnModel columnModel, javax.swing.ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
    }

    public CellStyleTable(java.util.Vector rowData, java.util.Vector columnNames) {
        super(rowData, columnNames);
    }

    public CellStyleTable(int rows, int columns) {
        super(rows, columns);
    }

    public CellStyleTable(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    public TableStyleProvider getTableStyleProvider() { return tableStyleProvider; }

    public void setTableStyleProvider(TableStyleProvider provider) {
        tableStyleProvider = provider;
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        applyCellStyle(c, tableStyleProvider == null ? null : tableStyleProvider.getCellStyleAt(this, row, column), row, column);
        // then the style the model gives for the cell (JIDE's StyleModel), over the provider's
        if (getActualModel() instanceof CellStyleSource2) {
            applyCellStyle(c, ((CellStyleSource2) getActualModel()).getCellStyle(
                    TableModelWrapperUtils.getActualRowAt(getModel(), row), convertColumnIndexToModel(column)), row, column);
        }
        return c;
    }

    private void applyCellStyle(Component c, CellStyle style, int row, int column) {
        if (style != null) {
            boolean selected = isCellSelected(row, column);
            if (selected && style.getSelectionBackground() != null) {
                c.setBackground(style.getSelectionBackground());
            } else if (!selected && style.getBackground() != null) {
                c.setBackground(style.getBackground());
            }
            if (selected && style.getSelectionForeground() != null) {
                c.setForeground(style.getSelectionForeground());
            } else if (!selected && style.getForeground() != null) {
                c.setForeground(style.getForeground());
            }
            if (style.getFont() != null) {
                c.setFont(style.getFont());
            }
            if (style.getFontStyle() >= 0 && c.getFont() != null) {
                c.setFont(c.getFont().deriveFont(style.getFontStyle()));
            }
            if (c instanceof JComponent) {
                if (style.getBorder() != null) {
                    ((JComponent) c).setBorder(style.getBorder());
                }
                if (style.getToolTipText() != null) {
                    ((JComponent) c).setToolTipText(style.getToolTipText());
                }
            }
            if (c instanceof JLabel) {
                if (style.getHorizontalAlignment() >= 0) {
                    ((JLabel) c).setHorizontalAlignment(style.getHorizontalAlignment());
                }
                if (style.getIcon() != null) {
                    ((JLabel) c).setIcon(style.getIcon());
                }
            }
        }
    }
}
