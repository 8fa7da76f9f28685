/*
 * Builds a login screen on the splash layout. It resizes the shared window dimension to 620x355,
 * drops the border, and adds the credential pane after the splash parts are in place. Callers read
 * the user name and password through this window. processLogin is an empty hook, and the status
 * flag, set from outside, tells the pane to ignore further login attempts.
 */
package com.cisco.ctc.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.border.Border;

public class CUESLoginWindow extends CUESSplashWindow {

	protected CUESLoginAttributesPane attributesPane = null;
	protected Object owner = null;
	protected String imgName = null;
	protected boolean isLogin = false;

	public CUESLoginWindow(
		Object owner,
		String fileName,
		String imgName,
		String prodName,
		String ver,
		String copyYear) {
		super(fileName, prodName, ver, copyYear);
		this.owner = owner;
		this.imgName = imgName;
		initAttributePane();
	}

	protected void initAttributePane() {
		// This runs after the superclass constructor, so the pane can read this window's banner
		// and photo geometry while it places itself.
		add(attributesPane = new CUESLoginAttributesPane(this));
	}

	public void processLogin() {
	}

	public void setLoginStatus(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean getLoginStatus() {
		return isLogin;
	}

	public String getUserName() {
		return attributesPane.getUserName();
	}

	public String getPassword() {
		return attributesPane.getPassword();
	}

	protected Border createDefaultBorder() {
		return null;
	}

	public Dimension getPreferredSize() {
		// This changes the shared static WINDOW_DIM itself. The base getPreferredSize returns that
		// same object, so every splash instance then reports 620x355.
		WINDOW_DIM.setSize(620, 355);
		return WINDOW_DIM;
	}

	public Dimension getBottomBannerDimension() {
		return new Dimension(getProductNameDimension().width, 26);
	}

	public Dimension getStatusBarDimension() {
		// At 620 wide this gives 620 - 220 - 2 = 398 pixels.
		return new Dimension(getPreferredSize().width - getProductNameDimension().width - 2, 26);
	}

	protected void showWindow(String fileName, String imgName) {
		new CUESLoginWindowContainer(fileName, imgName);
	}

	protected class CUESLoginWindowContainer extends JFrame implements WindowListener, ActionListener {

		public CUESLoginWindowContainer(String fileName, String imgName) {
			super(fileName);
			try {
				// Any exception while loading the icon is swallowed, so the frame still opens,
				// just without an icon.
				URL url = CUESLoginWindow.class.getResource(imgName);
				setIconImage(Toolkit.getDefaultToolkit().getImage(url));
			} catch (Exception e) {
			}
			addWindowListener(this);
			// Closing the frame ends the whole process. The listener methods below do nothing.
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			getContentPane().setBackground(Color.white);
			setResizable(false);
		}

		public void dispose() {
			super.dispose();
		}

		public void actionPerformed(ActionEvent e) {
		}

		public void windowActivated(WindowEvent e) {
		}

		public void windowDeactivated(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
		}

		public void windowOpened(WindowEvent e) {
		}

	}

}
