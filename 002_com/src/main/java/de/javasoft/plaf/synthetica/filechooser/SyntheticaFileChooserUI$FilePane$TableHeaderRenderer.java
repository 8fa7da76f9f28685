/*
 * Styles the header cells of the file pane's table by reusing the header's own default renderer
 * and then adjusting the border of the label it returns. It reads the sort flag, sort column and
 * sort order from the owning file pane on every call. The sorted column gets a border carrying an
 * up or down arrow icon. Every other column gets only the plain border, with padding added where
 * it is thin.
 */
package de.javasoft.plaf.synthetica.filechooser;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class SyntheticaFileChooserUI$FilePane$TableHeaderRenderer implements TableCellRenderer{

    private TableCellRenderer renderer;

    public SyntheticaFileChooserUI$FilePane$TableHeaderRenderer(SyntheticaFileChooserUI$FilePane sfcui$FilePane, JTable table) {
        filePane = sfcui$FilePane;

        renderer = table.getTableHeader().getDefaultRenderer();
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean selected, boolean hasFocus, int row, int column) {
        JLabel l = (JLabel) renderer.getTableCellRendererComponent(table,
            value, selected, hasFocus, row, column);
        // unwrap a sort icon border left over from a previous call
        Border b = l.getBorder() instanceof SyntheticaFileChooserUI$FilePane$IconBorder ?
            ((SyntheticaFileChooserUI$FilePane$IconBorder) l.getBorder()).getOutsideBorder() :
            l.getBorder();
        // When the base border's left and right insets add up to 4 or less (for example 1 + 1), it
        // is replaced with 2/4/2/4 padding.
        if (b.getBorderInsets(l).left + b.getBorderInsets(l).right <= 4)
            b = new EmptyBorder(2, 4, 2, 4);
        // sortColumn is a model index, so it is converted to a view index to keep the arrow on the
        // right column after columns are reordered. A sortOrder of 1 picks the up arrow and any
        // other value the down arrow.
        if (filePane.this$0.sortEnabled &&
            column == table.convertColumnIndexToView(filePane.sortColumn)) {
            Icon icon = SyntheticaLookAndFeel.loadIcon(
                filePane.sortOrder == 1 ?
                    "Synthetica.fileChooser.tableView.arrowUp" :
                    "Synthetica.fileChooser.tableView.arrowDown");
            // Because the base border was unwrapped above, each call wraps it only once and icon
            // borders never nest.
            l.setBorder(new SyntheticaFileChooserUI$FilePane$IconBorder
                (filePane, b, icon));
        }
        else
            l.setBorder(b);
        return l;
    }
    final SyntheticaFileChooserUI$FilePane filePane;
}
