package com.ixroren.wallcooler.console;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixroren.net.options.ClientOptions;
import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.agent.JmxAgentServiceTest;
import com.ixroren.wallcooler.bridge.BridgeManager;
import com.ixroren.wallcooler.config.VpnSettings;
import com.ixroren.wallcooler.console.bridge.ConnectionPanel;
import com.ixroren.wallcooler.console.control.ControlFrame;
import com.ixroren.wallcooler.console.dialog.NetworkSettingsPanel;
import com.ixroren.wallcooler.console.history.HistoryFrame;
import com.ixroren.wallcooler.console.panels.AccountInfoPanel;
import com.ixroren.wallcooler.console.panels.RemoteNetworksPanel;
import com.ixroren.wallcooler.console.status.ConnectErrorPanel;
import com.ixroren.wallcooler.console.table.ExpandableTaskTable;
import com.ixroren.wallcooler.console.users.UserPermissionsPanel;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideButton;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/**
 * The console's screens (built without the main window) over the JMXMP service of the test:
 * one test per job of the console.
 */
class ConsoleScreensTest extends ConsoleServiceFixture {

	static AccountManager signedIn() {
		AccountManager acc = WallCoolerConsoleManager.getAccount();
		assertEquals("", acc.signIn("user@example.test", "secret").getKey());
		acc.loadSettings();
		return acc;
	}

	static boolean hasLabel(java.awt.Component root, String text) {
		return !find(root, JLabel.class, l -> l.getText() != null && l.getText().contains(text)).isEmpty();
	}

	@Test
	void connectErrorPanelTellsTheServiceIsDown() {
		assertTrue(hasLabel(new ConnectErrorPanel(), "Unable to connect"));
	}

	@Test
	void controlFrameShowsConfigureAndBridgeButtonsOnceSignedIn() throws Exception {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "a DockableFrame needs a display");
		signedIn();
		WallCoolerConsoleManager.getBridgeManager().loadSettings();
		ControlFrame frame = new ControlFrame(null);
		frame.refresh();
		List<JideButton> network = find(frame, JideButton.class, b -> "My Network".equals(b.getText()));
		assertEquals(1, network.size());
		assertFalse(find(frame, JideButton.class, b -> "My Users".equals(b.getText())).isEmpty(), "user limit 5 > 1");
		List<CollapsiblePane> connected = find(frame, CollapsiblePane.class, p -> p.getTitle() != null && p.getTitle().startsWith("Connected"));
		assertEquals("Connected (1)", connected.get(0).getTitle());
		assertTrue(connected.get(0).isVisible(), "network limit 3 > 1 and one bridge");
	}

	@Test
	void accountInfoShowsTheSignedInAccount() {
		AccountInfoPanel panel = new AccountInfoPanel();
		panel.setModel(signedIn());
		panel.getPanel();
		panel.onDataLoaded();
		assertTrue(hasLabel(panel.getPanel(), "user@example.test"));
		assertTrue(hasLabel(panel.getPanel(), "No Expiry"), "no END_D in the details");
	}

	@Test
	void remoteNetworksAreListed() throws Exception {
		RemoteNetworksPanel panel = new RemoteNetworksPanel();
		panel.setModel(signedIn());
		panel.getPanel();
		panel.refresh();
		await("both remote networks listed", () -> !find(panel.getPanel(), JPanel.class, p -> p.getBorder() instanceof TitledBorder
				&& "Available Remote Networks (2)".equals(((TitledBorder) p.getBorder()).getTitle())).isEmpty());
	}

	@Test
	void networkSettingsAreShownAndApplied() throws Exception {
		NetworkSettingsPanel panel = new NetworkSettingsPanel();
		panel.getPanel();
		panel.refresh();
		await("the network name is shown", () -> !find(panel.getPanel(), JTextField.class, f -> "Office".equals(f.getText())).isEmpty());
		find(panel.getPanel(), JTextField.class, f -> "Office".equals(f.getText())).get(0).setText("Home");
		panel.onLoad();
		assertEquals("Home", JmxAgentServiceTest.users.getConfig().getString(VpnSettings.KEY_VPN_NAME));
	}

	@Test
	void usersPanelWritesTheUsersBack() throws Exception {
		ClientOptions bob = new ClientOptions();
		bob.setLogin("bob");
		WallCoolerConsoleManager.getSessionState().serializeArray(new ClientOptions[] {bob});
		UserPermissionsPanel panel = new UserPermissionsPanel();
		panel.getPanel();
		panel.refresh();
		await("bob is listed", () -> !find(panel.getPanel(), JList.class, l -> l.getModel().getSize() == 1
				&& String.valueOf(l.getModel().getElementAt(0)).contains("bob")).isEmpty());
		WallCoolerConsoleManager.getSessionState().serializeArray(new ClientOptions[0]);
		panel.onLoad();
		ClientOptions[] users = WallCoolerConsoleManager.getSessionState().getUsers();
		assertEquals(1, users.length);
		assertEquals("bob", users[0].getLogin());
	}

	@Test
	void bridgeViewDisconnectsItsBridge() throws Exception {
		BridgeManager bm = WallCoolerConsoleManager.getBridgeManager();
		bm.loadSettings();
		ConnectionPanel panel = new ConnectionPanel();
		panel.setModel(bm.getBridgeById(7));
		List<AbstractButton> disconnect = find(panel.getPanel(), AbstractButton.class, b -> "Disconnect".equals(b.getText()));
		disconnect.get(0).doClick();
		assertEquals(0, JmxAgentServiceTest.bridges.ids.length);
		await("the list change reaches the console", () -> bm.getBridgeCount() == 0);
	}

	@Test
	void historyShowsTasksAndAddsCreatedOnes() throws Exception {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "a DockableFrame needs a display");
		HistoryFrame frame = new HistoryFrame();
		frame.refreshContent();
		ExpandableTaskTable all = find(frame, ExpandableTaskTable.class, t -> true).get(0);
		assertEquals(1, all.getRowCount());
		JmxAgentServiceTest.history.create("t-2");
		await("the created task is added", () -> all.getRowCount() == 2);
	}
}
