package sellatix.cms.ui;

import sellatix.cms.model.INodeModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows node models in lists, combo boxes and tables by their node name.
 */
public class NodeCellRenderer extends DefaultListCellRenderer implements TableCellRenderer {
    private final DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

    /**
     * The text shown for a node: its name, or null for no node.
     */
    public static String getName(INodeModel node) {
        return (node == null) ? null : node.getName();
    }

    private static Object toText(Object value) {
        return (value instanceof INodeModel) ? getName((INodeModel) value) : value;
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, toText(value), index, isSelected, cellHasFocus);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        return tableRenderer.getTableCellRendererComponent(table, toText(value), isSelected,
                                                           hasFocus, row, column);
    }
}
