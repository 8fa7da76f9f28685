/*
 * Edits a wavelength Attribute cell through a reused panel that shows the current wavelength and a
 * "..." button, which opens a WLenSelectorPopup tied to the shared dv. isCellEditable records
 * whether the starting click was a double click. getTableCellEditorComponent then loads the value
 * into dv and the panel. Later, on the event thread, it either presses the button at once or only
 * enables it. After the popup, a non-null dv value becomes the editor value and editing stops;
 * otherwise the value is cleared and editing is cancelled.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.util.gui.AbstractCellEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

// A table cell editor for the wavelength...
public class WLenCellEditor extends AbstractCellEditor implements TableCellEditor {
  WLenSelectorPopup wlsp;
  WLenSelectorPopup.DefaultWLDialogValue dv;
  WLenEditorPanel editorPanel;

  // If they double clicked, then autoStart is true and the dialog pops up.
  // If they clicked once, then autoStart is false:
  // so, display the button and wait for the click on it.
  private boolean autoStart;

  // label with the current wavelength and a button that opens the selector.
  class WLenEditorPanel extends JPanel{
    JButton browse;
    JLabel label = new JLabel();
    Object newValue;
    JFrame frame= null;

    WLenEditorPanel() {
      super(new BorderLayout());
      label.setBorder(null);
      this.setBackground(Color.WHITE);
      this.add(label, BorderLayout.WEST);
      browse = new JButton("...");
      browse.setMargin(new Insets(0,0,0,0));
      Font f = browse.getFont();
      browse.setFont(f.deriveFont(f.getSize()-1));
      this.add(browse, BorderLayout.EAST);
      frame = (JFrame)SwingUtilities.getWindowAncestor(this);
      
      browse.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // A fresh popup is built on each click but shares dv. dv is read as soon as setVisible
          // returns, so the chosen value must already be in dv by then.
          wlsp = new WLenSelectorPopup(frame,dv);
          wlsp.start();
          wlsp.pack();
          wlsp.setVisible(true);
          if(dv.getValue()!= null) {
            Attribute t = dv.getValue();
            // newValue is set before stopping, so getCellEditorValue returns the chosen attribute
            // when the table asks for it.
            newValue = t;
            stopCellEditing();
            fireEditingStopped();
          } else {
            // After a cancel, getCellEditorValue returns null.
            newValue = null;
            fireEditingCanceled();
          }
        }
      });
    }

    /**
     * A null value shows an empty label. Any other non-Attribute value fails the cast. The button
     * stays disabled until the task queued by getTableCellEditorComponent enables it.
     */
    public void init(Object value, JTable table) {
      Attribute t = (Attribute)value;
      newValue = value;
      label.setText((value == null) ? "" : Wavelength.getWideWL(t));
      label.setFont(table.getFont());
      label.setBackground(Color.WHITE);
      browse.setEnabled(false);
    }

    void ready() {
      browse.setEnabled(true);
    }

    Object getValue() {
      return newValue;
    }

    /**
     * The button is enabled first because doClick on a disabled button does not fire its action.
     */
    void popupDlg() {
      ready();
      browse.doClick();
    }
  }

  public WLenCellEditor(WLenSelectorPopup.DefaultWLDialogValue dv) {
    super();
    this.dv = dv;
    editorPanel = new WLenEditorPanel();
  }

  public Object getCellEditorValue() {
    return editorPanel.getValue();
  }

  public Component getTableCellEditorComponent(
    JTable table, Object value, boolean selected, int row, int column) {
    // dv is loaded before the panel so that the popup opens with the cell's current attribute.
    dv.setValue((Attribute)value);
    editorPanel.init(value, table);
    // Both branches are deferred so that the table can install the returned panel before the
    // button is enabled or pressed.
    if(autoStart) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          editorPanel.popupDlg();
        }
      });
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          editorPanel.ready();
        }
      });
    }
    return editorPanel;
  }

  /**
   * Three or more clicks, or a non-mouse event, still allow editing but leave autoStart as the
   * previous event set it.
   */
  public boolean isCellEditable(EventObject o) {
    if(o instanceof MouseEvent) {
      MouseEvent me = (MouseEvent)o;
      int clicks = me.getClickCount();
      if(clicks == 1) {
        autoStart = false;
        return true;
      } else if(clicks == 2) {
        autoStart = true;
        return true;
      } else {
        return true;
      }
    }
    return true;
  }
}
