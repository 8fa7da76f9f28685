package sellatix.cms.ui.event;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Receives the mouse clicks of an event panel's table (alarms, conditions, history) so the owner
 * can jump to the view of the clicked event.
 */
public interface IEventPanelController {

    void mouseClicked(MouseEvent e, JTable table, AbstractTableModel model);
}
