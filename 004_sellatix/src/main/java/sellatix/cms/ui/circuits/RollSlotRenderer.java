/*
 * Renders slot entities in lists and tables by the text that an element-factory cell renderer
 * produces for the slot's first child module. Each method first lets a reused Swing default
 * renderer apply the usual colors and text for the value. For IEntityModel values it then replaces
 * only the text, and other values keep the default text.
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
 * RollSlotRenderer class.
 * List and table cell renderer that shows a slot entity
 * by the label of its first module.
 */

public class RollSlotRenderer implements ListCellRenderer, TableCellRenderer {
    /**
     * One component is kept per view type; every call reconfigures and returns the same instance.
     */
    private DefaultListCellRenderer dlcr = new DefaultListCellRenderer();
    private DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        dlcr.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String label = null;
        if (value instanceof IEntityModel) {
            // The cast assumes the slot's first child is an IModuleModel; any other type throws
            // ClassCastException.
            IModuleModel im = (IModuleModel) ((IEntityModel) value).getChildren().get(0);
            // The renderer comes from the factory for the module's node model and is created anew
            // on every paint.
            IEntityCellRenderer r = ElementFactoryFinder.getElementFactory(im.getNodeModel()).createEntityCellRenderer(im);
            label = r.getString(im, null);
            dlcr.setText(label);
        }
        return dlcr;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column) {
        // Same steps as the list version, applied to the table renderer.
        dtcr.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, column);
        String label = null;
        if (value instanceof IEntityModel) {
            IModuleModel im = (IModuleModel) ((IEntityModel) value).getChildren().get(0);
            IEntityCellRenderer r = ElementFactoryFinder.getElementFactory(im.getNodeModel()).createEntityCellRenderer(im);
            label = r.getString(im, null);
            dtcr.setText(label);
        }
        return dtcr;
    }
}
