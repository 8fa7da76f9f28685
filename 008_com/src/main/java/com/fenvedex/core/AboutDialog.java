package com.fenvedex.core;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

/**
 * A dialog that displays About box.
 */
public final class AboutDialog extends JDialog
                               implements WindowListener,
                                          MouseListener,
                                          ActionListener {

    /**
     * Refers to the most recently built dialog until dispose resets it to null, and showAbout
     * reads it to avoid opening a second box. Only one reference is kept, so building a second
     * dialog replaces the first one here.
     */
    public static AboutDialog instance;

	JButton okButton;

	JLabel fontLabel;

	JLabel iconLabel;

	JLabel titleLabel;

	JLabel editionLabel;

	JLabel websiteLabel;

	JLabel warningLabel1;

	JLabel warningLabel2;

	JLabel warningLabel3;

	JSeparator topSeparator;

	JSeparator bottomSeparator;

	/**
	 * Set only by main before the dialog is shown; windowClosed reads it to decide whether to end
	 * the process.
	 */
	private boolean exitOnClose;

    /**
     * Creates a new AboutDialog.
     *
     * @param owner the parent frame (may be <code>null</code>).
     * @param modal <code>True</code> in order to block running threads
     * while the dialog is visible.
     */
    public AboutDialog(Frame owner, boolean modal) {
		// With modal set to true, setVisible(true) blocks the calling thread until the dialog is
		// hidden or disposed.
		super(owner, modal);

        // Register this dialog to receive window events:
		addWindowListener(this);

        // Register the Escape key stroke as a shortcut for Cancel:
		((JComponent)getContentPane()).registerKeyboardAction(this,
															  "ESC",
															  KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
															  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Must run before the lines below, because editionLabel, websiteLabel and okButton are
		// first created inside buildLayout; moving these calls earlier would throw
		// NullPointerException.
		buildLayout();
		instance = this;
		// Replaces the "Unknown Edition" placeholder that buildLayout sets.
		editionLabel.setText(SystemInfo.edition);
		websiteLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		websiteLabel.addMouseListener(this);
		okButton.addActionListener(this);
    }

    /**
     * Creates a new AboutDialog.
     *
     * @param owner the parent frame.
     * @param productName the product name.
     */
    public AboutDialog(Frame owner, String productName) {
		// Builds a modal dialog first, then overrides both the fixed window title and the
		// SystemInfo product name that buildLayout put in the title label.
		this(owner, true);
		setTitle("About " + productName);
		titleLabel.setText(productName);
    }

    /**
     * Disposes the about dialog.
     */
    public void dispose() {
    	super.dispose();
    	// Cleared after the window is released, so the next showAbout builds a new dialog instead
    	// of reshowing a disposed one.
    	instance = null;
    }

    /**
     * Intercepts the mouse click on the web site link label.
     */
    public void mousePressed(MouseEvent e) {
		// Only presses on the website label act. The label's own text is parsed as a URL and
		// passed to the desktop browser, and only when the Desktop API is supported on this
		// platform.
		if (e.getSource() == websiteLabel) {
			// Try to open the web site in a browser:
			try {
				if (Desktop.isDesktopSupported()) {
					Desktop.getDesktop().browse(new URL(websiteLabel.getText()).toURI());   
				}
			}
			catch (Exception t) {
			}
		}
	}

    /**
     * The remaining MouseListener callbacks exist only to satisfy the interface; the link reacts
     * on press, not on click.
     */
    public void mouseClicked(MouseEvent e) {
	}

    public void mouseEntered(MouseEvent e) {
	}

    public void mouseExited(MouseEvent e) {
	}

    public void mouseReleased(MouseEvent e) {
	}

    /**
     * Creates the about dialog layout.
     */
    private void buildLayout() {
        // Every component is created before any constraint is added, so each add call below finds
        // its component ready.
        iconLabel = new JLabel();
        titleLabel = new JLabel();
        editionLabel = new JLabel();
        fontLabel = new JLabel();
        websiteLabel = new JLabel();
        topSeparator = new JSeparator();
        warningLabel1 = new JLabel();
        warningLabel2 = new JLabel();
        warningLabel3 = new JLabel();
        bottomSeparator = new JSeparator();
        okButton = new JButton();

        //======== this ========
		getContentPane().setLayout(new GridBagLayout());
        // Default title; the String constructor replaces it with "About " plus the given product
        // name.
        setTitle("About ObjectDB");
        setBackground(UIManager.getDefaults().getColor("Panel.background"));

        //---- iconLabel ----
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/fenvedex/image/ltdw.gif")));
        // A gridheight of 4 makes the icon span rows 0 to 3 of column 0, so the title, edition,
        // version and link rows sit beside it in column 1.
        getContentPane().add(iconLabel, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(16, 16, 0, 0), 0, 0));

        //---- titleLabel ----
        titleLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        titleLabel.setText(SystemInfo.productName);
        getContentPane().add(titleLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(16, 16, 0, 16), 0, 0));

        //---- editionLabel ----
        editionLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        editionLabel.setText("Unknown Edition");
        getContentPane().add(editionLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(4, 16, 0, 16), 0, 0));

        //---- fontLabel ----
        fontLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        fontLabel.setText(SystemInfo.version);
        getContentPane().add(fontLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(4, 16, 0, 16), 0, 0));

        //---- websiteLabel ----
        websiteLabel.setFont(new Font("Arial", Font.BOLD, 14));
        websiteLabel.setForeground(Color.blue);
        websiteLabel.setText("http://www.dbvendor.example");
        websiteLabel.setBorder(new MatteBorder(0, 0, 1, 0, Color.blue));
        getContentPane().add(websiteLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(8, 16, 0, 16), 0, 0));
        // REMAINDER stretches the separator from column 0 across every column, and HORIZONTAL fill
        // draws it full width between the header rows (0–3) and the notice rows (5–7).
        getContentPane().add(topSeparator, new GridBagConstraints(0, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(20, 16, 0, 16), 0, 0));

        //---- warningLabel1 ----
        warningLabel1.setFont(new Font("Arial", Font.BOLD, 12));
        warningLabel1.setText("Warning: This program is protected by copyright law and international");
        // The three warning labels carry one sentence split over rows 5, 6 and 7, left-aligned
        // with WEST so the lines start flush.
        getContentPane().add(warningLabel1, new GridBagConstraints(0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 16, 0, 16), 0, 0));

        //---- warningLabel2 ----
        warningLabel2.setFont(new Font("Arial", Font.BOLD, 12));
        warningLabel2.setText("treaties.  Unauthorized reproduction distribution or use of this program");
        getContentPane().add(warningLabel2, new GridBagConstraints(0, 6, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 16, 0, 16), 0, 0));

        //---- warningLabel3 ----
        warningLabel3.setFont(new Font("Arial", Font.BOLD, 12));
        warningLabel3.setText("or any portion of it may result in civil and criminal penalties.");
        getContentPane().add(warningLabel3, new GridBagConstraints(0, 7, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 16, 0, 16), 0, 0));
        getContentPane().add(bottomSeparator, new GridBagConstraints(0, 8, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(20, 16, 0, 16), 0, 0));

        //---- okButton ----
        okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        okButton.setText("OK");
        okButton.setFocusPainted(false);
        // The button's action command defaults to its text "OK", which is the value
        // actionPerformed matches.
        getContentPane().add(okButton, new GridBagConstraints(0, 9, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(16, 0, 16, 0), 0, 0));
        // Despite its name, this holds the screen size, so the box is centred on screen. For
        // example, on a 1920×1080 screen the fixed 460×320 box gets x = (1920−460)/2 = 730 and y =
        // (1080−320)/2 = 380.
        Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setBounds((frameSize.width - 460) / 2, (frameSize.height - 320) / 2, 460, 320);
    }

    /**
     * Stops the dialog when OK/Cancel/ESC is pressed.
     *
     * @param e the triggered action event.
     */
    public void actionPerformed(ActionEvent e) {
        // "ESC" comes from the keyboard action registered in the constructor and "OK" from the
        // button text. Any other command leaves the dialog open.
        String command = e.getActionCommand();
        if ("ESC".equals(command) ||
			"OK".equals(command) ||
			"Cancel".equals(command)) {
            dispose();
		}
    }

    public void windowClosing(WindowEvent e) {
        // Hiding first and then disposing leads to windowClosed, which is where the main-only exit
        // check runs.
        setVisible(false);
        dispose();
    }

    /**
     * Forces JVM termination if the AboutDialog is used as the main frame.
     */
    public void windowClosed(WindowEvent e) {
        // Only main sets exitOnClose, so only the standalone dialog ends the process.
        if (exitOnClose) {
            // Reached only when main created the dialog, so closing a dialog opened from showAbout
            // never ends the JVM.
            System.exit(0);
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    /**
	 * Runs a sample about dialog.
	 *
	 * @param args optional runtime arguments.
	 */
	public static void main(String [] args) {
        AboutDialog dialog = new AboutDialog((Frame)null, true);
	    // The flag must be set before setVisible, because for a modal dialog that call blocks
	    // until the window closes, and windowClosed reads the flag at that moment.
	    dialog.exitOnClose = true;
	    dialog.setVisible(true);
	}

    /**
     * Reuses the live dialog when there is one. Otherwise it creates a JFrame that is never shown,
     * gives it the server icon, and uses it as the owner of a new modal dialog with a fixed
     * product name.
     */
    public static void showAbout(String title) {
        if (instance != null) {
            instance.setVisible(true);
        }
        else {
            Image icon = new ImageIcon(AboutDialog.class.getResource("/com/fenvedex/image/server.gif")).getImage();
            JFrame mock = new JFrame("Dummy Frame");
            mock.setIconImage(icon);
            new AboutDialog(mock, "ObjectDB Database Server").setVisible(true);
        }
    }
}
