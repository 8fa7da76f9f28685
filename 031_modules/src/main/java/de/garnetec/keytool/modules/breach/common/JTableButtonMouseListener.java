/*
 * Forwards mouse events on a JTable to the JButton stored as the value of the cell under the
 * pointer, so buttons drawn in cells react to clicks, presses and rollovers. All five
 * MouseListener methods route through dispatchToButton.
 */
package de.garnetec.keytool.modules.breach.common;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

class JTableButtonMouseListener implements MouseListener {
	  private JTable table;
	  
	  /**
	   * The row is y divided by the row height, which assumes every row has the same height.
	   * getColumnIndexAtX gives -1 outside the columns; the bounds check rejects that, and cells
	   * without a button are ignored. The event is converted into button coordinates, then the
	   * table is repainted so the button's new state is drawn.
	   */
	  private void dispatchToButton (MouseEvent e) {
		    TableColumnModel columnModel = table.getColumnModel();
		    int column = columnModel.getColumnIndexAtX(e.getX());
		    int row = e.getY() / table.getRowHeight();
		    if (row < table.getRowCount() && row >= 0 && column < table.getColumnCount() && column >= 0) {
		      Object value = table.getValueAt(row, column);
		      if (!(value instanceof JButton)) {
			      return;
		      }
		      JButton button = (JButton) value;
		      MouseEvent buttonEvent = 
		        SwingUtilities.convertMouseEvent(table, e, button);
		      button.dispatchEvent(buttonEvent);
		      table.repaint();
		    } 
	  }
	  
	  
	  /**
	   * Creates a mouse listener that forwards mouse events to buttons shown in the table.
	   * 
	   * @param table The table to which this listener is added.
	   */
	  public JTableButtonMouseListener(JTable table) {
		  this.table = table;
	  }

		@Override
		public void mouseClicked(MouseEvent e) {
			dispatchToButton (e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			dispatchToButton (e);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			dispatchToButton (e);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			dispatchToButton (e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			dispatchToButton (e);
		}

	}
