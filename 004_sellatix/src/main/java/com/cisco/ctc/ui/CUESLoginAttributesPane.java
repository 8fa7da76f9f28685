/*
 * Shows a login form with user name and password fields and Login and Cancel buttons, all at fixed
 * positions, to the right of the parent window's photo area. Each edit to either field enables
 * Login only while the trimmed user name is non-empty. A Login click, or Enter while Login is
 * enabled, calls the parent's login hook unless the parent already reports a successful login.
 * Cancel ends the process. Field and button positions come from the panel's own width and height,
 * so the panel must be sized before any child is created.
 */
package com.cisco.ctc.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CUESLoginAttributesPane extends JPanel implements ActionListener, DocumentListener, KeyListener {

	protected JButton loginButton = null;
	protected JButton cancelButton = null;
	protected JTextField userNameField = null;
	protected JPasswordField passwordField = null;
	protected CUESLoginWindow parent = null;

	public CUESLoginAttributesPane(CUESLoginWindow parent) {
		this.parent = parent;
		init();
	}

	protected void init() {
		setLayout(null);
		setBackground(CUESLoginWindow.GREEN_COLOR);
		// This must run before the children are placed, because every position getter reads
		// getWidth and getHeight. At 250x152 the fields sit at x 95, Login at (60, 113) and Cancel
		// at (140, 113).
		setSize(getPreferredSize());
		add(userNameField = createTextField(getAttributeFieldX(), 15));
		add(passwordField = createPasswordField(getAttributeFieldX(), 15 + 27));
		// Login starts disabled, so Enter and clicks do nothing until a user name is typed.
		add(loginButton = createButton("Login", getLoginButtonPoint().x, getLoginButtonPoint().y, false));
		
		add(cancelButton =
			createButton(
				"Cancel",
				getCancelButtonPoint().x,
				getCancelButtonPoint().y,
				true));
		// Using the base geometry, this is 220 + 180 = 400 across and 80 down, beside the product
		// name and photo areas.
		setLocation(
			parent.getProductNameArea().width + parent.getPhotoDimension().width,
			parent.getProductNameArea().y);
		userNameField.requestFocus();
	}

	protected JButton createButton(String label, int x, int y, boolean isEnabled) {
		JButton button = new JButton(label);
		button.setEnabled(isEnabled);
		button.setSize(65, 22);
		button.setLocation(x, y);
		button.addActionListener(this);
		button.addKeyListener(this);
		return button;
	}

	protected JTextField createTextField(int x, int y) {
		JTextField atext = new JTextField();
		atext.setFont(new Font("Arial", Font.PLAIN, 12));
		atext.setSize(getTextFieldDimension());
		atext.setLocation(x, y);
		atext.addKeyListener(this);
		atext.getDocument().addDocumentListener(this);
		return atext;
	}

	protected JPasswordField createPasswordField(int x, int y) {
		JPasswordField atext = new JPasswordField();
		atext.setFont(new Font("Arial", Font.PLAIN, 12));
		atext.setSize(getTextFieldDimension());
		atext.setLocation(x, y);
		atext.addKeyListener(this);
		atext.getDocument().addDocumentListener(this);
		return atext;
	}

	protected void processLogin() {
		// Once the parent's status flag is true, repeated clicks or Enter presses no longer reach
		// the parent.
		if (parent.getLoginStatus()) {
			return;
		}
		userNameField.requestFocus();
		parent.processLogin();
	}

	protected void processCancel() {
		System.exit(0);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(new Font("Arial", Font.PLAIN, 12));
		g2.setPaint(Color.white);
		// The baselines 28 and 57 line each label up with the fields placed at y 15 and 42.
		g2.drawString("User Name", 15, 15 + 13);
		g2.drawString("Password", 15, 42 + 15);
	}

	public Dimension getPreferredSize() {
		return new Dimension(250, 152);
	}

	protected Dimension getTextFieldDimension() {
		return new Dimension(137, 20);
	}

	protected int getAttributeFieldX() {
		return getWidth() - 155;
	}

	protected Point getLoginButtonPoint() {
		return new Point(getWidth() - 190, getHeight() - 30 - 9);
	}

	protected Point getCancelButtonPoint() {
		return new Point(getWidth() - 110, getHeight() - 30 - 9);
	}

	public String getUserName() {
		return userNameField.getText().trim();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(loginButton)) {
			processLogin();
		} else if (source.equals(cancelButton)) {
			processCancel();
		}
	}

	public void insertUpdate(DocumentEvent e) {
		// Only the trimmed user name counts, so "   " keeps Login disabled and the password never
		// affects it. Inserts, removals and attribute changes all lead here.
		loginButton.setEnabled(getUserName().length() > 0);
	}

	public void changedUpdate(DocumentEvent e) {
		insertUpdate(e);
	}

	public void removeUpdate(DocumentEvent e) {
		insertUpdate(e);
	}

	public void keyPressed(KeyEvent e) {
		// Fields and buttons share this listener, so Enter pressed in any of them submits once
		// Login is enabled.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && loginButton.isEnabled()) {
			processLogin();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

}
