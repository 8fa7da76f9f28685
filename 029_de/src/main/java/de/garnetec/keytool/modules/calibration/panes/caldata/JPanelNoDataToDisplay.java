package de.garnetec.keytool.modules.calibration.panes.caldata;

import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A titled panel that shows one message. Both the title and the message are given as keys and
 * translated when a translation is available.
 */
public class JPanelNoDataToDisplay extends JPanel {

	/**
	 * This constant is not named serialVersionUID, so Java serialization does not use it as the
	 * class version.
	 */
	private static final long SERIAL_VERSION = 1L;

	/**
	 * instance of the class providing translations.
	 */
	Translation translation = null;

	/**
	 * border with title.
	 */
	TitledBorder border = new TitledBorder("");

	/**
	 * string label to display the reminder message.
	 */
	JLabel messageLabel = new JLabel();

	/**
	 * layout manager.
	 */
	GridBagLayout layout = new GridBagLayout();
	private String title = "";
	private String message = "";

	/**
	 * constructor to build the gui.
	 * 
	 * @param inTranslation
	 *            instance of the class providing translations.
	 * @param inTitle
	 *            the title to display.
	 * @param inMessage
	 *            the message to display.
	 */
	public JPanelNoDataToDisplay(Translation inTranslation, String inTitle,
			String inMessage) {
		// Title and message must be stored before initLayout, because initLayout ends with
		// refreshTexts, which reads them.
		super();
		title = inTitle;
		message = inMessage;
		translation = inTranslation;
		initLayout();
	}

	private void initLayout() {
		GridBagConstraints c = null;

		// The key given here is only a placeholder. refreshTexts, called at the end of this
		// method, replaces it with the constructor's title.
		border = new TitledBorder(
				(BorderFactory.createEtchedBorder(
						Color.white,
						new Color(148, 145, 140))),
				"TITLE_REMINDER_DOWNLOADS");

		this.setLayout(layout);
		// Fixed preferred size of 450 by 400 pixels, so the panel does not shrink to fit one
		// label.
		this.setPreferredSize(new Dimension(450, 400));
		this.setBorder(border);

		/*
		 * Add components to the main panel.
		 */
		c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0);
		this.add(messageLabel, c);

		this.setOpaque(false);
		this.refreshTexts();
	}

	/**
	 * Method to refresh the gui contents based on the actual language.
	 */
	public void refreshTexts() {
		// Without a translation, title and message are shown unchanged, so callers can pass
		// literal text. With a translation they are used as lookup keys.
		if (translation != null) {
			border.setTitle(translation.getString(title));
			messageLabel.setText(translation.getString(message));
		} else {
			border.setTitle(title);
			messageLabel.setText(message);
		}
	}
}
