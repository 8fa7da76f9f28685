/*
 * Dialog that shows a log in a read-only, scrollable text area below a banner, closed with one OK
 * button. Callers append lines with addString or addStrings and empty the area with clearText. The
 * text area lives as long as the dialog, so text is kept between showings until cleared.
 */
package de.garnetec.keytool.gui;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class CardReaderLog
	extends StandardDialog
{
	String iconUrl = "";
	String message = "";
	JTextArea textArea = new JTextArea();
	String title = "";
	
	
	/**
	 * Constructor.
	 */
	public CardReaderLog(String title, String message, String iconUrl)
	{
		super();
		this.title = title;
		this.message = message;
		this.iconUrl = iconUrl;
		// Log text can be read and selected but not typed into.
		textArea.setEditable(false);
	}
	
	/** adds a new message to the list
	 * 
	 * @param msg
	 */
	public void addString(String msg)
	{
		// Each entry ends with a newline, so entries appear one per line.
		textArea.append(msg + "\n");
	}

	/** adds an array of strings to the list
	 * 
	 * @param text the text te add
	 */
	public void addStrings(ArrayList text)
	{
		for (int i = 0; i < text.size(); i ++)
		{
			// Elements are cast to String; any other type throws ClassCastException.
			textArea.append((String) text.get(i) + "\n");
		}
	}
	
	/** clears the text area */
	public void clearText()
	{
		// Null empties the area.
		textArea.setText(null);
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
		buttonOK.setAction(new AbstractAction("OK") {
			private static final long serialVersionUID = 1L;

			// OK stores result 0 and hides the dialog; the text stays.
			public void actionPerformed(ActionEvent e) {
				setDialogResult(0);
				setVisible(false);
			}
		});

		buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);

		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createLineBorder (Color.green, 2));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		getRootPane().setDefaultButton(buttonOK);
		setDefaultAction(buttonOK.getAction());
		
		return buttonPanel;
	};
	
	/**
	 * Create content panel.
	 */
	
	public JComponent createContentPanel()
	{
		// The scroll pane wraps the shared text area, so long logs scroll.
		JScrollPane jScrollPane = new JScrollPane(textArea);

		return jScrollPane;
	}
}
