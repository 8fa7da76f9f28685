package sellatix.cms.ui;

import sellatix.cms.model.NodeModel;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that confirms deleting a user, with an option to log the user out first. When more
 * than one node is passed, it shows a node picker.
 */
public class UserDeletionDialog extends UDialog implements ActionListener {

  public static final String TITLE = "Delete User";

  // Instance variables
  /** the user name */
  private JTextField nameTF;

  /** the logoutBeforeDelete checkbox */
  private JCheckBox logoutBeforeDelete;

  /** the OK button */
  private JButton okButton;

  /** the cancel button */
  private JButton cancelButton;

  /** the parent pane that invoked the dialog */
  private Pane parent;

  /** the user name */
  private String userName = "";

  /** indicates if the user response is ok */
  private boolean ok = false;

  // class variables
  /** the nodeModel list */
  private static List nodeModelList;

  /**
   * Shared static state, reset in each initContentPane. getSelectedList reflects the most recently
   * laid-out dialog.
   */
  private static NodeSelectPane nodeSelPane;

  ////////////////////////////////////////////////////////////////////////////
  // Static Factory Method
  // use these instead of a constructor to create an instance of this class
  ////////////////////////////////////////////////////////////////////////////
   /**
     * Creates a new instance of the class.
     * @param parent the parent pane which invoked the dialog
     * @return a new instance of the class
     */
  static public UserDeletionDialog instance(Pane parent, String userName, List list) {
    // Array order must match the casts in initContentPane: parent, userName, list.
    Object[] data = new Object[3];
    data[0] = parent;
    data[1] = userName; 
    data[2] = list;
    Frame parentFrame = JOptionPane.getFrameForComponent(parent);
    UserDeletionDialog dialog = new UserDeletionDialog(parentFrame, TITLE, data);
    return dialog;
  }

  private UserDeletionDialog(Frame parentFrame, String title, Object data) {
    super(parentFrame, title, true, data);
  }

  /**
    * Lays out the content of the dialog.
    * @param dataObj the data object: parent, user name, node model list
    */
  protected void initContentPane(JPanel parentPane, Object dataObj) {
    // Cleared on each layout so a previous OK does not leak into this one.
    ok = false;

    // extract data from data object
    Object[] data = (Object [])dataObj;
    parent = (Pane)data[0];
    // userName must be set before getNamePanel runs, since that method reads it to fill and lock
    // the field.
    userName = (String)data[1];
    setSize(new Dimension(500, 250));
    nodeModelList = (List)data[2];
    
    // A list of two or more nodes shows the picker. One node shows a "Delete from" label, and a
    // null or empty list shows no node at all.
    if((nodeModelList != null)&&(nodeModelList.size() > 1)){
      parentPane.add(getNamePanel(), BorderLayout.NORTH);
      nodeSelPane =  new NodeSelectPane(nodeModelList);
      parentPane.add(nodeSelPane, BorderLayout.CENTER);
    }
    else {
      if (null != nodeModelList)
      {
          if (nodeModelList.size() > 0)
          {
              NodeModel node = (NodeModel)nodeModelList.get(0);
              JLabel nodeLabel = new JLabel("Delete from " + node.getName());
              parentPane.add(nodeLabel, BorderLayout.NORTH);
          }
      }
      nodeSelPane = null;
      //lay out the panel
      parentPane.add(getNamePanel(), BorderLayout.CENTER);
    }
    //lay out the panel
    parentPane.add(getButtonPanel(), BorderLayout.SOUTH);

    // disable the name field if the user name is given
    if((null != userName) && !userName.equals("")) {
      nameTF.setEnabled(false);
    }
  }

  /**
   * Gets the selected list of nodes to delete.
   * 
   * @return the deletion list
   */
  public java.util.List getSelectedList() {
      if (nodeSelPane != null){// More then one node
          return nodeSelPane.getSelectedList();
      }
      else { // Just one selected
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
      if ( apply() ) {
        ok = true;
        dispose();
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
  private boolean apply() {

    // The name is read back from the field on OK, so getUserName reflects what was shown or typed,
    // not the original argument.
    userName = nameTF.getText();

    // user name must have a value
    if((null == userName) || (0 == userName.length())) {
      ErrorMsg.displayError(this, NEMC.EID_NO_USER_NAME_SPECIFIED);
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
    return this.userName;
  }

 /**
   * Gets the logoutBeforeDelete state.
   * 
   * @return true if the user should be logged out before deletion
   * false otherwise
   */
  public boolean getLogoutBeforeDelete() {
    // Valid only after the dialog is laid out, because the checkbox is created in getNamePanel.
    return logoutBeforeDelete.isSelected();
  }

  // ---------------------------------------------------------------------
  // User GUI Help Methods
  // ---------------------------------------------------------------------

  /**
    * get the name panel
    * @return the name panel
    */
  private JPanel getNamePanel() {
    JPanel namePanel = new JPanel();
    
    namePanel.setLayout(new GridLayout (0, 2, 5, 5));

    // name (userName)
    namePanel.add(new JLabel("Name: ", JLabel.RIGHT));
    namePanel.add(nameTF = new JTextField(20));

    //If the user name is specified, then set the name to the specified user
    if((userName != null) && !userName.equals("")) {
      nameTF.setText(userName);
      nameTF.setEnabled(false);
    }

    namePanel.add(new JLabel("Logout before delete?",JLabel.RIGHT ));
    namePanel.add(logoutBeforeDelete = new JCheckBox());
    // Logging out before delete is off by default, so it must be chosen explicitly.
    logoutBeforeDelete.setSelected(false);

    return namePanel;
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
