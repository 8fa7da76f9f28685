package com.ixroren.wallcooler.console.panels;

import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.console.help.LocalizedTool;
import com.ixroren.wallcooler.console.help.RemotePanel;
import com.ixroren.wallcooler.console.help.RemoteToolRegistry;

import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * The remote-tools banner under a bridge's connection view: one {@link RemotePanel} per tool of
 * the bridge's {@link RemoteToolRegistry}, shown while the bridge is connected.
 */
public class BannerPanel2 extends JPanel {

	private final RemoteToolRegistry registry = new RemoteToolRegistry();
	private Bridge bridge;

	public BannerPanel2() {
		setOpaque(false);
		setLayout(new GridLayout(0, 1, 4, 4));
		setVisible(false);
	}

	/** Binds the banner to a bridge (or none) and rebuilds its tool panels. */
	public void setAccount(Bridge bridge) {
		this.bridge = bridge;
		removeAll();
		if (bridge != null) {
			registry.setTarget(bridge);
			for (Enumeration<LocalizedTool> e = registry.getTools(); e.hasMoreElements();) {
				RemotePanel panel = new RemotePanel();
				panel.setTool(e.nextElement());
				add(panel);
			}
		}
		updateVisibility();
	}

	/** Shown with tool panels refreshed while the bridge is connected, hidden otherwise. */
	public void updateVisibility() {
		boolean visible = bridge != null && bridge.isConnected() && getComponentCount() > 0;
		if (visible) {
			for (int i = 0; i < getComponentCount(); i++) {
				((RemotePanel) getComponent(i)).refresh();
			}
		}
		setVisible(visible);
		revalidate();
	}
}
