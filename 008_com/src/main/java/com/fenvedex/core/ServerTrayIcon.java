/*
 * Puts a system-tray icon with a popup menu in front of a Server and turns menu picks into
 * requests on it. create checks for a usable desktop tray before the private constructor builds
 * the menu, registers this object as listener of every item and adds the icon to the tray.
 * actionPerformed sets the server's startRequested or exitRequested flags and calls stop, then
 * wakes threads waiting on this object's monitor. setRunning keeps item enabling and the tooltip
 * in step with the server's state, and remove takes the icon out of the tray.
 */
package com.fenvedex.core;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public final class ServerTrayIcon implements ActionListener {
	
	private final Server server;
	private final Object trayIcon;
	private final MenuItem startItem, restartItem, stopItem;
	private final MenuItem openDataItem, configItem;
	private final MenuItem aboutItem, exitItem;
	
	/**
	 * Returns null instead of throwing whenever no tray can be used: in a headless environment,
	 * when the platform lacks tray support, when AWT classes cannot be loaded, or when adding the
	 * icon fails, the last case also logging a warning.
	 */
	public static ServerTrayIcon create(Server server) {
		try {
			if (GraphicsEnvironment.isHeadless() || !SystemTray.isSupported())
				return null; // no tray icon is supported
			return new ServerTrayIcon(server);
		} catch (NoClassDefFoundError nf) {
			return null;
		} catch (AWTException e) {
			server.logWarning("Tray icon could not be added.");
			return null;
		}
	}

	private ServerTrayIcon(Server server) throws AWTException {
		this.server = server;
		PopupMenu popup = new PopupMenu();
		popup.add(startItem = new MenuItem("Start Server"));
		popup.add(stopItem = new MenuItem("Stop Server"));
		popup.add(restartItem = new MenuItem("Restart Server"));
		popup.addSeparator();
		popup.add(openDataItem = new MenuItem("Open Data Root..."));
		popup.add(configItem = new MenuItem("Edit Configuration..."));
		popup.addSeparator();
		popup.add(aboutItem = new MenuItem("About..."));
		popup.addSeparator();
		popup.add(exitItem = new MenuItem("Exit"));
		// The image is loaded from the classpath; setImageAutoSize below scales it to whatever
		// size the tray uses.
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/fenvedex/image/server.gif")); 
		trayIcon = new TrayIcon(image, "ObjectDB Server", popup);
		((TrayIcon) trayIcon).setImageAutoSize(true);
		
		startItem.addActionListener(this);
		stopItem.addActionListener(this);
		restartItem.addActionListener(this);
		exitItem.addActionListener(this);
		aboutItem.addActionListener(this);
		openDataItem.addActionListener(this);
		configItem.addActionListener(this);
		
		((TrayIcon) trayIcon).addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				 if ( ! e.isMetaDown()) // not a right-click
					 AboutDialog.showAbout("ObjectDB Database Server");
			}
		});
		
		SystemTray systemTray = SystemTray.getSystemTray();
		// Adding to the tray is the last step, so an AWTException thrown here reaches create after
		// the menu and listeners are built, and create then returns null.
		systemTray.add((TrayIcon) trayIcon);
	}

	public void remove() {
		SystemTray systemTray = SystemTray.getSystemTray();
		systemTray.remove((TrayIcon) trayIcon);
	}
	
	/**
	 * Start is enabled only while stopped, restart and stop only while running; the running
	 * tooltip includes the server's port.
	 */
	public void setRunning(boolean running) {
		if (trayIcon != null) {
			startItem.setEnabled( ! running);
			restartItem.setEnabled(running);
			stopItem.setEnabled(running);
			String tip = running ? "ObjectDB Server on port "+server.port : "ObjectDB Server is not running";
			((TrayIcon) trayIcon).setToolTip(tip);
		}
	}

	public void showError(String message) {
		((TrayIcon) trayIcon).displayMessage("ObjectDB Server", message, TrayIcon.MessageType.ERROR);
	}
	
	/**
	 * Runs on the AWT event thread; the outer catch logs any Throwable so a failing action does
	 * not propagate into that thread.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			Object item = e.getSource();
			if (item == openDataItem) {
				try {
					ArchiveLocation dataRoot = server.dataManager.getDataRoot();
					Desktop.getDesktop().open(new File(dataRoot.getPath()));
				} catch (Throwable t) {
					server.logger.logException(t);
					JOptionPane.showMessageDialog(null, "Failed to open data root directory: "+t.getMessage(), "Open Data Root Error", JOptionPane.ERROR_MESSAGE);
				}
			} else if (item == configItem) {
				try {
					// An IOException here is treated as the .conf type having no associated
					// editor, which gets an information dialog instead of an error log entry.
					Desktop.getDesktop().open(new File(server.getConfig().getFilePath()));
				} catch (IOException te) {
					JOptionPane.showMessageDialog(null,
						"To open the configuration using the server tray icon"+ByteWriter.LINE_SEPARATOR+
						"you have to associate the .conf suffix with an editor"+ByteWriter.LINE_SEPARATOR+
						"in your operating system.",
						"Cannot open configuration", JOptionPane.INFORMATION_MESSAGE);					
				} catch (Throwable t) {
					server.logger.logException(t);
					JOptionPane.showMessageDialog(null, "Failed to open server configuration: "+t.getMessage(), "Open Configuration Error", JOptionPane.ERROR_MESSAGE);
				}
			} else if (item == aboutItem){
				AboutDialog.showAbout("ObjectDB Database Server");
			} else if (item == startItem){
				// Start only raises a flag, while restart raises the same flag before stopping and
				// exit raises exitRequested before stopping, so after stop the two flags record
				// whether a start or an exit was asked for.
				server.startRequested = true;
			} else if (item == restartItem){
				server.startRequested = true;
				server.stop();
			} else if (item == stopItem){
				server.stop();
			} else if (item == exitItem){
				server.exitRequested = true;
				server.stop();
			}
			// notifyAll runs after every action, including an event from no known item, waking any
			// thread blocked in wait on this tray icon.
			synchronized (this) {
				notifyAll();
			}
		} catch (Throwable t) {
			server.logger.logError(t);
		}
	}
}
