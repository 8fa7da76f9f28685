/*
 * Collects an SNMPv3 user's name, an optional security level, authentication and privacy protocols
 * and their passwords, and checks them before a caller saves them. refreshUserList loads into an
 * editable combo box the names of known remote users that belong to one engine. Choosing or typing
 * a matching name sets userExists, and choosing one loads that user's protocols and locks them
 * through setSelectedItem. actionPerformed keeps the protocol combos and password fields
 * consistent, while validateUserAttr (create) and validateEditCriteria (edit) enforce the length
 * rules. getAuthPassKey and getPrivPassKey wrap the typed passwords in SnmpV3PassKey objects.
 */
package sellatix.cms.ui.snmp;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.SnmpV3EngineContainer;
import sellatix.cms.model.SnmpV3PassKey;
import sellatix.cms.model.SnmpV3ProxyUser;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.SnmpUtil;
import sellatix.util.gui.SnmpV3RowComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * An interface to provide the User name, Security Level,
 * Authentication Protocol, Authentication Password,
 * Encryption Protocol, Encryption Password for SNMPv3
 * Configuration.
 *
 */
public class Snmpv3UserDetailsPanel extends JPanel implements ActionListener, FocusListener
{

    /**
     * The create flag decides whether the security level combo is built and which validation
     * applies; both user lists are created before createAttrsPanel runs because it ends by calling
     * refreshUserList.
     */
    public Snmpv3UserDetailsPanel(String title, SnmpProxyPane parent, boolean create) 
    {
	this.parentPane = parent;
	this.isCreate = create;
	remoteUsers = new ArrayList();
	remoteUsersForThisClient = new ArrayList();
	add(createAttrsPanel(title), BorderLayout.CENTER);
    }

    /**
     * Clears both lists and the name combo. For a non-null engine it takes the parent pane's
     * remote users and keeps, in remoteUsersForThisClient and in the combo, only those whose
     * engine equals the given one. With null the combo stays empty, and in every case no name is
     * left selected and both protocols return to their first entry.
     */
    public void refreshUserList(SnmpV3EngineContainer engine)
    {
	remoteUsers.clear();
	remoteUsersForThisClient.clear();
	nameCB.removeAllItems();
	if(null != engine) {
	    remoteUsers = parentPane.getSnmpv3RemoteUsers();
	    for(int i = 0; i < remoteUsers.size(); i++) {
		SnmpV3ProxyUser free_user = (SnmpV3ProxyUser)remoteUsers.get(i);
		if(free_user.getEngine().equals(engine)) {
		    nameCB.addItem(free_user.getuserName());
		    remoteUsersForThisClient.add(free_user);
		}
	    }
	}
	nameCB.setSelectedIndex(-1);
	authProtocolCB.setSelectedIndex(0);
	privProtocolCB.setSelectedIndex(0);
    }

