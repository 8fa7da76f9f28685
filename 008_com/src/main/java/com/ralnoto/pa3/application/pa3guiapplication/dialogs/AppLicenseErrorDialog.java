/*
 * Shows a modal license-error dialog with a warning icon, a message and a single Continue button.
 * showLicenseErrorDialog builds the window, puts the body panel on top and the button panel
 * underneath, and blocks until the dialog closes. Continue only disposes the dialog, while closing
 * it from the window frame also calls AppCore.onAppClose, so the two ways out differ in whether
 * the application is told to close.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.resources.Pa3ImageFactory;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialSide;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class AppLicenseErrorDialog
{
	/**
	 * Application core that is notified when the user closes the window from its frame.
	 */
	private AppCore m_App;
	private JDialog m_Dialog = null;
	private JButton m_ButtonContinue = new JButton(AppStringFactory.Dialog.BTN_CONTINUE);

	private static final Dimension DEFAULT_WINDOW_SIZE = new Dimension(600, 500);

	public AppLicenseErrorDialog(AppCore aAppCore)
	{
		m_App = aAppCore;
	}

	public void showLicenseErrorDialog()
	{
		// With a null owner and modal set to true, the dialog has no parent frame, and setVisible
		// below does not return until the dialog is gone.
		m_Dialog = new JDialog((JFrame)null, true);
		m_Dialog.setName("Dialog_" + this.getClass().getSimpleName());
		m_Dialog.setTitle(AppStringFactory.Dialog.LICENSE_ERROR_TITLE);
		m_Dialog.setIconImage(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/common/PA_icon_16x16.png").getImage());
		m_Dialog.setSize(DEFAULT_WINDOW_SIZE);
		m_Dialog.setMinimumSize(DEFAULT_WINDOW_SIZE);
		m_Dialog.setLayout(new BorderLayout());
		m_Dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		m_Dialog.setLocationRelativeTo(null);//align center of screen

		//assemble GUI dialog
		Container rootContainer = m_Dialog.getContentPane();
		rootContainer.add(createBodyPanel(), BorderLayout.NORTH);
		rootContainer.add(createButtonPanel(), BorderLayout.SOUTH);

		// The listener must be added before setVisible, because that modal call blocks.
		// windowClosing fires only for a close request on the window itself, not for dispose()
		// from the Continue button.
		m_Dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent aWindowEvent)
				{
					super.windowClosing(aWindowEvent);

					// Programmatically dispose the dialog
					m_Dialog.dispose();

					m_App.onAppClose();
				}
			});

		m_Dialog.setVisible(true);
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// Disposing here ends the modal wait in showLicenseErrorDialog without calling onAppClose.
		m_ButtonContinue.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent aEvent)
				{
					m_Dialog.dispose();
				}
			});
		m_ButtonContinue.setName("App_DialogButton_Continue");

		buttonPanel.setBorder(createSeparatorBorder());
		buttonPanel.add(m_ButtonContinue);
		return buttonPanel;
	}

	/**
	 * Draws an etched line on the north side only, separating the button row from the body above
	 * it.
	 */
	private Border createSeparatorBorder()
	{
		return new PartialEtchedBorder(PartialEtchedBorder.LOWERED, PartialSide.NORTH);
	}

	private JPanel createBodyPanel()
	{
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel message = new JLabel(AppStringFactory.Message.LICENSE_ERROR);
		message.setName("App_Label_ErrorMessage");

		JLabel iconLabel = new JLabel();
		iconLabel.setName("App_Label_WarningIcon");
		// A fixed 60 x 360 preferred size with top alignment keeps the icon at the upper edge
		// beside the message.
		iconLabel.setPreferredSize(new Dimension(60, 360));

		Icon icon = Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/dialogs/message/dialog-error-warning.png");
		iconLabel.setVerticalAlignment(SwingConstants.TOP);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setIcon(icon);
		headerPanel.add(iconLabel, BorderLayout.NORTH);
		headerPanel.add(message);
		return headerPanel;
	}

}
