/*
 * About dialog built on a JIDE StandardDialog: a banner with title, message and icon, one OK
 * button, and a two-column grid listing modules. The constructor stores every input before
 * anything is shown, because the banner, content and button areas come from the create methods,
 * which read these fields. Module rows are filtered so that only complete entries appear.
 */
package de.garnetec.keytool.gui;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A dialog displaying information about the application and its modules
 * 
 */
class  AboutDialog 
	extends StandardDialog
{
	String iconUrl = "";
	String message = "";
	/**
	 * Each row is {icon key, name, value}: the icon and name go in the left label, the value in
	 * the right one.
	 */
	String[][] modules = new String[ 0 ][ 0 ];
	String title = "";
	
	/**
	 * Constructor.
	 * @param title - the title
	 * @param message - the message
	 * @param iconUrl - the icon url
	 * @param modules - the modules
	 */
	public AboutDialog(String title, String message, String iconUrl, String[][] modules)
	{
		super();
		this.title = title;
		this.message = message;
		this.iconUrl = iconUrl;
		// A null array keeps the empty default, leaving only the filler panel.
		if (modules != null)
		{
			this.modules = modules;
		}
	}

	/**
	 * The banner panel.
	 */
	public JComponent createBannerPanel() 
	{
		BannerPanel bannerPanel = 
			new BannerPanel(
					title, 
					message, 
					JideIconsFactory.getImageIcon(
							iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		return bannerPanel;
	}
	
	/**
	 * Create button panel.
	 */
	public ButtonPanel createButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();

		JButton buttonOK = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
		// OK sets dialog result 0 and hides the dialog without disposing it.
		buttonOK.setAction(new AbstractAction("OK") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setDialogResult(0);
				setVisible(false);
			}
		});

		buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);

		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createLineBorder (Color.green, 2));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		// Makes Enter press OK.
		getRootPane().setDefaultButton(buttonOK);
		setDefaultAction(buttonOK.getAction());
		
		return buttonPanel;
	};

	/**
	 * Create content panel.
	 */
	
	public JComponent createContentPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new GridBagLayout());
		
		JLabel label1;
		JLabel label2;
		int rowCount = 0;
		for (int i = 0; i < modules.length; i++)
		{
			// Rows with an empty icon key, name or value are skipped, and rowCount only grows for
			// rows shown; e.g. three rows with the middle one empty fill grid rows 0 and 1, and
			// the filler lands in row 2.
			if ((modules[i][0].length() > 0) && ((modules[i][1].length() > 0))
					&& (modules[i][2].length() > 0))
			{
				label1 = new JLabel(modules[i][1]);
				label1.setIcon(IconHandling.getInstance().getIcon(modules[i][0]));
				label2 = new JLabel(modules[i][2]);
				
				panel.add(label1, new GridBagConstraints(0, rowCount , 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
				panel.add(label2, new GridBagConstraints(1, rowCount , 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 4), 0, 0));
				rowCount ++;
			}
		}
		
		// The filler takes all extra height (weighty 1.0), keeping module rows at the top.
		panel.add(new JPanel(), new GridBagConstraints(1, rowCount, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		return panel;
	}
}
