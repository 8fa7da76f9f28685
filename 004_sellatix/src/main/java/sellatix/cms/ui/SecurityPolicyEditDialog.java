/*
 * Lets the user edit a security policy and, when more than one node is offered, choose which nodes
 * it applies to. instance packs the parent, node list, policy and node model into an array, and
 * initContentPane unpacks it in that order to build the policy panel, an optional node selection
 * pane and the buttons. OK starts disabled and is enabled by a property change event. Pressing it
 * needs a non-empty selection, then sets ok() and disposes the dialog, after which callers read
 * ok(), getSecurityPolicy(), getSelectedList() and the dirty flags.
 */
package sellatix.cms.ui;

import sellatix.cms.model.ISecurityPolicy;
import sellatix.cms.model.NodeModel;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SecurityPolicyEditDialog extends UDialog
    implements ActionListener, PropertyChangeListener {
  public static final String TITLE = "Edit Security Policy";

  private SecurityPolicyPanel securityPolicyPanel;
  private JButton okButton;
  private JButton cancelButton;
  private Pane parent;
  private boolean ok = false;
  private List nodeModelList;
  private NodeSelectPane nodeSelPane;

  public static SecurityPolicyEditDialog instance(Pane parent,
      List nodeModelList, ISecurityPolicy mdl, NodeModel nodeModel) {
    // The array order here must match the indices read back in initContentPane.
    Object[] initData = { parent, nodeModelList, mdl, nodeModel };
    Frame frame = JOptionPane.getFrameForComponent(parent);
    return new SecurityPolicyEditDialog(frame, TITLE, initData);
  }

  private SecurityPolicyEditDialog(Frame frame, String title, Object initData) {
    super(frame, title, true, initData);
  }
  
  /** Initialize the content pane of the dialog.
   * @param contentPane JPanel that acts as content pane
   * @param initData an object that holds initialization data
   */
  protected void initContentPane(JPanel contentPane, Object initData) {
      ok = false;
      Object[] initialData = (Object[])initData;
      parent = (Pane)initialData[0];
      nodeModelList = (List)initialData[1];
      this.setSize(new Dimension(400, 250));

      // With a null list, or with zero or one node, no selection pane is built and getSelectedList
      // returns the list passed in.
      if (nodeModelList != null && nodeModelList.size() > 1) {
        securityPolicyPanel = new SecurityPolicyPanel(this);
        contentPane.add(securityPolicyPanel, BorderLayout.NORTH);
        nodeSelPane = new NodeSelectPane(nodeModelList);
        contentPane.add(nodeSelPane, BorderLayout.CENTER);
      } else {
        securityPolicyPanel = new SecurityPolicyPanel(this);
        contentPane.add(securityPolicyPanel, BorderLayout.CENTER);
        nodeSelPane = null;
      }

      securityPolicyPanel.setNodeModel((NodeModel)initialData[3]);
      securityPolicyPanel.setSecurityPolicy((ISecurityPolicy)initialData[2]);

      // The button panel is built only after the policy panel has been filled, so a property
      // change that arrives earlier finds okButton null and leaves OK disabled.
      contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
      contentPane.revalidate();
  }

  public List getSelectedList() {
    if (nodeSelPane != null) {
      return nodeSelPane.getSelectedList();
    } else {
      return nodeModelList;
    }
  }

  public void dispose() {
    parent = null;
    super.dispose();
  }

  public boolean isDirty() {
    return securityPolicyPanel.isDirty();
  }
  
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source == okButton) {
      // An empty selection keeps the dialog open and leaves ok false.
      if (getSelectedList().size() == 0) {
        ErrorMsg.displayError(this, NEMC.EID_NO_APPLICABLE_NODES_SELECTED);
        return;
      }
      ok = true;
      dispose();
    } else if (source == cancelButton) {
      dispose();
    }
  }

  public boolean ok() {
    return ok;
  }

  public ISecurityPolicy getSecurityPolicy() {
    return securityPolicyPanel.getSecurityPolicy();
  }
 
  public boolean isMinChangedCharsInPwdDirty() {
    return securityPolicyPanel.isMinChangedCharsInPwdDirty();
  }

  private JPanel getButtonPanel() {
    // Allocate the button panel
    JPanel buttonPanel = new JPanel();

    // Allocate the ok button
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    buttonPanel.add(okButton = makeActionButton("OK"));
    okButton.setEnabled(false);

    buttonPanel.add(cancelButton = makeActionButton("Cancel"));
    buttonPanel.add(new CSHelpButton(NetCSHelpConst.SecurityPolicyEditDialog));

    // Return the button panel
    return buttonPanel;
  }

  /**
   * Any property change, from any source, enables OK, and nothing here disables it again.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if(okButton != null) {
      okButton.setEnabled(true);
    }
  }

  private JButton makeActionButton(String label) {
    JButton button = new JButton(label);
    button.addActionListener(this);
    return button;
  }
  
    private static final SDebug db = new SDebug("SecurityPolicyEditDialog");
  
}
