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
import com.ixroren.wallcooler.console.dialog.AdvancedNetworkPanel;
import com.ixroren.wallcooler.console.dialog.NetworkSettingsPanel;
import com.ixroren.wallcooler.console.help2.HelpCollapsiblePane;
import com.ixroren.wallcooler.console.help2.HelpManager;
import com.ixroren.wallcooler.console.help2.HelpPanes;
import com.ixroren.wallcooler.console.performance.PerformancePanel;
import com.ixroren.wallcooler.console.widgets.chart.BarChart;
import com.obmevel.util.net.Network;
import com.ixroren.wallcooler.console.actions.SignOutAction;
import com.ixroren.wallcooler.console.help.FileSharingDialog;
import com.ixroren.wallcooler.console.help.FileSharingTool;
import com.ixroren.wallcooler.console.help.RemotePanel;
import com.ixroren.wallcooler.console.help.RemoteScreenTool;
import com.ixroren.wallcooler.console.history.HistoryFrame;
import com.ixroren.wallcooler.console.history.TaskHistoryPanel;
import com.ixroren.wallcooler.console.update.UpdateReadyDialog;
import com.obmevel.service.ServiceRecord;
import com.ixroren.wallcooler.console.panels.AccountInfoPanel;
import com.ixroren.wallcooler.console.panels.RemoteNetworksPanel;
import com.ixroren.wallcooler.console.status.ConnectErrorPanel;
import com.ixroren.wallcooler.console.table.ExpandableTaskTable;
import com.ixroren.wallcooler.console.users.AddUserDialog;
import com.ixroren.wallcooler.console.users.UserPermissionsPanel;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideButton;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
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

	static java.awt.Window passwordDialog() {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof com.ixroren.wallcooler.console.panels.PasswordDialog && w.isShowing()) {
				return w;
			}
		}
		return null;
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
	void signOutIsOfferedOnlyWhileSignedInAndSignsOut() throws Exception {
		signedIn();
		SignOutAction action = new SignOutAction();
		assertTrue(action.isEnabled());
		WallCoolerConsoleManager.getInstance().signOut();
		await("the service signs the account out", () -> JmxAgentServiceTest.account.signOuts == 1);
		await("the Status notification disables sign-out", () -> !action.isEnabled());
	}

	@Test
	void updateReadyDialogShowsTheNewVersionAndInstallAnswersOk() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "a dialog needs a display");
		assertNull(WallCoolerConsoleManager.getAccount().getNewVersionInfo(), "no update yet");
		ServiceRecord update = new ServiceRecord();
		update.setString(ServiceRecord.DID_KEY, "Version 2.1 is ready");
		update.setString(ServiceRecord.DIS_KEY, "Fixes");
		JmxAgentServiceTest.account.update = update;
		UpdateReadyDialog dialog = new UpdateReadyDialog(null);
		dialog.showUpdate(WallCoolerConsoleManager.getAccount().getNewVersionInfo());
		dialog.pack();
		assertTrue(hasLabel(dialog, "Version 2.1 is ready"));
		find(dialog, AbstractButton.class, b -> "Install Now".equals(b.getText())).get(0).doClick();
		assertEquals(javax.swing.JOptionPane.OK_OPTION, dialog.getDialogResult());
		dialog.dispose();
	}

	@Test
	void aboutDialogShowsTheVersionFromTheJarManifest() throws Exception {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "a dialog needs a display");
		java.io.File jar = java.io.File.createTempFile("console", ".jar");
		jar.deleteOnExit();
		java.util.jar.Manifest mf = new java.util.jar.Manifest();
		mf.getMainAttributes().put(java.util.jar.Attributes.Name.MANIFEST_VERSION, "1.0");
		java.util.jar.Attributes common = new java.util.jar.Attributes();
		common.putValue("Version-Max", "3");
		common.putValue("Version-Min", "2");
		common.putValue("Version-Build", "417");
		mf.getEntries().put("common", common); // the version is read from the "common" section
		new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar), mf).close();
		assertTrue(WallCoolerConsoleManager.getInstance().getSettings().loadFromFile(jar.getPath()));
		com.ixroren.wallcooler.console.about.AboutDialog dialog = new com.ixroren.wallcooler.console.about.AboutDialog(null);
		assertTrue(hasLabel(dialog, "3.2"));
		assertTrue(hasLabel(dialog, "417"));
		dialog.dispose();
	}

	@Test
	void taskAlertPopsUpForANewTask() throws Exception {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "a popup needs a display");
		TaskHistoryPanel panel = new TaskHistoryPanel();
		panel.setAlertEnabled(true);
		panel.refresh();
		JmxAgentServiceTest.history.create("t-alert");
		await("an alert is shown", () -> java.util.Arrays.stream(java.awt.Window.getWindows())
				.anyMatch(w -> w.isShowing() && !find(w, com.jidesoft.alert.Alert.class, a -> true).isEmpty()));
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
	void remoteNetworksAreListedAndTheSelectedOneConnected() throws Exception {
		boolean display = !java.awt.GraphicsEnvironment.isHeadless();
		if (display) {
			JmxAgentServiceTest.account.protectedHash = com.obmevel.protocol.crypto.DigestUtil.digest("pw");
		}
		RemoteNetworksPanel panel = new RemoteNetworksPanel();
		panel.setModel(signedIn());
		panel.getPanel();
		panel.refresh();
		await("both remote networks listed", () -> !find(panel.getPanel(), JPanel.class, p -> p.getBorder() instanceof TitledBorder
				&& "Available Remote Networks (2)".equals(((TitledBorder) p.getBorder()).getTitle())).isEmpty());
		if (display) {
			// the first network asks for a password: answer the dialog from another thread
			Thread answer = new Thread(() -> {
				try {
					await("the password is asked for", () -> passwordDialog() != null);
					SwingUtilities.invokeAndWait(() -> {
						find(passwordDialog(), javax.swing.JPasswordField.class, f -> true).get(0).setText("pw");
						find(passwordDialog(), AbstractButton.class, b -> "OK".equals(b.getName())).get(0).doClick();
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answer.start();
		}
		find(panel.getPanel(), AbstractButton.class, b -> "Connect".equals(b.getText())).get(0).doClick();
		await("the first network is asked for", () -> "cuid-1".equals(JmxAgentServiceTest.account.connectedTo));
		if (display) {
			assertEquals(com.obmevel.protocol.crypto.DigestUtil.digest("pw"), JmxAgentServiceTest.account.connectPassword,
					"the digest of the password is sent");
		}
		await("the connection is reported", () -> hasLabel(panel.getPanel(), "Connected to"));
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
	void advancedNetworkFormShowsAndSavesRangeSubnetsAndServers() throws Exception {
		VpnSettings vpn = WallCoolerConsoleManager.getSessionState();
		vpn.loadSettings();
		vpn.setConfIp(true);
		vpn.getConfIpRange().set(0x0A000001L, 0x0A0000FEL);
		vpn.getSubnetList().clear();
		vpn.getSubnetList().addElement(new Network("10.1.0.0", "255.255.0.0"));
		vpn.getDnsList().clear();
		vpn.getDnsList().addElement(0x08080808L);
		vpn.getWinsList().clear();
		vpn.getWinsList().addElement(0x0A000002L);
		assertTrue(vpn.saveSettings());

		AdvancedNetworkPanel panel = new AdvancedNetworkPanel();
		panel.getPanel();
		panel.onDataLoaded();
		assertFalse(find(panel.getPanel(), JList.class, l -> l.getModel().getSize() == 1
				&& String.valueOf(l.getModel().getElementAt(0)).contains("10.1.0.0")).isEmpty(), "the subnet is listed");
		vpn.getSubnetList().clear();
		vpn.getDnsList().clear();
		panel.onLoad();

		VpnSettings again = new VpnSettings();
		again.setMxBean(vpn.getMxBean());
		assertTrue(again.isConfIp());
		assertEquals(0x0A0000FEL, again.getConfIpRange().getSecond());
		assertEquals(new Network("10.1.0.0", "255.255.0.0"), again.getSubnetList().firstElement());
		assertEquals(Long.valueOf(0x08080808L), again.getDnsList().firstElement());
		assertEquals(Long.valueOf(0x0A000002L), again.getWinsList().firstElement());
	}

	@Test
	void performanceChartsSampleTheServicePlatform() {
		PerformancePanel panel = new PerformancePanel();
		List<BarChart> charts = find(panel.getPanel(), BarChart.class, c -> true);
		assertFalse(charts.isEmpty());
		int[][] before = new int[charts.size()][];
		for (int i = 0; i < before.length; i++) {
			before[i] = pixels(charts.get(i));
		}
		for (int i = 0; i < 3; i++) {
			panel.onRefreshed(); // the bars show the mean of three samples
		}
		boolean changed = false;
		for (int i = 0; i < before.length; i++) {
			changed |= !java.util.Arrays.equals(before[i], pixels(charts.get(i)));
		}
		assertTrue(changed, "memory and thread bars drawn from the remote beans");
	}

	static int[] pixels(java.awt.Component c) {
		c.setSize(Math.max(40, c.getPreferredSize().width), Math.max(40, c.getPreferredSize().height));
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		c.paint(g);
		g.dispose();
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	void helpPanesShowOnlyWhereTheHelpFileHasAGroup() throws Exception {
		String xml = "<help><url id=\"Performance\" label=\"Charts\" href=\"http://localhost/help/charts\"/>"
				+ "<group id=\"Performance\" label=\"Performance\"><url id=\"p1\" label=\"Reading the charts\" href=\"http://localhost/help/charts\"/></group></help>";
		HelpManager.getInstance().load(javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
		assertEquals("http://localhost/help/charts", HelpManager.getInstance().getUrl("Performance"));
		HelpPanes shown = new HelpPanes("Performance");
		shown.showPane();
		assertTrue(find(shown, HelpCollapsiblePane.class, p -> true).get(0).isVisible());
		HelpPanes hidden = new HelpPanes("MyUsers");
		hidden.showPane();
		assertFalse(find(hidden, HelpCollapsiblePane.class, p -> true).get(0).isVisible());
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
	void addUserDialogAcceptsOnlyAUserTheServiceKnows() throws Exception {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "a dialog needs a display");
		ClientOptions bob = new ClientOptions();
		bob.setLogin("bob");
		WallCoolerConsoleManager.getSessionState().serializeArray(new ClientOptions[] {bob});
		AddUserDialog dialog = new AddUserDialog(null);
		dialog.pack();
		JTextField login = find(dialog, JTextField.class, f -> f.isEditable()).get(0);
		AbstractButton ok = find(dialog, AbstractButton.class, b -> "OK".equals(b.getName())).get(0);
		List<Boolean> onEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
		login.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
			public void insertUpdate(javax.swing.event.DocumentEvent e) { onEdt.add(SwingUtilities.isEventDispatchThread()); }
			public void removeUpdate(javax.swing.event.DocumentEvent e) { onEdt.add(SwingUtilities.isEventDispatchThread()); }
			public void changedUpdate(javax.swing.event.DocumentEvent e) { }
		});
		SwingUtilities.invokeAndWait(() -> login.setText("eve"));
		ok.doClick();
		await("the unknown user is refused", () -> login.getText().isEmpty() && hasLabel(dialog, "UNKNOWN_USER"));
		assertFalse(onEdt.contains(false), "the refused login is cleared on the event thread");
		login.setText("bob");
		ok.doClick();
		await("the known user is accepted", () -> dialog.getDialogResult() == 0);
		assertEquals(ClientOptions.MODE_CONNECT_ONLY, dialog.getPermissionLevel());
		dialog.dispose();
	}

	@Test
	void fileSharingDialogClosesOnTheEventThreadOnceConnected() throws Exception {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "a dialog needs a display");
		FileSharingDialog dialog = new FileSharingDialog(null, "localhost");
		dialog.pack();
		List<Boolean> onEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
		dialog.addHierarchyListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
		SwingUtilities.invokeLater(() -> dialog.setVisible(true)); // connects at once, as FileSharingTool opens it
		await("the connect closes the dialog", () -> !dialog.isDisplayable());
		assertFalse(onEdt.contains(false), "the dialog is closed on the event thread");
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
	void connectedBridgeOffersItsRemoteTools() {
		JmxAgentServiceTest.bridges.ids = new int[] {7};
		JmxAgentServiceTest.bridges.status = 3;
		com.ixroren.net.data.GenericInfo screen = new com.ixroren.net.data.GenericInfo();
		screen.setBoolean("ISU", true);
		screen.setBoolean("ISA", true);
		com.ixroren.net.data.GenericInfo route = new com.ixroren.net.data.GenericInfo();
		route.setInfo("RemoteScreen", screen);
		JmxAgentServiceTest.bridges.routeInfo = route;
		BridgeManager bm = WallCoolerConsoleManager.getBridgeManager();
		bm.loadSettings();
		bm.getBridgeById(7).save(); // fetches the bridge's info again, as on its StatusChange
		ConnectionPanel panel = new ConnectionPanel();
		panel.setModel(bm.getBridgeById(7));
		List<RemotePanel> tools = find(panel.getPanel(), RemotePanel.class, p -> true);
		assertEquals(2, tools.size());
		assertTrue(tools.get(0).getTool() instanceof RemoteScreenTool, "VNC is available, so it is offered instead of Remote Desktop");
		assertTrue(tools.get(1).getTool() instanceof FileSharingTool);
		assertEquals("File Sharing", tools.get(1).getTool().getTitle());
		assertFalse(find(tools.get(0), AbstractButton.class, b -> b.isVisible()
				&& "Remote screen is not enabled on the remote computer.".equals(b.getText())).isEmpty());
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
