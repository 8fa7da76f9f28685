package sellatix.util.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

// Support class to provide common properties and methods to all JOptionPane-based dialogs.
// Uses BorderLayout and exposes the content pane for further adjustments.
// Is already pack()-ed in the constructor.
public abstract class UOptionDialog extends UDialog implements PropertyChangeListener {

  protected JOptionPane jopane;

  /**
   * Constructs a <code>UOptionDialog</code> with the specified parent and dialog
   * title specification.
   * 
   * @param owner the {@code Frame} from which the dialog is displayed or 
   * {@code null} if this dialog has no owner
   * @param title the {@code String} to display in the dialog's title bar.
   * @param modal {@code true} for a modal dialog, {@code false} otherwise
   * @param list the values of the dialog, the first one being its {@code JOptionPane}
   * 
   */
  protected UOptionDialog(Frame owner, String title, boolean modal, List list) {
    // The list is passed on as the data argument, so initContentPane receives it during
    // construction.
    super(owner, title, modal, list);
  }
  
  protected UOptionDialog(Dialog owner, String title, boolean modal, List list) {
    super(owner, title, modal, list);
  }
 
  /**
   * Fills dialog's content panel.
   * @param panel the panel of this dialog.
   * @param data the {@code List} of values of this dialog.
   */
  protected void initContentPane(JPanel panel, Object data) {

    List list = (List)data;
    if (list != null) { 
        setValuesFromList(list);
    }
    
    // Closing via the window frame must not hide the dialog directly; the close is routed through
    // the window listeners instead.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    if (jopane != null) {
      // The option pane replaces the prepared content pane, so the margin border set in UDialog
      // does not apply to it.
      setContentPane(jopane);
      jopane.addPropertyChangeListener(this);
    }
  }
  
  
  protected void setValuesFromList(List list) {
    // The first list element must be a JOptionPane; an empty list throws IndexOutOfBoundsException
    // and a wrong type throws ClassCastException.
    jopane = (JOptionPane)list.get(0);
  }

  /**
   * Returns the name that is used when asking for confirmation of the cancellation.
   * @return {@code String}.
   */
  protected String getCancelString() {
    return getTitle();
  }

  /**
   * Releases all resources of this object.
   */
  public void dispose() {
    if (jopane != null) {
      jopane.removePropertyChangeListener(this);
      jopane = null;
    }
    super.dispose();
  }

  /**
   * Shows a confirmation dialog asking user to confirm the cancellation and 
   * calls {@link #confirmExit()} in the case of positive answer.
   */
  protected void confirmCancel() {
    String cnclstr = getCancelString();
    if (SellatixDialog.yesNoDialog(this, "Do you really want to cancel " + cnclstr + "?", cnclstr)) {
      confirmExit();
    } else {
      // Clearing the value lets the same option be picked again, because an equal value would fire
      // no property change.
      jopane.setValue(null);
    }
  }

  /**
   * Confirms exit of the dialog, turns its visibility off and calls the {@link #dispose()} method.
   * The method is called from the {@link #confirmCancel()} and 
   * is suitable place to extend.
   */
  protected void confirmExit() {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Handles changes of the {@code JOptionPane} value and input value properties.
   * @param e the {@code PropertyChangeEvent} event.
   */
  public void propertyChange(PropertyChangeEvent e) {
    String propName = e.getPropertyName();

    // Only string option values are dispatched; events for other panes, hidden dialogs or other
    // properties are ignored.
    if (isVisible() && (e.getSource() == jopane) && (propName != null) && (propName.equals(JOptionPane.VALUE_PROPERTY) || propName.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
      Object recvVal = jopane.getValue();
      if ((recvVal != null) && (recvVal instanceof String)) {
        String recvString = (String) recvVal;
        if (recvString.equals(CANCEL)) {
          confirmCancel();
        } else {
          checkOtherOptionValues(recvString);
        }
      }
    }
  }

  protected abstract void checkOtherOptionValues(String val);

  public void windowClosing(WindowEvent e) {
    // This method is not a registered WindowListener here; it runs only if a subclass or caller
    // invokes it.
    confirmCancel();
  }
}
