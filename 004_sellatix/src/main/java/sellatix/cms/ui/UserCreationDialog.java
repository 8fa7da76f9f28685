package sellatix.cms.ui;

import sellatix.cms.model.SecurityLevel;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog that gathers new-user details. When more than one node is passed, it also lets the
 * user pick which nodes to create the user on.
 */
public class UserCreationDialog extends UDialog implements ActionListener {

  public static final String TITLE = "Create User";

  // Instance variables
  /** the OK button */
  private JButton okButton;

  /** the cancel button */
  private JButton cancelButton;

  /** the parent pane that invoked the dialog */
  private Pane parent;

  /** the user create pane */
  UserCreatePane createPane;

  // class variables
  /** the nodeModel list */
  private static List nodeModelList;

  /**
   * Static, so it is shared by every instance. initContentPane resets it on each open, and
   * getSelectedList reads whichever dialog laid it out last.
   */
  private static NodeSelectPane nodeSelPane;

  /** indicates if the user response is ok */
  private boolean ok = false;

  ////////////////////////////////////////////////////////////////////////////
  // Static Factory Method
  // use these instead of a constructor to create an instance of this class
  ////////////////////////////////////////////////////////////////////////////
   /**
     * Creates a new instance of the class.
     * @param parent the parent pane which invoked the dialog
     * @return a new instance of the class
     */
  static public UserCreationDialog instance(Pane parent, List list) {
    // The parent and list are packed into one array because UDialog hands a single data object to
    // initContentPane. Its order must match the casts there.
    Object[] data = new Object[2];
    data[0] = parent;
    data[1] = list;
    Frame parentFrame = JOptionPane.getFrameForComponent(parent);
    UserCreationDialog dialog = new UserCreationDialog(parentFrame, TITLE, data);
    return dialog;
  }

  private UserCreationDialog(Frame parentFrame, String title, Object data) {
    super(parentFrame, title, true, data);
  }

  /**
    * Lays out the content of the dialog.
    * @param dataObj the data object: parent, node model list
    */
  protected void initContentPane(JPanel parentPane, Object dataObj) {
    // Reset on every layout so an earlier OK never carries over.
    ok = false;

    // extract data from data object
    Object[] data = (Object [])dataObj;
    parent = (Pane)data[0];
    nodeModelList  = (List)data[1];

    //If more than one node, create a panel containing
    //a table of all selected nodes to create a user on.
    if ((nodeModelList != null)&&(nodeModelList.size() > 1)){
      nodeSelPane =  new NodeSelectPane(nodeModelList);
      parentPane.add(getCreatePanel(), BorderLayout.NORTH);
      parentPane.add(nodeSelPane,  BorderLayout.CENTER);
      setSize(new Dimension(475, 310));
    }
    else {//Just one node selected
      parentPane.add(getCreatePanel(), BorderLayout.CENTER);
      nodeSelPane = null;
      setSize(new Dimension(440, 210));
    }

    //lay out the panel 
    parentPane.add(getButtonPanel(), BorderLayout.SOUTH);

  }

 /**
   * Gets the selected list of nodes to create the user on.
   * 
   * @return the selected node list
   */
  public java.util.List getSelectedList() {
      if (nodeSelPane != null){
          return nodeSelPane.getSelectedList();
      }
      else {
          return nodeModelList;
      }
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
    if ( source == okButton ) {
      try {
        // The dialog closes only when validation passes. On failure it stays open with the error
        // already shown.
        if ( apply() ) {
          ok = true;
          dispose();
        }
      } catch (Exception e) {
        // Any unexpected exception during apply is logged and reported as a generic create error,
        // and the dialog stays open.
        db.printStackTrace(e);
        ErrorMsg.displayError(this, CEMC.EID_ERROR_CREATING_USER);
      }

    } else if ( source == cancelButton ) {
      dispose();
    } else {
      throw new IllegalArgumentException("actionPerformed: unexpected source " + source);
    }
  }

