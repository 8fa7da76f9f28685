/*
 * Table cell renderer that colours each row from a flag in the wizard info: the first element of
 * the row's entry in getNewRamanValues must be an integer string. A "0" flag draws the row in bold
 * dark grey, and any other value draws it in bold red. Column 2 keeps the default rendering.
 */
package sellatix.cms.ui.network.raman;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class RamanDayZeroCellRender extends DefaultTableCellRenderer implements
    TableCellRenderer
{
    
    private RamanDayZeroInfo info; 
    
    public RamanDayZeroCellRender(RamanDayZeroInfo info) {
        this.info=info;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, column);
        // The cell value is cast to String, so every cell value must be a String; it doubles as
        // the tooltip.
        setToolTipText((String) value);
        Color color;
        Font font;

        if (column == 2)
            return this;

        // The row index must exist in getNewRamanValues.
        switch (Integer.valueOf((String)(info.getNewRamanValues().get(row)).get(0)))
        {
            case 0:
                color = new Color(51, 51, 51);
                font = new Font("Dialog", Font.BOLD, 12);
                break;
            default:
                font = new Font("Dialog", Font.BOLD, 12);
                color = new Color(255, 0, 0);
        }
        setForeground(color);
        setFont(font);

        return this;
    }

}
