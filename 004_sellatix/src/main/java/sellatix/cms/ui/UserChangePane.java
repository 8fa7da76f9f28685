package sellatix.cms.ui;

import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;
import sellatix.util.gui.LetterOrDigitTextField;
import sellatix.util.gui.TL1PasswordField;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form for editing one user's name, passwords, security level and account flags. Which fields
 * exist and which are editable depend on the logged-in node user and the edited user.
 */
public class UserChangePane extends JPanel {

  //Class Variables
  static final int MIN_CHARS=6, MARGIN=5;

  // Instance Variables
  /** the nameTextField */
  protected LetterOrDigitTextField nameTF;

  /** the oldPasswordTextField */
  protected TL1PasswordField oldPasswordTF;

  /** the newPasswordTextField */
  protected TL1PasswordField newPasswordTF;

  /** the confirmedNewPasswordTextField */
  protected TL1PasswordField confirmedNewPasswordTF;

  /** the securityLevelComboBox */
  protected JComboBox securityLevelCB;
  
  /** the lockedOutCheckBox */
  protected JCheckBox lockedOutCB;

  /** the disabledCheckBox */
  protected JCheckBox disabledCB;

  /** the forcePasswordChangeCheckBox */
  protected JCheckBox forcePasswordChangeCB;
  
  /** the userName */
  private String userName;
  
  /** the securityLevel */
  private SecurityLevel securityLevel;
  
  /** the lockedOut state */
  private boolean lockedOut;

  /** the disabled state */
  private boolean disabled;

  /** the forcePasswordChange state */
  private boolean forcePasswordChange;

  /** exception message */
  private String exceptionMessage = null;

  /**
    * Construct a new <b>UserChangePane</b> class.
    * @param userName the userName of the pane
    * @param node the current node selected
    * @param securityLevel the security level selected
    * @param lockedOut indicates if the user account is locked
    * @param disabled indicates if the user account is disabled
    * @param forcePasswordChange indicates whether the user's password needs to be manually changed
  */
  public UserChangePane(String userName, NodeModel node, SecurityLevel securityLevel, boolean lockedOut, boolean disabled, boolean forcePasswordChange) {
    // The constructor arguments are stored before createAttrsPanel runs, because that method reads
    // them to seed the widgets.
    this.userName = userName;
    this.securityLevel = securityLevel;
    this.lockedOut = lockedOut;
    this.disabled = disabled;
    this.forcePasswordChange = forcePasswordChange;

    //lay out the panel
    add(createAttrsPanel(node), BorderLayout.CENTER);
  }

  /**
   * Builds a two-column grid of label/field pairs. The zero row count lets the grid grow one row
   * per pair, so every label must be followed by exactly one field or the columns shift.
   */
  private JPanel createAttrsPanel(NodeModel node) {
    JPanel panel=new JPanel();
    panel.setLayout(new GridLayout (0, 2, MARGIN, MARGIN));

    // CName (id)
    panel.add(new JLabel("Name:"));
    panel.add(nameTF=new LetterOrDigitTextField(20));

    // A null userName leaves the name field empty and editable. Any non-null name, even an empty
    // one, is shown read-only.
    if(null != userName) {
      nameTF.setText(userName);
      nameTF.setEnabled(false);
    }

    //old password only applies to the current user
    if(node.getUserName().equals(userName)) {
      panel.add(new JLabel("Old Password:"));
      panel.add(oldPasswordTF=new TL1PasswordField(20));
    }

    // new password
    panel.add(new JLabel("New Password:"));
    panel.add(newPasswordTF=new TL1PasswordField(20));

    // confirmed password
    panel.add(new JLabel("Confirm New Password:"));
    panel.add(confirmedNewPasswordTF=new TL1PasswordField(20));

    // security level
    panel.add(new JLabel("Security Level:"));
    // The combo box lists the names in EnumStrings order, so a row index is taken to equal
    // SecurityLevel.value().
    final String [] secLevelNames = EnumStrings.getStrings(SecurityLevel.class);

    securityLevelCB = new JComboBox( secLevelNames );
    panel.add( securityLevelCB );
    // Preselects by numeric value. The securityLevel argument must be non-null, and its value must
    // be within the number of names, or Swing rejects the index.
    securityLevelCB.setSelectedIndex( securityLevel.value() );

    // locked out state
    panel.add(new JLabel("Lock out:"));
    panel.add(lockedOutCB=new JCheckBox());
    lockedOutCB.setSelected(lockedOut);
    
   // disabled state
    panel.add(new JLabel("Disable:"));
    panel.add(disabledCB=new JCheckBox());
    disabledCB.setSelected(disabled);

    // force password change state
    panel.add(new JLabel("Change Password On Next Login:"));
    panel.add(forcePasswordChangeCB=new JCheckBox());
    forcePasswordChangeCB.setSelected(forcePasswordChange);

    // if the current user is not a superuser, or is editing itself, then disable these components
    if((node.getSecurityLevel().value() != SecurityLevel.SUPERUSER.value()) || node.getUserName().equals(userName)) {
      securityLevelCB.setEnabled(false);
      lockedOutCB.setEnabled(false);
      disabledCB.setEnabled(false);
      forcePasswordChangeCB.setEnabled(false);
    }

    return panel;
  }

