package com.ixroren.wallcooler.console.settings;

import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.dialog.BaseDialog;
import com.ixroren.wallcooler.proxy.ProxySettings;
import com.jidesoft.dialog.ButtonPanel;
import com.obmevel.util.NumberUtils;
import com.obmevel.util.task.Status;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The service's general settings: proxy (host, port, authentication), automatic sign-in and the
 * console lock, with a connection test through the service.
 */
public class SettingsDialog extends BaseDialog {

	final JCheckBox proxyUsed = new JCheckBox("Use a proxy server");
	final JTextField proxyHost = new JTextField(20);
	final JTextField proxyPort = new JTextField(6);
	final JCheckBox proxyAuthUsed = new JCheckBox("The proxy requires authentication");
	final JTextField proxyUser = new JTextField(16);
	final JPasswordField proxyPass = new JPasswordField(16);
	final JCheckBox autoSignIn = new JCheckBox("Sign in automatically when the service starts");
	final JCheckBox lockConsole = new JCheckBox("Lock the console with my sign-in password");
	final JLabel testResult = new JLabel(" ");

	public SettingsDialog(Frame owner) {
		super(owner, "Settings");
		setBannerTitle("Settings");
		setBannerDescription("Connection of the service to the Internet, sign-in and console options.");
		proxyUsed.addActionListener(e -> updateEnabled());
		proxyAuthUsed.addActionListener(e -> updateEnabled());
	}

	/** Shows the settings of the service; OK saves them. */
	public static int showDialog(Frame owner) {
		SettingsDialog dialog = new SettingsDialog(owner);
		dialog.load(WallCoolerConsoleManager.getInstance().getRpcClient().getGeneralSettings());
		int result = dialog.showDialog();
		if (result == RESULT_AFFIRMED) {
			ProxySettings settings = WallCoolerConsoleManager.getInstance().getRpcClient().getGeneralSettings();
			dialog.store(settings);
			settings.saveSettings();
		}
		return result;
	}

	@Override
	protected String getDialogId() {
		return "Settings";
	}

	void load(ProxySettings settings) {
		settings.loadSettings();
		proxyUsed.setSelected(settings.isProxyUsed());
		proxyHost.setText(settings.getProxyHost());
		proxyPort.setText(settings.getProxyPort() > 0 ? "" + settings.getProxyPort() : "");
		proxyAuthUsed.setSelected(settings.isProxyAuthUsed());
		proxyUser.setText(settings.getProxyAuthUser());
		proxyPass.setText(settings.getProxyAuthPass());
		autoSignIn.setSelected(settings.isAccAutoSignIn());
		lockConsole.setSelected(settings.isLockConsole());
		updateEnabled();
	}

	void store(ProxySettings settings) {
		settings.setProxyUsed(proxyUsed.isSelected());
		settings.setProxyHost(proxyHost.getText().trim());
		settings.setProxyPort(NumberUtils.parseIntOr(proxyPort.getText().trim(), 10, 0));
		settings.setProxyAuthUsed(proxyAuthUsed.isSelected());
		settings.setProxyAuthUser(proxyUser.getText().trim());
		settings.setProxyAuthPass(new String(proxyPass.getPassword()));
		settings.setAccAutoSignIn(autoSignIn.isSelected());
		settings.setLockConsole(lockConsole.isSelected());
	}

	private void updateEnabled() {
		boolean proxy = proxyUsed.isSelected();
		proxyHost.setEnabled(proxy);
		proxyPort.setEnabled(proxy);
		proxyAuthUsed.setEnabled(proxy);
		proxyUser.setEnabled(proxy && proxyAuthUsed.isSelected());
		proxyPass.setEnabled(proxy && proxyAuthUsed.isSelected());
	}

	/** Tests the connection with the values entered (not yet saved). */
	void testConnection() {
		ProxySettings settings = WallCoolerConsoleManager.getInstance().getRpcClient().getGeneralSettings();
		store(settings);
		testResult.setText("Testing...");
		new Thread(() -> {
			Status status = settings.testConnection();
			SwingUtilities.invokeLater(() -> testResult.setText(status.getKey() == null || status.getKey().length() == 0 ? "Connection OK" : "Connection failed: " + status.getMessage()));
		}, "SettingsDialog.test").start();
	}

	@Override
	public JComponent createContentPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		panel.add(proxyUsed, c);
		c.gridwidth = 1;
		addRow(panel, c, 1, "Host:", proxyHost);
		addRow(panel, c, 2, "Port:", proxyPort);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 3;
		panel.add(proxyAuthUsed, c);
		c.gridwidth = 1;
		addRow(panel, c, 4, "User:", proxyUser);
		addRow(panel, c, 5, "Password:", proxyPass);
		JButton test = new JButton(new AbstractAction("Test Connection") {
			public void actionPerformed(ActionEvent e) {
				testConnection();
			}
		});
		test.setName("TestConnection");
		c.gridx = 0;
		c.gridy = 6;
		panel.add(test, c);
		c.gridx = 1;
		panel.add(testResult, c);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 7;
		panel.add(autoSignIn, c);
		c.gridy = 8;
		panel.add(lockConsole, c);
		return panel;
	}

	private static void addRow(JPanel panel, GridBagConstraints c, int row, String label, JComponent field) {
		c.gridx = 0;
		c.gridy = row;
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		panel.add(field, c);
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttons = super.createButtonPanel();
		JButton ok = new JButton(new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				setVisible(false);
			}
		});
		ok.setName(OK);
		buttons.addButton(ok, ButtonPanel.AFFIRMATIVE_BUTTON);
		JButton cancel = new JButton(new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
			}
		});
		cancel.setName(CANCEL);
		buttons.addButton(cancel, ButtonPanel.CANCEL_BUTTON);
		setDefaultAction(ok.getAction());
		setDefaultCancelAction(cancel.getAction());
		return buttons;
	}
}
