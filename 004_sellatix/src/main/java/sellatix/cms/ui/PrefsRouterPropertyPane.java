package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.BooleanPropertyEditor;
import sellatix.util.gui.PasswordPropertyEditor;
import sellatix.util.gui.StringPropertyEditor;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Pane for an optional router login and the skip LMP flag; the password is stored through the
 * confirm editor using the username as its encryption key.
 */
public class PrefsRouterPropertyPane extends AbstractPrefsPropertyPane
{
    private static final SDebug db = new SDebug("PrefsRouterPropertyPane");
    private AbstractPropertySheet parentSheet;
    private StringPropertyEditor userFld = null;
    private JPasswordField passFld = null;
    private PasswordPropertyEditor confirmFld = null;
    private BooleanPropertyEditor skipLmpConfigChb = null;
    
    // listener to clear the confirm password
    private DocumentListener pwdListen = new DocumentListener() {
        public void changedUpdate(DocumentEvent e)
        {
            confirmFld.setValue("");
        }

        public void insertUpdate(DocumentEvent e)
        {
            confirmFld.setValue("");            
        }

        public void removeUpdate(DocumentEvent e)
        {
            confirmFld.setValue("");
        }       
    };
    
    public PrefsRouterPropertyPane(String aName, AbstractPropertySheet aPane,
      Preferences prefs)
    {
        super(aName, aPane, prefs);
        parentSheet = aPane;
        try
        {
            initialize();
        }
        catch (Exception e)
        {
            db.printStackTrace(e);
        }
    }
    
    /* (non-Javadoc)
     * @see sellatix.util.gui.AbstractPropertyPane#onValidate(java.awt.Container)
     */
    protected boolean onValidate(Container cont)
    {
        // if either the username or password field is empty, but not both
        if((((String)userFld.getValue()).length() > 0) != (passFld.getPassword().length > 0))
        {
            JOptionPane.showMessageDialog(this,
                "In order to set a different login for routers, both username " +
                "and password must be specified");
            return false;
        }
        // if the 2 passwords don't match
        else if(!Arrays.equals(passFld.getPassword(), confirmFld.getFieldText()))
        {
            JOptionPane.showMessageDialog(this,
                "The two passwords do not match.");
            
            // blank out the password fields
            passFld.setText("");
            confirmFld.setValue("");
            return false;
        }
        else return true;
    }
    
    /* (non-Javadoc)
     * @see sellatix.util.gui.AbstractPropertyPane#store()
     */
    public void store()
    {
        // if username is no longer blank
        if(((String)userFld.getValue()).length() > 0)
        {
            // set this setting to true
            prefs.setBoolean("ctc.router", "useRouterLogin", true);
            
            // set the encryption key for the confirm field
            confirmFld.setEncryptionKey((String)userFld.getValue());
            
            // store the username
            store("ctc.router", "username", userFld);
            
            // store the confirm password (although we are going to using
            // passFld to set user input and retrieve copy with confirm fld
            store("ctc.router", "password", confirmFld);
        }
        // if username is blank, remove username and password entries
        else
        {
            // Each removal is followed by its own change event so listeners see that the router
            // login is gone.
            prefs.removeProperty("ctc.router", "username");
            prefs.firePropertyChange("username");
            prefs.removeProperty("ctc.router", "password");
            prefs.firePropertyChange("password");
            // set this setting to false
            prefs.setBoolean("ctc.router", "useRouterLogin", false);
            prefs.firePropertyChange("useRouterLogin");
        }
        
        // store skipLMP flag
        store("ctc.router", "skipLmp", skipLmpConfigChb);  
    }
    
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.PrefsRouterPropertyPane;
    }
    
    /* (non-Javadoc)
     * @see sellatix.util.gui.AbstractPropertyPane#load()
     */
    public void load()
    {
        // load skipLMP flag
        load("ctc.router", "skipLmp", skipLmpConfigChb);

        // load username from the perfs
        load("ctc.router", "username", userFld);
        
        // if we have a username
        if(((String)userFld.getValue()).length() > 0)
        {
            // set the confirm field's encryption key to the current username
            confirmFld.setEncryptionKey((String)userFld.getValue());
            
            // load the confirm field
            load("ctc.router", "password", confirmFld);
            
            // and copy the value over to the password field (but make sure
            // the listener is deactivated while we do that
            passFld.getDocument().removeDocumentListener(pwdListen);
            passFld.setText(new String(confirmFld.getFieldText()));
            passFld.getDocument().addDocumentListener(pwdListen);
        }
        // otherwise clear the fields
        else
        {
            passFld.setText("");
            confirmFld.setValue("");
        }
    }
    
    private void initialize() throws Exception
    {
        // Absolute layout: each child below gets explicit location and size.
        setLayout(null);
        
        // the skipLMP flag
        skipLmpConfigChb =
          new BooleanPropertyEditor("Skip automatic LMP configuration on routers");
        skipLmpConfigChb.setLocation(15, 15);
        skipLmpConfigChb.setSize(370, 20);
        add(skipLmpConfigChb);
        
        // the panel of login settings
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel userPassPanel = new JPanel(gbl);
        userPassPanel.setSize(370, 100);
        userPassPanel.setBorder(
          BorderFactory.createTitledBorder("Router login " +
            "(leave blank to use default CTC login)"));
        
        // labels for the suernmae and password fields
        JLabel userLabel = new JLabel("Username:");
        JLabel passLabel = new JLabel("Password:");
        JLabel confirmLabel = new JLabel("Confirm password:");
        
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridwidth = 1;
        gbl.setConstraints(userLabel, gbc);
        gbl.setConstraints(passLabel, gbc);
        gbl.setConstraints(confirmLabel, gbc);
        
        userFld = new StringPropertyEditor("");
        passFld = new JPasswordField();
        passFld.getDocument().addDocumentListener(pwdListen);
        confirmFld = new PasswordPropertyEditor("");
        
        // setup constraints for the fields
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(userFld, gbc);
        gbl.setConstraints(passFld, gbc);
        gbl.setConstraints(confirmFld, gbc);

        // add the components to the router login panel
        userPassPanel.add(userLabel);
        userPassPanel.add(userFld);
        userPassPanel.add(passLabel);
        userPassPanel.add(passFld);
        userPassPanel.add(confirmLabel);
        userPassPanel.add(confirmFld);
        
        userPassPanel.setLocation(15, 50);
        add(userPassPanel);        
        
        // Load before wiring editor notification, and reset Apply last, so the initial fill does
        // not mark the sheet changed.
        load();
        notifyAllPropertyEditors(this);
        
        parentSheet.resetApply();
    }
}
