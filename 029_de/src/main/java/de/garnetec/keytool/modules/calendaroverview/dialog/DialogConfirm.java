package de.garnetec.keytool.modules.calendaroverview.dialog;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks whether a file operation may go on for one file: yes, no, and for several files yes to all
 * or no to all; cancel stops the operation. getDialogResult gives the answer as one of the
 * RESULT_ codes.
 */
public class DialogConfirm extends StandardDialog {

	private static final long serialVersionUID = 1L;

	public static final int RESULT_YES = 10;
	public static final int RESULT_NO = 20;
	public static final int RESULT_YES_TO_ALL = 30;
	public static final int RESULT_NO_TO_ALL = 40;
	public static final int RESULT_CANCEL = 50;

	private final String title;
	private final String iconUrl;
	private final boolean multipleFiles;
	private final Translation translation;
	private final JLabel messageLabel = new JLabel();

	public DialogConfirm(String title, String message, String iconUrl, boolean multipleFiles, Translation translation) {
		super();
		this.title = title;
		this.iconUrl = iconUrl;
		this.multipleFiles = multipleFiles;
		this.translation = translation;
		setTitle(title);
		setMessage(message);
		setDialogResult(RESULT_CANCEL);
	}

	public void setMessage(String message) {
		messageLabel.setText("<html>" + message.replaceAll("\n", "<br>") + "</html>");
	}

	/** Places the dialog in the middle of the screen. */
	public void centerDialog() {
		setLocationRelativeTo(null);
	}

	@Override
	public JComponent createBannerPanel() {
		return new BannerPanel(title, "", IconHandling.getInstance().getIcon(iconUrl));
	}

	@Override
	public JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(messageLabel, BorderLayout.CENTER);
		return panel;
	}

	private JButton button(String key, final int result) {
		return new JButton(new AbstractAction(translation.getString(key)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setDialogResult(result);
				setVisible(false);
			}
		});
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton yes = button("KEYTOOL_COMMON_YES", RESULT_YES);
		buttonPanel.addButton(yes, ButtonPanel.AFFIRMATIVE_BUTTON);
		if (multipleFiles) {
			buttonPanel.addButton(button("KEYTOOL_COMMON_YES_TO_ALL", RESULT_YES_TO_ALL), ButtonPanel.AFFIRMATIVE_BUTTON);
		}
		buttonPanel.addButton(button("KEYTOOL_COMMON_NO", RESULT_NO), ButtonPanel.CANCEL_BUTTON);
		if (multipleFiles) {
			buttonPanel.addButton(button("KEYTOOL_COMMON_NO_TO_ALL", RESULT_NO_TO_ALL), ButtonPanel.CANCEL_BUTTON);
		}
		JButton cancel = button("KEYTOOL_COMMON_CANCEL", RESULT_CANCEL);
		buttonPanel.addButton(cancel, ButtonPanel.CANCEL_BUTTON);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getRootPane().setDefaultButton(yes);
		setDefaultCancelAction(cancel.getAction());
		return buttonPanel;
	}
}
