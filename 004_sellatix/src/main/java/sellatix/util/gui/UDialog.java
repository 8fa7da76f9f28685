package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

// Support class to provide common properties and methods to all dialogs. 
// Uses BorderLayout and exposes the content pane for further adjustments. 
// Note: Is already pack()-ed in the constructor.
public abstract class UDialog extends JDialog {
  // common buttons used in all dialogs
  public static final String OK = "OK";
  public static final String APPLY = "Apply";
  public static final String RESET = "Reset";
  public static final String CANCEL = "Cancel";

  /**
   * Gap in pixels used both for the empty border around the content pane and for the horizontal
   * and vertical gaps of its BorderLayout.
   */
  public static final int MARGIN = 5;

  /**
   * Looks up a reusable dialog of the specified class.
   * This implementation always returns {@code null}.
   * 
   * @param owner the {@code Frame} from which the dialog is displayed or 
   * {@code null} if this dialog has no owner
   * @param title the {@code String} to display in the dialog's
   *        title bar
   * @param dialogClass the class of the requested dialog
   *        
   * @return the found dialog or {@code null}
   */
  protected static UDialog getRecycledDialog(Frame owner, String title, Class dialogClass) {
    return getRecycledDialog(owner, title, dialogClass, null);
  }

  /**
   * Looks up a reusable dialog of the specified class.
   * This implementation always returns {@code null}.
   * 
   * @param owner the {@code Frame} from which the dialog is displayed or 
   * {@code null} if this dialog has no owner
   * @param title the {@code String} to display in the dialog's
   *        title bar 
   * @param dialogClass the class of the requested dialog
   * @param data application specific data to be passed to GUI components 

   * @return the found dialog or {@code null}
   */
  protected static UDialog getRecycledDialog(Frame owner, String title, Class dialogClass, Object data) {
    // No dialog is ever recycled here, so callers must always be ready to construct a new one.
    UDialog dialog = null;
    return dialog;
  }

  protected UDialog(Frame owner, String title, boolean modal) {
    this(owner, title, modal, null);
  }

  protected UDialog(Dialog owner, String title, boolean modal) {
    this(owner, title, modal, null);
  }

  /**
   * @param owner the {@code Frame} from which the dialog is displayed or 
   * {@code null} if this dialog has no owner
   * @param title the {@code String} to display in the dialog's
   *        title bar
   * @param modal {@code true} for a modal dialog,
   *        {@code false} for one that allows
   *        other windows to be active at the same time
   * @param data application specific data such as database pair, list etc.
   */
  protected UDialog(Frame owner, String title, boolean modal, Object data) {
    super(owner, title, modal);

    // Closing is split in two steps: windowClosing hides combo popups and disposes, and only the
    // resulting windowClosed empties the content pane.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        // the content is cleared only once the dialog has been closed
        getContentPane().removeAll();
      }

      public void windowClosing(WindowEvent e) {
        // hide open popups before disposing
        cleanUpUI(UDialog.this);
        dispose();
      }
    });

    // initContentPane runs inside the superclass constructor path, so subclass fields with
    // initializers are not yet set when it is called.
    Container contentPane = getContentPane();
    if (contentPane != null) {
      if (contentPane instanceof JComponent) {
        ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        ((JComponent) contentPane).setLayout(new BorderLayout(MARGIN, MARGIN));
      }
      // Subclasses are only asked to fill the pane when it is a JPanel; any other content pane is
      // left empty but still packed.
      if (contentPane instanceof JPanel) {
        initContentPane((JPanel) contentPane, data);
      }
    }
    // pack() must follow initContentPane so the size reflects the added components, and centering
    // on the owner needs that final size.
    pack();
    setLocationRelativeTo(owner);
  }

  protected UDialog(Dialog owner, String title, boolean modal, Object data) {
    super(owner, title, modal);

    // Same close handling as the Frame-owned constructor; both constructors must be changed
    // together.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        // the content is cleared only once the dialog has been closed
        getContentPane().removeAll();
      }

      public void windowClosing(WindowEvent e) {
        // hide open popups before disposing
        cleanUpUI(UDialog.this);
        dispose();
      }
    });

    Container contentPane = getContentPane();
    if (contentPane != null) {
      if (contentPane instanceof JComponent) {
        ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        ((JComponent) contentPane).setLayout(new BorderLayout(MARGIN, MARGIN));
      }
      if (contentPane instanceof JPanel) {
        initContentPane((JPanel) contentPane, data);
      }
    }
    pack();
    setLocationRelativeTo(owner);
  }

  // recursively hides the popups of all combo boxes in the container (to be used before disposing the dialog).
  private void cleanUpUI(Container container) {
    Component[] components = container.getComponents();
    Component component = null;
    for (int i = 0; i < components.length; i++) {
      component = components[i];
      if (component instanceof Container) {
        // Containers without children are skipped, which avoids needless recursion into leaf
        // components.
        if (((Container) component).getComponents().length > 0) {
          cleanUpUI((Container) component);
        }
      }
      // A combo box is itself a Container, so it is first searched for nested children and then
      // has its own popup hidden.
      if (component instanceof JComboBox) {
        ((JComboBox) component).hidePopup();
      }
    }
  }

  /**
   * Implement this method to fill the JPanel
   * 
   * @param panel the {@code JPanel} to be filled.
   * @param data application specific data such as database object etc.
   */
  protected abstract void initContentPane(JPanel panel, Object data);

  /**
   * Places this dialog in the center of the screen.
   * 
   */
  protected void center() {
    Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogsize = this.getSize();
    // A dialog larger than the screen gets a negative offset, e.g. screen 1024 wide and dialog
    // 1200 wide gives x = -88.
    setLocation((screensize.width - dialogsize.width) / 2, (screensize.height - dialogsize.height) / 2);
  }

  public void show() {
    // Registers the dialog before it is shown, because for a modal dialog super.show() blocks
    // until it is closed.
    SellatixDialog.addVisibleDialog(this);
    super.show();
  }
}
