package com.ixroren.wallcooler.console;

import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.console.about.AboutDialog;
import com.ixroren.wallcooler.console.panels.AccountIcons;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.TrayIcon;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The console window: a docking frame holder whose workspace shows one panel at a time (by key),
 * beside the control frame and the history frame. It also keeps the skin index and the tray icon.
 */
public class MainFrame extends DefaultDockableBarDockableHolder {

	public static final String ERROR_PANEL = "ConnectError";

	private final CardLayout cards = new CardLayout();
	private final JPanel workspace = new JPanel(cards);
	private int panelIndex = -1;
	private String shownPanel;
	private TrayIcon trayIcon;

	public MainFrame(String title) {
		super(title);
		workspace.setName("Workspace");
		getDockingManager().getWorkspace().setLayout(new BorderLayout());
		getDockingManager().getWorkspace().add(workspace, BorderLayout.CENTER);
		setPreferredSize(new Dimension(900, 640));
	}

	/** Docks a frame (control, history) beside the workspace. */
	public void addFrame(DockableFrame frame) {
		getDockingManager().addFrame(frame);
		getDockingManager().showFrame(frame.getKey());
	}

	public void addPanel(Component panel, String key) {
		workspace.add(panel, key);
	}

	public void showPanel(String key) {
		shownPanel = key;
		cards.show(workspace, key);
	}

	public String getShownPanel() {
		return shownPanel;
	}

	public Container getWorkspace() {
		return workspace;
	}

	/** The skin the window shows. */
	public int getPanelIndex() {
		return panelIndex;
	}

	public void setPanelIndex(int index) {
		panelIndex = index;
	}

	public void showAboutDialog() {
		new AboutDialog(this).showDialog();
	}

	public void setTrayIcon(TrayIcon icon) {
		trayIcon = icon;
		updateTrayIcon();
	}

	/** The tray icon and its tooltip follow the account state. */
	public void updateTrayIcon() {
		AccountManager account = WallCoolerConsoleManager.getAccount();
		ImageIcon icon = AccountIcons.accountIcon(account, "small");
		Image image = icon != null ? icon.getImage() : null;
		if (image != null) {
			setIconImage(image);
		}
		if (trayIcon != null) {
			if (image != null) {
				trayIcon.setImage(image);
			}
			trayIcon.setToolTip(getTitle() + " - " + AccountIcons.statusText(account.getStatusCode()));
		}
	}
}
