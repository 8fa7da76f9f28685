package com.ixroren.wallcooler.console.panels;

import com.obmevel.protocol.crypto.DigestUtil;
import com.obmevel.util.AddressUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.wallcooler.console.dialog.BaseDialog;
import com.ixroren.wallcooler.console.location.NetworkLocations;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Modal prompt for a remote network password; callers read the result code and then getPassword.
 */
public class PasswordDialog extends BaseDialog
{
  private JPanel contentPanel;
  private JLabel networkNameLabel;
  private JLabel computerNameLabel;
  private JPasswordField passwordField;

  public PasswordDialog(Frame owner)
  {
    super(owner, "Connect to protected Network");
    buildLayout();
    setBannerTitle("Enter the Remote Network password");
    setBannerDescription("This network is password protected, so you need to provide the correct password to connect.");
  }

  @Override
  protected String getDialogId()
  {
    // Key under which the base dialog handles this password.
    return "BridgePassword";
  }

  public ButtonPanel createButtonPanel()
  {
    ButtonPanel panel = super.createButtonPanel();

    JButton button = new JButton();
    button.setName("OK");
    panel.addButton(button, "AFFIRMATIVE");

    button.setAction(new OkAction());
    // Enter runs OkAction through both the default action and the root pane default button.
    setDefaultAction(button.getAction());

    getRootPane().setDefaultButton(button);

    button = new JButton();
    button.setName("CANCEL");
    panel.addButton(button, "CANCEL");

    button.setAction(new CancelAction());
    setDefaultCancelAction(button.getAction());

    return panel;
  }

  public JComponent createContentPanel()
  {
    // Depends on buildLayout having run in the constructor; called earlier, contentPanel is still
    // null.
    this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.contentPanel.setPreferredSize(new Dimension(360, 100));

    return this.contentPanel;
  }

  /**
   * Resets the field on each use so a password typed for a previous network is not kept.
   */
  public void setNetwork(ClientInfo info) {
    setBannerIcon(NetworkLocations.getSecuredIcon(info.getNetworkType(), true, "normal"));
    this.networkNameLabel.setText(AddressUtil.toDisplayText(info.getNetworkName()));
    this.computerNameLabel.setText(info.getComputerName());

    this.passwordField.setText("");
    this.passwordField.requestFocus();
  }

  /**
   * Returns a digest rather than the typed text; an empty field is turned into null before
   * digesting.
   */
  public String getPassword() {
    String text = AddressUtil.emptyToNull(this.passwordField.getText());

    String result = DigestUtil.digest(text);

    return result;
  }

  private void buildLayout() {
    JPanel locPanel = new JPanel();
    this.contentPanel = locPanel;

    // Four rows by two columns: name, computer, password, then a spacer row that takes the extra
    // height.
    locPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));

    JLabel locLabel = new JLabel();
    locLabel.setText("Network Name: ");
    locPanel.add(locLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));

    locLabel = new JLabel();
    locLabel.setText("Computer Name:");
    locPanel.add(locLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));

    locLabel = new JLabel();
    this.networkNameLabel = locLabel;
    locLabel.setText("<NetworkNameValue>");
    locPanel.add(locLabel, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));

    locLabel = new JLabel();
    this.computerNameLabel = locLabel;
    locLabel.setText("<ComputerNameValue>");
    locPanel.add(locLabel, new GridConstraints(1, 1, 1, 1, 8, 0, 0, 0, null, null, null));

    locLabel = new JLabel();
    locLabel.setText("Password:");
    locPanel.add(locLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));

    Spacer spacer = new Spacer();

    locPanel.add(spacer, new GridConstraints(3, 0, 1, 1, 0, 2, 1, 6, null, null, null));

    JPasswordField field = new JPasswordField();
    this.passwordField = field;
    // Only the password field gets a preferred width, 150 pixels, and grows horizontally.
    locPanel.add(field, new GridConstraints(2, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
  }

  class OkAction extends AbstractAction
  {
    public OkAction()
    {
      super(UIDefaultsLookup.getString("OptionPane.okButtonText"));
    }

    public void actionPerformed(ActionEvent e)
    {
      // Blank input keeps the dialog open with a warning, so a result of 0 always comes with some
      // text.
      if (AddressUtil.emptyToNull(PasswordDialog.this.passwordField.getText()) == null)
        JideOptionPane.showMessageDialog(PasswordDialog.this.contentPanel, "Please enter a password", "Invalid Password", 2);
      else {
        // 0 means confirmed and -1 cancelled; callers tell the two apart by this value.
        PasswordDialog.this.setDialogResult(0);
        PasswordDialog.this.setVisible(false);
      }
    }
  }

  class CancelAction extends AbstractAction
  {
    public CancelAction()
    {
      super(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
    }

    public void actionPerformed(ActionEvent e)
    {
      PasswordDialog.this.setDialogResult(-1);
      PasswordDialog.this.setVisible(false);
    }
  }
}