  /**
    * apply the settings.
    * @return true if the values are valid
    *         false otherwise
    */
  protected boolean apply() throws Exception {
    // Only validation happens here. The caller creates the user after ok() returns true.
    if( !validateFields() ) {
      return false;
    }

    return true;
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
   * Gets the user name.
   * 
   * @return the user name
   */
  public String getUserName() {
    return createPane.getUserName();
  }

 /**
   * Gets the password.
   * 
   * @return the password
   */
  public String getPassword() {
    return createPane.getPassword();
  }
  
 /**
   * Gets the confirm password.
   * 
   * @return the confirm password
   */
  public String getConfirmPassword() {
    return createPane.getConfirmPassword();
  }

 /**
   * Gets the selected security level.
   * 
   * @return the security level
   *
   * This should only be called if everything is valid!
   */
  public SecurityLevel getSecurityLevel() {
    return createPane.getSecurityLevel(); 
  }

  // ---------------------------------------------------------------------
  // User GUI Help Methods
  // ---------------------------------------------------------------------

  /**
    * get the create panel
    * @return the create panel
    */
  private JPanel getCreatePanel() {
    createPane = new UserCreatePane();
    return createPane;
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
    buttonPanel.add(new CSHelpButton(CSHelpConstCom.UserCreationDialog));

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

  /**
    * validated each input field to ensure it contains valid information
    * @return true if the settings are valid; otherwise return false
    * if the settings are not valid, then an error dialog will be displayed, explaining
    * why the values are invalid
    */
  private boolean validateFields() {
    // The checks run in a fixed order and stop at the first failure, so only one error dialog is
    // shown per OK press.
    boolean valid=true;
    String userName=getUserName();
    String specialChars = "~=!@$^&*()_-`'{}[]|:;\\/<>,.?\"";

    //Verify that the professed user name is of sufficient length
    if(userName.length() < UserCreatePane.MIN_CHARS) {
      ErrorMsg.displayError(this, CEMC.EID_USER_NAME_LENGTH_PARAM_1, Integer.toString(UserCreatePane.MIN_CHARS));
      valid = false;
    }

    //Verify that the two entered passwords match
    if( valid && (getPassword().compareTo(getConfirmPassword()) != 0)) {
      ErrorMsg.displayError(this, CEMC.EID_PASSWORD_MISMATCH);
      valid = false;
    }

    //Verify that the entered password is not too simple
    if(valid && createPane.isPasswordSimple(userName)) {
      String exception = createPane.getExceptionMessage();
      ErrorMsg.displayError(this, CEMC.EID_ILLEGAL_PASSWORD_PARAM_1, exception);
      valid = false;
    }

    // A security level MUST be selected
    if( valid && (null == getSecurityLevel()) ) {
      ErrorMsg.displayError(this, CEMC.EID_NO_SECURITY_LEVEL);
      valid = false;
    }

    // Issue Warning dialog if the password has special characters, or the user name
    // or password is longer than what is specified in Telcordia TR-835
    if (valid) {
      int specialCharCount = 0;
      char[] passwordChars = getPassword().toCharArray();
  
      // Counts password characters found in specialChars. Any non-zero count triggers the warning.
      for (int i = 0; i < passwordChars.length; i++) {
        if(specialChars.indexOf(passwordChars[i]) > - 1)
          specialCharCount = specialCharCount + 1;
      }
  
      // Names or passwords over 10 characters are still accepted, but only if the user confirms.
      // Answering No keeps the dialog open.
      if(((userName.length() > 10) || (getPassword().length() > 10) ||
          (specialCharCount != 0))) {
        if(!SellatixDialog.yesNoDialog(this, "While valid for CTC, the user name and/or password either exceeds 10 \n"
                 + "characters, or contains special characters that do not conform to Telcordia TR-835 \n"
                 + "and some management functions may be disabled.\n"
                 + "Is it OK to continue with this user name and password combination?", "User Name and/or Password Illegal for TL1")) {
           valid  = false;          
        }
      }
    }
    return valid;
  }

  private static final SDebug db = new SDebug("UserCreationDialog");

}
