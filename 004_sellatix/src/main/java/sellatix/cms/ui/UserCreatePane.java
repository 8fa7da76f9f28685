package sellatix.cms.ui;

import sellatix.cms.model.SecurityLevel;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;
import sellatix.util.gui.LetterOrDigitTextField;
import sellatix.util.gui.TL1PasswordField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form for creating a user. It has the same index-equals-value mapping between the security combo
 * box and SecurityLevel as the change pane.
 */
public class UserCreatePane extends JPanel {

  //Class Variables
  static final int MIN_CHARS=6, MARGIN=5;

  // Instance Variables
  /** the nameTF */
  protected LetterOrDigitTextField nameTF;

  /** the passwordTF */
  protected TL1PasswordField passwordTF;

  /** the confirmedPasswordTF */
  protected TL1PasswordField confirmedPasswordTF;

  /** the securityLevelCB */
  protected JComboBox securityLevelCB;

  /** exception message */
  private String exceptionMessage = null;

  /**
    * Construct a new <b>UserCreatePane</b> class. 
  */
  public UserCreatePane() {
    //lay out the pane
    add(createAttrsPanel(), BorderLayout.CENTER);
  }

  /**
   * Two-column grid built from label/field pairs. Each fixed 110x20 label keeps the left column
   * the same width in every row.
   */
  private JPanel createAttrsPanel() {
    JPanel panel=new JPanel();
    panel.setLayout(new GridLayout (0, 2, MARGIN, MARGIN));


    // CName (id)
    panel.add(createLabel("Name:", 110, 20));
    panel.add(nameTF=new LetterOrDigitTextField(20));

    // password
    panel.add(createLabel("Password:", 110, 20));
    panel.add(passwordTF=new TL1PasswordField(20));

    // confirmed password
    panel.add(createLabel("Confirm Password:", 110, 20));
    panel.add(confirmedPasswordTF=new TL1PasswordField(20));

    // security level
    panel.add(createLabel("Security Level:", 110, 20));
    final String [] secLevelNames = EnumStrings.getStrings(SecurityLevel.class);

    securityLevelCB = new JComboBox( secLevelNames );
    panel.add( securityLevelCB );
    // Starts with nothing selected, so getSelectedIndex() is -1 until the user picks a level. The
    // dialog relies on that to detect a missing level.
    securityLevelCB.setSelectedItem(null);

    return panel;
  }


  /**
    * create a formatted label set to specified dimensions
    * @param labelStr label string
    * @param width label width
    * @param height label height
    * @return a formatted label set to specified dimensions
    */
  private JLabel createLabel(String labelStr, int width, int height) {
    JLabel label = new JLabel(labelStr);
    label.setPreferredSize(new Dimension(width, height));
    return label;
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
   * Gets the password.
   * 
   * @return the password
   */
  public String getPassword() {
    return new String(passwordTF.getPassword());
  }
  
 /**
   * Gets the confirm password.
   * 
   * @return the confirm password
   */
  public String getConfirmPassword() {
    return new String(confirmedPasswordTF.getPassword());
  }

 /**
   * Gets the selected security level.
   * 
   * @return the security level
   *
   * This should only be called if everything is valid!
   */
  public SecurityLevel getSecurityLevel() {
    SecurityLevel secLevel = null;

    try {
      // With no selection the index is -1. If from_int throws on that, the catch turns it into
      // null, which validateFields treats as "no security level".
      secLevel = SecurityLevel.from_int( securityLevelCB.getSelectedIndex() );
    } catch (Exception e) {
      db.fine("Exception in getSecurityLevel(): " + e + "... returning null");
    }

    return secLevel;
  }

  /**
    * executes passwordTF.isValidPID(), which may thrown an exception.
    * the try-catch block allows the dialog to terminate gracefully instead
    * of having the exception tossed to the dialog which would result in
    * the program terminating
    * @return true if the password is valid
    *         false otherwise
    */
  public boolean isPasswordValidPID() {
    // Converts the validator's exception into a false result and keeps its message for the
    // caller's error dialog.
    boolean isValidPID = true;

    try {
      passwordTF.isValidPID();
    } catch (Exception e) {
      exceptionMessage = e.getMessage();
      isValidPID = false;
      if(db.on()) db.println("Exception caught in UserCreatePane::isPasswordValidPID(): " + e);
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
     // A thrown exception from isNotTooSimple means the password is too simple. Its message is
     // stored for getExceptionMessage().
     boolean isSimple=false;
    
     try {
       passwordTF.isNotTooSimple(userName);
     } catch (Exception e) {
       exceptionMessage = e.getMessage();
       isSimple = true;
     }

     return isSimple;
  }


  /**
   * Last failed-check message, never reset. It is only meaningful right after isPasswordSimple or
   * isPasswordValidPID reports failure.
   */
  public String getExceptionMessage() {
     return exceptionMessage;
  }


  private static final SDebug db = new SDebug("UserCreatePane");


}
