package sellatix.cms.ui;

import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal confirmation for ending the selected active sessions, with an optional lockout first. It
 * only records the choice. The caller performs the logout.
 */
public class UserLogoutDialog extends UDialog implements ActionListener {

  public static final String TITLE = "Logout";

  // Instance variables
  /** the lockBeforeLogout checkbox */
  private JCheckBox lockBeforeLogout;

  /** the OK button */
  private JButton okButton;

  /** the cancel button */
  private JButton cancelButton;

  /** the parent pane that invoked the dialog */
  private Pane parent;

  /** the active users to log out */
  private SecurityActiveDataSource.ActiveUserInfo[] users;

  /** indicates if the user response is ok */
  private boolean ok = false;

  // -------------------------------------------------------------------------
  // Static Factory Method
  // use this instead of a constructor to create an instance of this class
  // -------------------------------------------------------------------------
   /**
     * Creates a new instance of the class.
     * @param parent the parent pane which invoked the dialog
     * @return a new instance of the class
     */
  static public UserLogoutDialog instance(Pane parent, SecurityActiveDataSource.ActiveUserInfo[] activeUsers) {
    // Array order must match the casts in initContentPane: parent, then the active user array.
    Object[] data = new Object[2];
    data[0] = parent;
    data[1] = activeUsers; 
    Frame parentFrame = JOptionPane.getFrameForComponent(parent);
    UserLogoutDialog dialog = new UserLogoutDialog(parentFrame, TITLE, data);
    return dialog;
  }

  private UserLogoutDialog(Frame parentFrame, String title, Object data) {
    super(parentFrame, title, true, data);
  }

  /**
    * Lays out the content of the dialog.
    * @param dataObj the data object: parent, active users
    */
  protected void initContentPane(JPanel parentPane, Object dataObj) {
    // Cleared on each layout so ok() reflects only this showing.
    ok = false;

    // extract data from data object
    Object[] data = (Object [])dataObj;
    parent = (Pane)data[0];
    // The users array is stored, but the panel shows no per-user detail. It only warns that all
    // selected sessions end.
    users = (SecurityActiveDataSource.ActiveUserInfo[])data[1];
    setSize(new Dimension(400, 250));

    //lay out the panel
    parentPane.add(getQuestionPanel(), BorderLayout.CENTER);
    parentPane.add(getButtonPanel(), BorderLayout.SOUTH);
    // Requests a new layout after the panels are added, so the content appears in the
    // already-sized dialog.
    parentPane.revalidate();
  }

  /**
    * clean up any resources
    */
  public void dispose() {
    parent = null;
    super.dispose();
  }


  ////////////////////////////////////////////////////////////////////////////
  // ActionListener Interface Method: actionPerformed
  ////////////////////////////////////////////////////////////////////////////

  /**
    * Process the action events.
    * @param evt the action event
    * dispose of the dialog once an action button has been activated
    */
  public void actionPerformed(ActionEvent evt) {
     Object source = evt.getSource();

     // OK needs no validation and always closes with ok set to true. Cancel closes with ok left
     // false.
     if ( source == okButton ) {
       ok = true;
       dispose();
     } else if ( source == cancelButton ) {
       dispose();
     } else {
       throw new IllegalArgumentException("actionPerformed: unexpected source " + source);
     }
  }

 /**
   * Gets the response to determine if user selected OK.
   * 
   * @return true if the user selected OK
   * false otherwise
   */
  public boolean ok() {
    return ok;
  }

 /**
   * Gets the lockBeforeLogout state.
   * 
   * @return true if the users should be locked out before logout
   * false otherwise
   */
  public boolean getLockBeforeLogout() {
    // Defaults to false, so lockout happens only when the box is ticked.
    return lockBeforeLogout.isSelected();
  }

  // ---------------------------------------------------------------------
  // User GUI Help Methods
  // ---------------------------------------------------------------------

  /**
    * Gets the panel with the warning note and the lockout option.
    * @return the question panel
    */
  private JPanel getQuestionPanel() {
    JPanel questionPanel = new JPanel();
    JPanel noteSubPanel = new JPanel();
    JPanel optionPanel = new JPanel();
    questionPanel.setLayout(new BorderLayout(5,5));
    optionPanel.setLayout(new GridLayout (0, 2, 5, 5));

    // The HTML label is used to break the warning across two lines.
    noteSubPanel.add(new JLabel("<html>This action will terminate ALL of the selected session(s) <br>and interrupt any operations in progress.</html>", JLabel.LEFT));

    optionPanel.add(lockBeforeLogout = new JCheckBox("Lockout Before Logout"));
    lockBeforeLogout.setSelected(false);

    questionPanel.add(noteSubPanel, BorderLayout.CENTER);
    questionPanel.add(optionPanel, BorderLayout.SOUTH);

    return questionPanel;
  }
   /**
    * Gets the button panel.
    * @return the button panel
    */
  private JPanel getButtonPanel() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

    buttonPanel.add(okButton=makeActionButton("OK"));
    buttonPanel.add(cancelButton=makeActionButton("Cancel"));

    return buttonPanel;
  }

  /**
    * Makes the specified action button.
    * @param title the button title
    */
  private JButton makeActionButton(String title) {
    JButton btn = new JButton(title);
    btn.addActionListener(this);
    return btn;
  }

}
