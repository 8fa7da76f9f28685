package de.garnetec.keytool.modules.support;

import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * The Support panel.
 */
public class SupportPanel extends JPanel {

	/**
	 * the scrollpane of the textView
	 */
	JScrollPane scrollPane = new JScrollPane();

	/**
	 * contains the output log of the support functions
	 */
	JTextArea textArea = new JTextArea();

	/**
	 * the translation object
	 */
	Translation translation;

	/**
	 * The support controler
	 */
	SupportCtrl ctrl;

	/**
	 * Standard constructor that takes the translation that should be used for
	 * the localized strings.
	 * 
	 * @param translation
	 *            the translations
	 */
	public SupportPanel(Translation translation) {
		this.translation = translation;
		init();
	}

	/**
	 * @param layout
	 * @param isDoubleBuffered
	 * @param translation
	 */
	public SupportPanel(LayoutManager layout, boolean isDoubleBuffered,
			Translation translation) {
		super(layout, isDoubleBuffered);
		this.translation = translation;
		init();
	}

	/**
	 * @param layout
	 * @param translation
	 */
	public SupportPanel(LayoutManager layout, Translation translation) {
		super(layout);
		this.translation = translation;
		init();
	}

	/**
	 * @param isDoubleBuffered
	 * @param translation
	 */
	public SupportPanel(boolean isDoubleBuffered, Translation translation) {
		super(isDoubleBuffered);
		this.translation = translation;
		init();
	}

	/**
	 * initializes this panel
	 */
	private void init() {
		// Every constructor ends up here, so the layout passed to a constructor is always replaced
		// by this GridBagLayout.
		super.setLayout(new GridBagLayout());
		super.setBackground(Color.white);
		textArea.setToolTipText("");
		textArea.setEditable(false);
		// Replaces the scroll pane created at field initialisation so that the text area becomes
		// its viewport view; the earlier instance is never added.
		scrollPane = new JScrollPane(textArea);
		// The viewport background is set separately because the area it shows outside the text
		// area would otherwise not follow the panel's white background.
		scrollPane.getViewport().setBackground(Color.WHITE);
		scrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		/* add the scrollPane with the textView to this main panel */
		super.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		/* create and add a transparent dummy panel below the text view */
		JPanel dummyPanel = new JPanel();
		dummyPanel.setOpaque(false);
		// A weighty of 0.0 keeps this row at its natural height, so all extra vertical space goes
		// to the scroll pane above with weighty 1.0.
		super.add(dummyPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		this.textArea.removeAll();
		super.setVisible(true);
	}

	/**
	 * Sets the translation for this panel
	 * 
	 * @param translation
	 *            the translation of messages and tabletitles
	 */
	public void setTranslation(Translation translation) {
		this.translation = translation;
	}

	/**
	 * Clears the text field
	 */
	public void clearText() {
		this.textArea.setText("");
	}

	/**
	 * Adds a new msg to the textView
	 */
	public void appendText(String text) {
		this.textArea.append(text);
		// Appending does not scroll the view to the new text; the caret position of the text area
		// decides what stays visible.
		invalidate();
	}

	/**
	 * Enables or disables the log field
	 * 
	 * @param logAvailable
	 *            true for enabling the field
	 */
	public void setLogEnabled(boolean logAvailable) {
		this.textArea.setEnabled(logAvailable);
	}
}