 /**
   * Gets the user name.
   * 
   * @return the user name
   */
  public String getUserName() {
    return nameTF.getText();
  }

 /**
   * Gets the old password.
   * 
   * @return the old password
   */
  public String getOldPassword() {    
    // Returns an empty string rather than null when the old password row was never created, so
    // callers can compare without a null check.
    String password;
    
    // return an empty string if oldPasswordTF is a null reference
    if (null != oldPasswordTF) {
      password = new String(oldPasswordTF.getPassword());
    }
    else { 
      password = new String();
    }
    
    return password;
  }
  
 /**
   * Gets the new password.
   * 
   * @return the new password
   */
  public String getNewPassword() {
    return new String(newPasswordTF.getPassword());
  }
  
 /**
   * Gets the confirm password.
   * 
   * @return the confirm password
   */
  public String getConfirmPassword() {
    return new String(confirmedNewPasswordTF.getPassword());
  }

 /**
   * Gets the selected security level.
   * 
   * @return the security level
   *
   * This should only be called if everything is valid!
   */
  public SecurityLevel getSecurityLevel() {
    // Maps the selected row back to a level using the same index-equals-value rule as the
    // constructor. Any failure is logged and turned into a null return.
    SecurityLevel secLevel = null;

    try {
      secLevel = SecurityLevel.from_int( securityLevelCB.getSelectedIndex() );
    } catch (Exception e) {
      db.finest("Exception in getSecurityLevel(), returning null " + e);
    }

    return secLevel;
  }

 /**
   * Gets the lockedOut state.
   * 
   * @return true if the user is locked out
   * false if the user is not locked out
   */
  public boolean getLockedOut() {
    return lockedOutCB.isSelected();
  }

 /**
   * Gets the disabled state.
   * 
   * @return true if the user is disabled
   * false if the user is not disabled
   */
  public boolean getUserDisabled() {
    return disabledCB.isSelected();
  }

 /**
   * Gets the forcePasswordChange state.
   * 
   * @return true if the user's password needs to manually changed
   * false if the user's password does not need to manually changed
   */
  public boolean getUserForcePasswordChange() {
    return forcePasswordChangeCB.isSelected();
  }

  /**
    * executes newPasswordTF.isValidPID(), which may thrown an exception.
    * the try-catch block allows the dialog to terminate gracefully instead
    * of having the exception tossed to the dialog which would result in
    * the program terminating
    * @return true if the password is valid
    *         false otherwise
    */
  public boolean isPasswordValidPID() {
    // Swallows the validator's exception so the dialog stays up. The message is kept for
    // getExceptionMessage().
    boolean isValidPID = true;

    try {
      newPasswordTF.isValidPID();
    } catch (Exception e) {
      exceptionMessage = e.getMessage();
      isValidPID = false;
      if(db.on()) db.println("Exception caught in UserChangePane::isPasswordValidPID(): " + e);
    }

    return isValidPID;
  }

  /**
   * Determines if the password is simple.
   * 
   * @param userName the userName
   * @return true if the password is simple
   * false otherwise
   */
  public boolean isPasswordSimple(String userName) {
     // isNotTooSimple signals failure only by throwing, so a thrown exception means "simple" and
     // its message is kept for the error dialog.
     boolean isSimple=false;
    
     try {
       newPasswordTF.isNotTooSimple(userName);
     } catch (Exception e) {
       exceptionMessage = e.getMessage();
       isSimple = true;
     }

     return isSimple;
  }


  /**
   * Holds the message from the last failed password check. It is not cleared by a later check that
   * passes, so read it only right after a check returns a failure.
   */
  public String getExceptionMessage() {
     return exceptionMessage;
  }


  private static final SDebug db = new SDebug("UserChangePane");

}
