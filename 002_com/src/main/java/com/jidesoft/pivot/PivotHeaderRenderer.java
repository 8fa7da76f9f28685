/*
 * Renderer for pivot header cells built on ComponentCellRenderer. For flat pivot headers it paints
 * a header-style cell border in place of the usual background. It fills selected cells with the
 * table's selection color and declines tables that cannot show its current cell value.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.CellSpanTable;
import com.jidesoft.grid.ComponentCellRenderer;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.utils.Platform;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;

public class PivotHeaderRenderer extends ComponentCellRenderer {

    public PivotHeaderRenderer(JTable table, Icon leafIcon, Icon openIcon, Color foreground, Color background) {
        super(table, leafIcon, openIcon, foreground, background);
    }

    @Override
    protected void paintBackground(Graphics g) {
        if (PivotField.mode == 0) {
            if (table instanceof PivotTable) {
                // The border is drawn only for non-nested pivot headers, and only when the
                // platform does not skip header borders; otherwise nothing is painted here.
                if (!((PivotTable) table).getPivotHeader().isNested() && !Platform.isHeaderBorderSkipped()) {
                    // The nested header border from UI defaults is preferred, with the standard
                    // table header border as the fallback. If the look and feel defines neither,
                    // nothing is painted.
                    Border cellBorder = UIDefaultsLookup.getBorder("NestedTableHeader.cellBorder");
                    if (PivotField.mode == 0) {
                        if (cellBorder == null) {
                            cellBorder = UIDefaultsLookup.getBorder("TableHeader.cellBorder");
                        }
                        if (cellBorder == null) {
                            return;
                        }
                    }

                    // The border covers the whole cell, from 0,0 to the renderer's width and
                    // height.
                    cellBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
                }
            }
        }
    }

    @Override
    public boolean supportsTable(JTable table) {
        // Each check runs only while the table is still supported, so the result can only narrow.
        // A span table needs a span model, and a pivot table or nested header table must accept
        // the current cellValue.
        boolean supported = super.supportsTable(table);
        if(PivotField.mode == 0){
            if(supported && table instanceof CellSpanTable){
                if(!((CellSpanTable)table).hasSpanModel()){
                    supported = false;
                }
            }
        }
        if(PivotField.mode == 0){
            if(supported && table instanceof PivotTable){
                supported = ((PivotTable)table).supportsCellValue(cellValue);
            }
        }
        if(PivotField.mode == 0){
            if(supported && table instanceof NestedHeaderTable){
                supported = ((NestedHeaderTable)table).supportsCellValue(cellValue);
            }
        }
        return supported;
    }

    @Override
    protected void fillBackground(Graphics g) {
        // Selected cells are filled with the table's selection background and other cells with the
        // renderer's own background. When PivotField.mode is not 0, selected cells also get the
        // renderer's background.
        if (getSelected()) {
            g.setColor(table.getSelectionBackground());

            if(PivotField.mode != 0)
                g.setColor(getBackground());
        } else
            g.setColor(getBackground());

        g.fillRect(0, 0, getWidth(), getHeight());
    }

}
