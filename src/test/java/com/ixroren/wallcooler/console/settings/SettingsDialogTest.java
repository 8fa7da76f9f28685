package com.ixroren.wallcooler.console.settings;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixroren.wallcooler.console.ConsoleServiceFixture;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.proxy.ProxySettings;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

/** The settings dialog over the service's general settings, with its connection test. */
class SettingsDialogTest extends ConsoleServiceFixture {

	@Test
	void loadsTheSettingsAndTestsTheConnectionWithTheEnteredProxy() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "a dialog needs a display");
		SettingsDialog dialog = new SettingsDialog(null);
		ProxySettings settings = WallCoolerConsoleManager.getInstance().getRpcClient().getGeneralSettings();
		dialog.load(settings);
		assertTrue(dialog.lockConsole.isSelected());
		assertFalse(dialog.proxyHost.isEnabled(), "proxy fields are off without a proxy");

		dialog.proxyUsed.doClick();
		assertTrue(dialog.proxyHost.isEnabled());
		dialog.proxyHost.setText("proxy.invalid");
		dialog.testConnection();
		await("the failed test is shown", () -> dialog.testResult.getText().startsWith("Connection failed"));

		dialog.proxyHost.setText("localhost");
		dialog.testConnection();
		await("the passed test is shown", () -> dialog.testResult.getText().equals("Connection OK"));
		dialog.dispose();
	}
}
