/*
 * Asks for the connected key's password, or in change mode also for a new password and its
 * confirmation, as a JIDE StandardDialog built from the banner, content and button panels this
 * class returns. The constructor fixes the mode, size, title and field layout. OK copies the field
 * contents into the string fields, Cancel blanks them, and callers read getPassword,
 * getNewPassword and isPasswordIdentically after the dialog closes. In entry mode, a
 * forgot-password link runs a reset through ExecuteCommand and can close this dialog as affirmed
 * by itself.
 */
package de.garnetec.keytool.gui.dialog;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideButton;

import de.garnetec.dcf.execute.ExecuteCommand;
import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * Dialog to enter the password of the connected key <p> 
 * or to change it <p> 
 */
public class PasswordDialog extends StandardDialog {
		
    public Translation translation;
    
    String password =  "";
    String newPassword =  "";
    String confirmNewPassword =  "";
    
	JPasswordField passwordField = new JPasswordField("");
	JPasswordField newPasswordField = new JPasswordField("");
	JPasswordField confirmNewPasswordField = new JPasswordField("");
	JLabel labelPassword = new JLabel();
	JLabel labelNewPassword = new JLabel();
	JLabel labelConfirmNewPassowrd = new JLabel();
	
	JPanel contentPanel = new JPanel();
	/**
	 * Selects between the two modes and is read by the title, the layout, the banner and the
	 * button panel, so it is assigned before initContentPanel runs.
	 */
	boolean changePassword = false;
		
	DownloadDataIf downloadData;
	
    /**
     * Constructor with translation
     * 
     * @param translation
     * 			translation
     * @param changePassword
     * 			Boolean if change password is true
     * @param downloadData
     * 			data interface for actual connected key for getting serialnumber
     */
	public PasswordDialog(Translation translation, boolean changePassword, DownloadDataIf downloadData){
		// Resize for changePassword
		int addOn = 0;
		// The 46 extra pixels match the extra height that initContentPanel gives the content panel
		// for the two added rows; the dialog goes from 200 to 246 pixels high.
		if ( changePassword){
			addOn = 46;
		}
		
		this.translation = translation;
    	setPreferredSize(new Dimension(600, 200 + addOn));         	

    	this.changePassword = changePassword;
    	this.downloadData = downloadData;
    	
    	// Runs last because it reads translation, changePassword and downloadData, all assigned
    	// above; a null downloadData throws in initTitle.
    	initContentPanel();
    }
    
    public String getPassword(){
    	return this.password;
    }
    
    public boolean isPasswordIdentically(){
    	// Compares the new and confirmed entries; in entry mode or after Cancel both are empty, so
    	// it returns true.
    	return newPassword.equals(confirmNewPassword);
    }
    
    public String getNewPassword(){
    	return newPassword;
    }
    
