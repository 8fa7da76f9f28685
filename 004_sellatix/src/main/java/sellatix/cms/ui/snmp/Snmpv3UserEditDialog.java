/*
 * Modal dialog for changing an existing SNMPv3 remote user's protocols and passwords. It embeds a
 * Snmpv3UserDetailsPanel in edit mode. setSelectedUser must run before OK is pressed, since both
 * validation and the save read the user it stores. OK validates through validateEditCriteria and,
 * on success, builds a new SnmpV3ProxyUser and hands it to the current SNMP model of the proxy
 * pane; Cancel just closes the dialog.
 */
package sellatix.cms.ui.snmp;

import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.SnmpV3PassKey;
import sellatix.cms.model.SnmpV3ProxyUser;
import sellatix.cms.ui.Pane;
import sellatix.util.SDebug;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Snmpv3UserEditDialog extends UDialog implements ActionListener 
{

    /** 
     * Convenience method that can be used to create
     * a SNMPv3 Proxy User Edit Dialog.
     */
    public static Snmpv3UserEditDialog instance(Pane parent, Object context ) {
        // The context is later cast to SnmpProxyPane in initContentPane, so callers must pass one.
        Frame frame = JOptionPane.getFrameForComponent(parent);
        Snmpv3UserEditDialog dlg = new Snmpv3UserEditDialog(frame,EDIT_TITLE, context);
        return dlg;
    }

    private Snmpv3UserEditDialog(Frame parent, String title, Object context) 
    {

        super(parent, title, true, context);
    }

    /**
     *  Builds the user details and button panels for the given proxy pane.
     */
    protected void initContentPane(JPanel panel, Object context) 
    {
        ok = false;
	// proxyPane is taken from the context before the details panel is built, because that panel
	// needs it.
	proxyPane = (SnmpProxyPane)context;
	snmpModel = proxyPane.getCurrentGneSnmpModel();
      	panel.add(getCreatePanel(), BorderLayout.CENTER);
	setSize(new Dimension(440, 210));
	panel.add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     *  Cleans up the resources associated with the Snmpv3UserEditDialog.
     */
    public void dispose() 
    {
        parent = null;
        super.dispose();
    }

    /**
     *  Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent ev) 
    {
        Object src = ev.getSource();

        if (src == okButton) {
            try {
                // ok() runs before the flag is set and the dialog closes, so an exception thrown
                // from it skips both and leaves the dialog open with the flag false.
                if (apply()) {
                    ok();
                    ok = true;
                    dispose();
                }
            } catch (Exception e) {
                db.printStackTrace(e);
            }
        } else if (src == cancelButton) {
            dispose();
        } 
    }

    protected boolean apply() throws Exception 
    {
	return validateFields();
    }

    private void ok() 
    {
	SnmpV3PassKey authKey = userPanel.getAuthPassKey();
        SnmpV3PassKey  privKey = userPanel.getPrivPassKey();

        // If no Password is entered for AuthKey
        if ((null == authKey.getPwd()) ||
            (0 == authKey.getPwd().length()) )
        {
            // A blank password means no change: the stored user's key bytes and their length are
            // reused with an empty password and a false flag, instead of a key built from new
            // input.
            authKey= new SnmpV3PassKey(sUser.getAuthKey().getKey(), 
                                  sUser.getAuthKey().getKey().length,
                                  new String(""), 
                                  false);
        }

         // If no Password is entered for PrivKey
         if ((null == privKey.getPwd()) ||
             (0 == privKey.getPwd().length()) )
         {
            // The same rule applies to the privacy key.
            privKey= new SnmpV3PassKey(sUser.getPrivKey().getKey(), 
                                  sUser.getPrivKey().getKey().length,
                                  new String(""), 
                                  false);
         }

         // The engine comes from the stored user, so an edit never moves a user to another engine.
         SnmpV3ProxyUser user = new SnmpV3ProxyUser(authKey,
                                      userPanel.getAuthProtocol(),
                                      "",
                                      privKey,
                                      userPanel.getPrivProtocol(),
                                      userPanel.getUserName(),
                                      sUser.getEngine());

        // A failed save is reported to the user and the dialog stays open.
        try {
            proxyPane.getCurrentGneSnmpModel().setSnmpV3UserWrapper(user);
        } catch (Exception ex) 
        {
             if(db.on())
                   db.printStackTrace(ex);          
             JOptionPane.showMessageDialog(this, "Unable to save the user changes.",
                                           EDIT_TITLE, JOptionPane.ERROR_MESSAGE);
             throw new RuntimeException(ex);
        }
    }

    public String getUserName() 
    {
	return userPanel.getUserName();
    }

    public SnmpV3PassKey getAuthPassKey() 
    {
	return userPanel.getAuthPassKey();
    }

    public SnmpV3PassKey getPrivPassKey() 
    {
	return userPanel.getPrivPassKey();
    }

    public int getAuthProtocol() 
    {
	return userPanel.getAuthProtocol();
    }

    public int getPrivProtocol() 
    {
	return userPanel.getPrivProtocol();
    }

    private JPanel getCreatePanel() 
    {
       // Edit mode (false) means no security level combo, and setSelectedUser later disables the
       // name combo.
       userPanel = new Snmpv3UserDetailsPanel("Remote User Details", proxyPane, false);
       return userPanel;
    }
        
    private JPanel getButtonPanel() 
    {
        JPanel panel = new JPanel();

        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        panel.add(okButton = makeActionButton("OK"));
        panel.add(cancelButton = makeActionButton("Cancel"));
        return panel;
    }
        
    private JButton makeActionButton(String label) 
    {
        JButton button = new JButton(label);

        button.addActionListener(this);
        return button;
    }

    private boolean validateFields()
    {
         // Compares the panel's choices with the protocols of the user stored by setSelectedUser.
         return userPanel.validateEditCriteria(sUser);
    }

    public void setSelectedUser(SnmpV3ProxyUser user)
    {
       setTitle(EDIT_TITLE);
       sUser = user;
       // Passing true shows the user's name and leaves both protocol combos editable.
       userPanel.setSelectedItem(user, true);
    }

    public static final String EDIT_TITLE = "Edit User";
    public static final int SNMP_USER_MIN_CHARS = 8;
    

    private JButton cancelButton;
    private JButton okButton;
    private Pane parent;
    private Snmpv3UserDetailsPanel userPanel;
    private SnmpV3ProxyUser sUser = null;
    private SnmpProxyPane proxyPane;
    protected  ISnmpModel snmpModel;
    private boolean ok = false;

    private static final SDebug db = new SDebug("Snmpv3UserEditDialog");
}
