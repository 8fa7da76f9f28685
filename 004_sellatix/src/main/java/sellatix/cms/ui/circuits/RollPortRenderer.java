/*
 * Draws ports in Swing lists and tables. Each call first lets a shared default renderer set up the
 * cell's colours, selection and focus from the value, then replaces the text when the value is an
 * entity model. Other values keep the text the default renderer gave them.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.ui.IEntityCellRenderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A list and table cell renderer to draw the display of ports.
 */
public class RollPortRenderer implements ListCellRenderer, TableCellRenderer {
    /**
     * One renderer instance is reused for every list cell, so each call overwrites the state left
     * by the previous cell.
     */
    private DefaultListCellRenderer dlcr = new DefaultListCellRenderer();

    private DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Get the renderer component from parent class

        dlcr.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String s = null;
        if (value instanceof IEntityModel) {
            IEntityModel ipm = (IEntityModel) value;
            // Lists show only the entity's port number, turned into a string.
            s = ipm.getPort() + "";

            // Set the text
            dlcr.setText(s);
        }
        return dlcr;
    }

    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        dtcr.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
        String s = null;
        if (value instanceof IEntityModel) {
            // The table text comes from the first child of the entity, cast to a module model. An
            // entity with no children, or whose first child is not a module, throws here.
            IModuleModel mm = (IModuleModel) ((IEntityModel) value).getChildren().get(0);
            IEntityCellRenderer r = ElementFactoryFinder.getElementFactory(mm.getNodeModel())
                    .createEntityCellRenderer(mm);
            s = r.getString(mm, null);
            dtcr.setText(s);
        }
        return dtcr;
    }
}