	/**
	 * Create banner /register panel
	 */
	public JComponent createBannerPanel() {
		BannerPanel bannerPanel;
		
		if ( changePassword){
	    	bannerPanel =
	            new BannerPanel(translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE"),
	            		        translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_MSG"));
		}
		else{
	    	bannerPanel =
	            new BannerPanel(translation.getString("KEYTOOL_COMMON_PASSWORD_TITLE"),
	            		        translation.getString("KEYTOOL_COMMON_PASSWORD_MSG"));		
		}
        bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        return bannerPanel;
	}
	
    /**
     * Create button panel with OK and Cancel button
    */
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        final PasswordDialog dialog = this;

        JButton buttonOK = new JButton("OK");

        JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));

        buttonOK.setAction(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                // The result is set and all three fields are read before dispose, so the typed
                // text is still available from the string fields after the dialog is gone.
                dialog.setDialogResult(RESULT_AFFIRMED);
                
                password = new String(passwordField.getPassword());
                newPassword = new String(newPasswordField.getPassword());
                confirmNewPassword = new String(confirmNewPasswordField.getPassword());
                
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
            public void actionPerformed(ActionEvent e) {
                dialog.setDialogResult(RESULT_CANCELLED);
                
                // After Cancel, getPassword and getNewPassword return the empty string instead of
                // earlier input.
                password = "";
                newPassword = "";
                confirmNewPassword = "";
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        buttonPanel.addButton(buttonCancel, ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
    
        // The forgot-password link exists only in entry mode and sits in the button panel's help
        // slot.
        if ( !changePassword){
            JideButton buttonHyperlink = new JideButton(translation.getString("PASSWORD_FORGOT_PASSWORD"));  
            buttonHyperlink.getFont();
            buttonHyperlink.setButtonStyle(JideButton.HYPERLINK_STYLE);
            buttonHyperlink.setOpaque(false);       
            buttonHyperlink.setPreferredSize(new Dimension(0, 20));
            buttonHyperlink.setHorizontalAlignment(SwingConstants.LEADING);          
            buttonHyperlink.setRequestFocusEnabled(true);
            buttonHyperlink.setFocusable(true);          
            buttonHyperlink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            buttonHyperlink.setForeground(Color.BLUE);
            buttonPanel.addButton(buttonHyperlink, ButtonPanel.HELP);
        	
            buttonHyperlink.setAction(new AbstractAction(this.translation.getString("PASSWORD_FORGOT_PASSWORD"))
            {
        		public void actionPerformed( java.awt.event.ActionEvent e )
        		{
        				ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(translation.getString("PASSWORD_RESET_KEY_TITLE"), translation.getString("PASSWORD_RESET_KEY"), 
        						IconHandling.getInstance().getFunctionPasswordChange(2, false), translation);
        				forgotPasswordDialog.pack();
        	    		forgotPasswordDialog.setLocationRelativeTo(contentPanel);
        				forgotPasswordDialog.setVisible(true);
        				
        				try{
        					boolean success = false;
        					String msg = "";
        					String title = "";
        					// Nothing runs unless the reset dialog was affirmed; the chosen input
        					// type only decides which executeCommands overload and which message
        					// keys are used.
        					if ( forgotPasswordDialog.getDialogResult() == RESULT_AFFIRMED){
        						// Normal key
        						if ( forgotPasswordDialog.isFileInputSelected()){
            						// With file input, the entered data is treated as a file path;
            						// otherwise the raw string goes to the String overload.
            						success = ExecuteCommand.executeCommands(contentPanel, translation, downloadData, new File(forgotPasswordDialog.getData()));
            						title = "SUPPORT_DCF_EXECUTED_OK_TITLE";
            						msg = "SUPPORT_DCF_EXECUTED_OK_MSG";
        						}
        						else{
        						// Multiple key possible
            						success = ExecuteCommand.executeCommands(contentPanel, translation, downloadData, forgotPasswordDialog.getData());
            						title = "SUPPORT_DCF_KEY_EXECUTED_OK_TITLE";
            						msg = "SUPPORT_DCF_KEY_EXECUTED_OK_MSG";
        						}
        						
                    			// When executeCommands returns false without throwing, no message
                    			// appears and this dialog stays open.
                    			if ( success){
                    				JideOptionPane.showMessageDialog(contentPanel.getRootPane(), translation.getString(msg), 
                    						translation.getString(title), JOptionPane.INFORMATION_MESSAGE);
                    				
                    				// Closes this dialog as affirmed without reading the password
                    				// field, so getPassword still returns its earlier value, the
                    				// empty string if OK was never pressed; the dialog is hidden
                    				// here but not disposed.
                    				setDialogResult(RESULT_AFFIRMED);                			
                    				setVisible(false);                			          			
                    			}        					            				            		
        					}

        				}
        				catch (KeyToolException ex) {

        					// The exception's message serves as a translation key for the error
        					// text.
        					JideOptionPane.showMessageDialog(contentPanel.getRootPane(), translation.getString(ex.getMessage()),
        							translation.getString("KEYTOOL_COMMON_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);

        					ex.printStackTrace();
        				}        								
        		}
            });            
        }
        
        buttonPanel.setSizeConstraint(0);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        
        // OK is both the default button and the default action, and the Cancel action is the
        // default cancel action, so default confirm and cancel run the same code as the buttons.
        getRootPane().setDefaultButton(buttonOK);
        setDefaultAction(buttonOK.getAction());
        setDefaultCancelAction(buttonCancel.getAction());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        return buttonPanel;
    }
    
    
	private void initContentPanel(){
		initTitle();
		
		// Set titles
		labelPassword.setText(translation.getString("KEYTOOL_COMMON_LABEL_PASSWORD"));
    	labelNewPassword.setText(translation.getString("KEYTOOL_COMMON_LABEL_NEW_PASSWORD"));
    	labelConfirmNewPassowrd.setText(translation.getString("KEYTOOL_COMMON_LABEL_CONFIRM_NEW_PASSWORD"));
		
		// The same 46-pixel addition as in the constructor, taking the content panel from 60 to
		// 106 pixels high to hold rows 1 and 2.
		int addOn = 0;
		if ( changePassword){
			addOn = 46;
		}
		
		
    	contentPanel.setLayout(new GridBagLayout());
    	contentPanel.setPreferredSize(new Dimension(200, 60 + addOn) );

    	passwordField.setPreferredSize(new Dimension(180, 20));
    	newPasswordField.setPreferredSize(new Dimension(180, 20));
    	confirmNewPasswordField.setPreferredSize(new Dimension(180, 20));
    	
    	// Labels sit in column 0 and fields in column 1; the password is always row 0, while the
    	// new and confirm rows 1 and 2 exist only in change mode.
    	contentPanel.add(labelPassword,    	        
    	        new GridBagConstraints(0, 0, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 4), 0, 0));
    	contentPanel.add(passwordField,
    	        new GridBagConstraints(1, 0, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    	
    	if ( changePassword){
	    	contentPanel.add(labelNewPassword,    	        
	    	        new GridBagConstraints(0, 1, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 4), 0, 0));
	    	contentPanel.add(newPasswordField,
	    	        new GridBagConstraints(1, 1, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
	    	
	    	contentPanel.add(labelConfirmNewPassowrd,    	        
	    	        new GridBagConstraints(0, 2, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 30, 2, 4), 0, 0));
	    	contentPanel.add(confirmNewPasswordField,
	    	        new GridBagConstraints(1, 2, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    	}
    	
    	contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));               	
    	
    }
    
    private void initTitle(){
    	String title = "";
    	
		if ( changePassword){
			title = translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE");
		}
		else{
			title = translation.getString("KEYTOOL_COMMON_ENTER_PASSWORD_TITLE");
		}         
        
        String keyType = "";
        // The first matching test decides the product name, so order matters for a key reporting
        // more than one kind; a key matching none of these tests gets PROD_DOWNLOADKEY_II.
        if (downloadData.isTISCompactKey_II()) {
            keyType = "PROD_TIS_COMPACT_II";
        }
        else if (downloadData.isInspectionkey()) {
            keyType = "PROD_INSPECTIONKEY";
        }
        else if (downloadData.isTISCompactKey_AETR()) {
            keyType = "PROD_TIS_COMPACT_AETR";
        }
        else if (downloadData.isTISCompactKey_III()) {
            keyType = "PROD_TIS_COMPACT_III";
        }        
        else if (downloadData.isWorkshopkey() || downloadData.isWorkshopkeyAETR()) {
            keyType = "PROD_CTC_II_WORKSHOPKEY";
        }
        else {
            keyType = "PROD_DOWNLOADKEY_II";
        }
        
        // For example, entry mode for an inspection key with serial 123 gives the translated
        // enter-password title, " - ", the inspection key product name, four spaces and "S/N:
        // 123".
        title += " - " + translation.getProdName(keyType);
      
        // Add serial number
        title += "    S/N: " + downloadData.getSerialNumber();   
        
        setTitle(title);
        
    }
        
    public JComponent createContentPanel() {
        // The panel is built once in the constructor, and every call returns that same instance.
        return contentPanel;
    }
}