    private JPanel createAttrsPanel(String title) 
    {
	JPanel panel = new JPanel();

	panel.setBorder(BorderFactory.createTitledBorder(title));

	JPanel fieldsPanel = new JPanel();
	fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));

	JPanel panel1 = new JPanel();
	panel1.setLayout(new GridLayout(0, 2, MARGIN, MARGIN));
	panel1.add(createLabel("User Name:", 70, 20));
	panel1.add(nameCB = new SnmpV3RowComboBox());
	nameCB.setSelectedIndex(-1);
	nameCB.setEditable(true);
	nameCB.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    // A name that matches a known user for this engine loads that user's protocols and
		    // locks them; any other name unlocks both protocol combos and resets them to their
		    // first entry.
		    userExists = false;
		    String newUserName = (String)nameCB.getSelectedItem();
		    for(int i = 0; i < remoteUsersForThisClient.size(); i++) 
		    {
			SnmpV3ProxyUser free_user = (SnmpV3ProxyUser)remoteUsersForThisClient.get(i);
			String userName = free_user.getuserName();
			if(userName.equals(newUserName)) {
			    setSelectedItem(free_user, false);
			    userExists = true;
			    break;
			}
		    }
		    if(!userExists) {
			authProtocolCB.setEnabled(true);
			privProtocolCB.setEnabled(true);
			authProtocolCB.setSelectedIndex(0);
			privProtocolCB.setSelectedIndex(0);
		    }
		}
	      });
	nameCB.addFocusListener(this); 

        //Key listener for the ComboBox Editor
        KeyListener keyListener = new KeyListener() 
        {
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) { }
            public void keyReleased(KeyEvent e) 
            {
               
                // Repeats the match on each released key, but only sets the flag and unlocks the
                // protocols for unknown names; it does not load the matching user's settings.
                userExists = false;
                String newUserName = (String)nameCB.getSelectedItem();
                for(int i = 0; i < remoteUsersForThisClient.size(); i++) 
                {
                    SnmpV3ProxyUser free_user = (SnmpV3ProxyUser)remoteUsersForThisClient.get(i);
                    String userName = free_user.getuserName();
                  
                    if(userName.equals(newUserName)) 
                    {
                        userExists = true;
                        break;
                    }
                }

                if(!userExists) 
                {
                    authProtocolCB.setEnabled(true);
                    privProtocolCB.setEnabled(true);
                    authProtocolCB.setSelectedIndex(0);
                    privProtocolCB.setSelectedIndex(0);
                }
            }
        };

        nameCB.addKeyListener(keyListener);

	if(isCreate) {
	    panel1.add(createLabel("Security Level:", 70, 20));
	    panel1.add(secLevelCB = new JComboBox(SnmpUtil.securityLevel));
	    // Drops the first security level from this combo's choices, so the first remaining level
	    // becomes the default.
	    secLevelCB.removeItemAt(0);
	    secLevelCB.setSelectedIndex(0);
	    secLevelCB.addActionListener(this);
	}

	panel1.setBorder(BorderFactory.createTitledBorder(""));
	fieldsPanel.add(panel1);
	 
	JPanel panel2 = new JPanel();
	panel2.setLayout(new GridLayout(0, 2, MARGIN, MARGIN));
	panel2.add(createLabel("Protocol:", 70, 20));
	panel2.add(authProtocolCB = new JComboBox(SnmpUtil.authProtocol));
	authProtocolCB.setSelectedIndex(0);
	authProtocolCB.addActionListener(this);
	panel2.add(createLabel("Password:", 70, 20));
	panel2.add(authKeyTF = new JPasswordField(20));
	authKeyTF.setEnabled(false);
	panel2.setBorder(BorderFactory.createTitledBorder("Authentication"));
	fieldsPanel.add(panel2);
	 
	JPanel panel3 = new JPanel();
	panel3.setLayout(new GridLayout(0, 2, MARGIN, MARGIN));
	panel3.add(createLabel("Protocol:", 70, 20));
	panel3.add(privProtocolCB = new JComboBox(SnmpUtil.privProtocol));
	privProtocolCB.setSelectedIndex(0);
	privProtocolCB.addActionListener(this);
	panel3.add(createLabel("Password:", 70, 20));
	panel3.add(privKeyTF = new JPasswordField(20));
	privKeyTF.setEnabled(false);
	panel3.setBorder(BorderFactory.createTitledBorder("Privacy"));
	fieldsPanel.add(panel3);
	 
	panel.add(fieldsPanel);

	// Runs last because it resets both protocol combos, which exist only after their sections have
	// been built.
	this.refreshUserList(null);
	return panel;
    }

    /**
     * The stored protocol number is used directly as an array index, so numbers double as combo
     * positions.
     */
    public Attribute convertAuthProto(int protocol) 
    {
	return SnmpUtil.authProtocol[protocol];
    }

    public Attribute convertPrivProto(int protocol) 
    {
	return SnmpUtil.privProtocol[protocol];
    }

    private JLabel createLabel(String text, int width, int height) 
    {
	JLabel label = new JLabel(text);

	label.setPreferredSize(new Dimension(width, height));
	return label;
    }

    public String getAuthKey() 
    {
       return authKeyTF.getText();
    }

    public String getPrivKey() 
    {
       return privKeyTF.getText();
    }

    /**
     * Returns an empty string when nothing is selected, so the length checks need no null test.
     */
    public String getUserName() 
    {
        if ( nameCB.getSelectedItem() ==null )
            return "";

        return (String) nameCB.getSelectedItem();
    }

    /**
     * Usable only when the panel was built in create mode, because secLevelCB is created only
     * then.
     */
    public int getSecurityLevel() 
    { 
	return ((Attribute)secLevelCB.getSelectedItem()).getValue();
    }

    public int getAuthProtocol() 
    {
	return ((Attribute)authProtocolCB.getSelectedItem()).getValue();
    }

    public int getPrivProtocol() 
    {
	return ((Attribute)privProtocolCB.getSelectedItem()).getValue();
    }

    /**
     * Pairs the typed password with a new 20-byte array, 0 and true; Snmpv3UserEditDialog.ok()
     * tests getPwd() for emptiness to decide whether to keep the stored key instead.
     */
    public SnmpV3PassKey getAuthPassKey()
    {
	String authKey = getAuthKey();
	byte[] bKey = new byte[20];
	SnmpV3PassKey authPassKey = new SnmpV3PassKey(bKey, 0, authKey, true);
	return authPassKey;
    }

    public SnmpV3PassKey getPrivPassKey()
    {
	String privKey = getPrivKey();
	byte[] bKey = new byte[20];
	SnmpV3PassKey privPassKey = new SnmpV3PassKey(bKey, 0, privKey, true);
	return privPassKey;
    }

    /**
     * Index 0 in each protocol combo means no protocol. Turning authentication off clears its
     * password and forces privacy back to index 0. Turning privacy on forces authentication to
     * index 1 if it was off, so privacy is never chosen without authentication. These
     * setSelectedIndex calls re-enter this method for the other combo.
     */
    public void actionPerformed(ActionEvent ev) 
    {
	Object src = ev.getSource();

	if (src == authProtocolCB) 
        {
	    if (authProtocolCB.getSelectedIndex() > 0)
		authKeyTF.setEnabled(true);
	    else {
		authKeyTF.setEnabled(false);
		authKeyTF.setText("");
		privProtocolCB.setSelectedIndex(0);
		privKeyTF.setEnabled(false);
		privKeyTF.setText("");
	    }
	}
	else if (src == privProtocolCB) {
	    if(privProtocolCB.getSelectedIndex() > 0) {
		privKeyTF.setEnabled(true);
		if(authProtocolCB.getSelectedIndex() == 0)
		    authProtocolCB.setSelectedIndex(1);
		authKeyTF.setEnabled(true);
	    }
	    else {
		privKeyTF.setEnabled(false);
		privKeyTF.setText("");
	    }
	}
    } 

    public void focusGained(FocusEvent e) 
    {

    }

    public void focusLost(FocusEvent e) 
    {  
       // Unlike the item and key listeners, this check runs against every remote user from the
       // last refresh, not only those belonging to the current engine.
       if(e.getSource() == nameCB) {
            userExists = false;
	    String userName = (String)nameCB.getSelectedItem();
            for(int i = 0; i < remoteUsers.size(); i++) {
		SnmpV3ProxyUser free_user = (SnmpV3ProxyUser)remoteUsers.get(i);
		if(free_user.getuserName().equals(userName)) {
		    userExists = true;
		    break;
		}
	    }
	    if(!userExists) {
		authProtocolCB.setEnabled(true);
		privProtocolCB.setEnabled(true);
		authProtocolCB.setSelectedIndex(0);
		privProtocolCB.setSelectedIndex(0);
	    } 
	}  
    }

    /**
     * Only a new name is checked; a reused user passes as it is. For example, "admin" has 5
     * characters, below MIN_USER_LENGTH of 6, so the name error is shown. A password is checked
     * only when its protocol is not index 0, and it needs at least 8 characters.
     */
    public boolean validateUserAttr()
    {
	// Validate for Create operation
	if(isCreate && !userExists) {
	    
	    if (getUserName().length() < MIN_USER_LENGTH)
	    {
		ErrorMsg.displayError(this, NEMC.EID_SNMPV3_USERNAME_INVALID);
		return false;
	    }

	    if(authProtocolCB.getSelectedIndex() != 0) {
		if(getAuthKey().length() < MIN_PASSWORD_LENGTH) {
		    ErrorMsg.displayError(this, NEMC.EID_SNMPV3_AUTHPWD_INVALID);
		    return false;
		} 
	    }
	    if(privProtocolCB.getSelectedIndex() != 0) {
		if(getPrivKey().length() < MIN_PASSWORD_LENGTH) {
		    ErrorMsg.displayError(this, NEMC.EID_SNMPV3_ENCRYPPWD_INVALID);
		    return false;
		} 
	    }
	}
	return true;
    }

    /**
     * A password is required only when a protocol is chosen and its index differs from the user's
     * stored protocol number. For example, with a stored auth protocol of 1 and the combo still at
     * index 1, an empty password passes, while switching to index 2 requires at least 8
     * characters.
     */
    public boolean validateEditCriteria(SnmpV3ProxyUser selectedUser) 
    {
        boolean valid = true;
	// Validate for edit operation
	if(authProtocolCB.getSelectedIndex() != 0) {
	    if(authProtocolCB.getSelectedIndex() != selectedUser.getauthProtocol()) {
		if(getAuthKey().length() < MIN_PASSWORD_LENGTH) {
		    ErrorMsg.displayError(this, NEMC.EID_SNMPV3_AUTHPWD_INVALID);
		    return false;
		}
		if(privProtocolCB.getSelectedIndex() != 0) {
		    // If Authentication is set then validate Privacy
		    if(getPrivKey().length() < MIN_PASSWORD_LENGTH) {
			ErrorMsg.displayError(this, NEMC.EID_SNMPV3_ENCRYPPWD_INVALID);
			return false;
		    }
		}
	    }
	}

	if(privProtocolCB.getSelectedIndex() != 0) {
	    if(privProtocolCB.getSelectedIndex() != selectedUser.getprivProtocol()) {
		if(getPrivKey().length() < MIN_PASSWORD_LENGTH) {
		    ErrorMsg.displayError(this, NEMC.EID_SNMPV3_ENCRYPPWD_INVALID);
		    return false;
		}
	    }
	}
	return valid;
    }

    public boolean checkIfUserReUsed()
    {
	return userExists;
    }

    /**
     * Clears both passwords and shows the user's protocols, which triggers actionPerformed for
     * each combo. The enables that follow run after it and override its choices: false locks both
     * protocols, and in create mode both passwords, while true leaves them editable. In edit mode
     * the password fields keep the state that actionPerformed gave them.
     */
    public void setSelectedItem(SnmpV3ProxyUser user, boolean setUserNameCombo) 
    {
        if (setUserNameCombo)
	    nameCB.setSelectedItem(user.getuserName());
	authKeyTF.setText("");
	authProtocolCB.setSelectedItem(convertAuthProto(user.getauthProtocol()));
	privKeyTF.setText("");
	privProtocolCB.setSelectedItem(convertPrivProto(user.getprivProtocol()));
        nameCB.setEnabled(isCreate);
        if(isCreate) {
	    authKeyTF.setEnabled(setUserNameCombo);
	    privKeyTF.setEnabled(setUserNameCombo);
	}
	authProtocolCB.setEnabled(setUserNameCombo);
	privProtocolCB.setEnabled(setUserNameCombo);
    }

    private static final SDebug db = new SDebug("Snmpv3UserDetailsPane");
    static final int MARGIN = 5;

    static final int MIN_USER_LENGTH     = 6;
    static final int MIN_PASSWORD_LENGTH = 8;

    protected SnmpV3RowComboBox nameCB;
    protected JTextField authKeyTF;
    protected JTextField privKeyTF;
    protected JComboBox secLevelCB;
    protected JComboBox authProtocolCB;
    protected JComboBox privProtocolCB;

    private SnmpProxyPane parentPane;
    private boolean isCreate;
    /**
     * remoteUsers holds every remote user from the parent pane; remoteUsersForThisClient holds
     * only those for the engine given to the last refreshUserList call.
     */
    private ArrayList remoteUsers;
    private ArrayList remoteUsersForThisClient;     
    /**
     * Set by the name listeners when the entered name matches a known user, read by
     * validateUserAttr and returned by checkIfUserReUsed.
     */
    private boolean  userExists = false;

}
