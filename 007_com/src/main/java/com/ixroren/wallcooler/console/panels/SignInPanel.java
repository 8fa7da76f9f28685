package com.ixroren.wallcooler.console.panels;

import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.console.BasePanel;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.task.Status;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The sign-in card of My Status: login and password, signed in through the service's account.
 */
public class SignInPanel extends BasePanel<AccountManager> {

	static final String SIGN_IN_COMMAND = "SignIn";

	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final JTextField loginField = new JTextField(24);
	private final JPasswordField passwordField = new JPasswordField(24);
	private final JLabel statusLabel = new JLabel(" ");
	private final JButton signInButton;

	public SignInPanel() {
		mainPanel.setOpaque(false);
		JPanel form = new JPanel(new GridBagLayout());
		form.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		form.add(new JLabel("E-mail:"), c);
		c.gridx = 1;
		form.add(loginField, c);
		c.gridx = 0;
		c.gridy = 1;
		form.add(new JLabel("Password:"), c);
		c.gridx = 1;
		form.add(passwordField, c);
		signInButton = new JButton(new AbstractAction("Sign In") {
			public void actionPerformed(ActionEvent e) {
				signIn();
			}
		});
		loginField.setName("Login");
		passwordField.setName("Password");
		signInButton.setName("SignIn");
		passwordField.addActionListener(e -> signIn());
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		form.add(signInButton, c);
		mainPanel.add(form, BorderLayout.CENTER);
		mainPanel.add(statusLabel, BorderLayout.SOUTH);
	}

	@Override
	protected JComponent createContent() {
		return mainPanel;
	}

	private void signIn() {
		String login = AddressUtil.trimToNull(loginField.getText());
		String password = new String(passwordField.getPassword());
		if (login == null || password.length() == 0) {
			statusLabel.setText("Please enter your e-mail and password.");
			return;
		}
		signInButton.setEnabled(false);
		statusLabel.setText("Signing in...");
		runInBackground(SIGN_IN_COMMAND, new String[] {login, password});
	}

	@Override
	protected void onBackgroundTask(String command, Object data) {
		if (SIGN_IN_COMMAND.equals(command)) {
			String[] credentials = (String[]) data;
			Status status = getAccount().signIn(credentials[0], credentials[1]);
			SwingUtilities.invokeLater(() -> {
				passwordField.setText("");
				statusLabel.setText(isFailure(status) ? "<html>Sign in failed: " + status.getMessage() + "</html>" : " ");
				signInButton.setEnabled(true);
			});
		}
	}

	/** The service answers success with an empty key and failures with the failure's key. */
	static boolean isFailure(Status status) {
		return status.getKey() != null && status.getKey().length() > 0;
	}

	@Override
	public void onDataLoaded() {
		AccountManager account = getAccount();
		if (loginField.getText().length() == 0 && account.getLogin() != null) {
			loginField.setText(account.getLogin());
		}
		signInButton.setEnabled(account.isDisconnected() || account.isError());
	}
}
