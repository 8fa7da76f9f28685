package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class PasswordDialog extends JDialog implements ActionListener {

    private JPasswordField passwordTF;
    private JButton okButton;
    private JButton cancelButton;

    private final String OK = "OK";
    private final String CANCEL = "Cancel";

    private String password;
    private boolean ok = false;
    
    // the 'outside space' around the edges, and in between the components
    private int MARGIN = 5;

    /**
     * Constructor.
     * @param frame the parent frame of the dialog
     * @param message the message to display
     * @param title the title of the dialog
     */
    public PasswordDialog(Frame frame, String message, String title) {
	// Modal, so a show call blocks until actionPerformed disposes the dialog. Callers read ok()
	// and getPassword() afterwards.
	super(frame, title, true);
	ok = false;

	// Overridden by pack below, which sizes to the preferred size.
	setSize(new Dimension(500, 250));

	JPanel contentPane = (JPanel)getContentPane();
	contentPane.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

	contentPane.setLayout(new BorderLayout(MARGIN, MARGIN));
	contentPane.add(new JLabel(message), BorderLayout.NORTH);
	contentPane.add(getPasswordPanel(), BorderLayout.CENTER);
	contentPane.add(getButtonPanel(), BorderLayout.SOUTH);

	// set the Ok button to the default
	getRootPane().setDefaultButton(okButton);

	pack();

	setLocationRelativeTo(frame);
    }

    /**
     * Implementation of ActionListener interface
     * @param e the generated action event
     */
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();

	// Only OK sets ok to true. Cancel, or closing the window, leaves it false.
	if (source == okButton) {
	    ok = true;
	    dispose();
	}
	else if (source == cancelButton) {
	    dispose();
	}
	else 
	    throw new IllegalArgumentException("actionPerformed: unexpected source " + source);
    }

    /** @return true if the dialog ended with the Ok button, false otherwise */
    public boolean ok() {return ok;}

    /** @return the password entered in the password field */
    public String getPassword() {
	// getText on a password field returns the password as an immutable String.
	return passwordTF.getText();
    }

    /** @return panel for the dialog's Center */
    private JPanel getPasswordPanel() {
	JPanel panel = new JPanel();
	panel.setLayout(new GridLayout(1, 2, MARGIN, MARGIN));

	panel.add(new JLabel("Password: ", SwingConstants.RIGHT));

	panel.add(passwordTF = new JPasswordField(20));

	return panel;
    }

    /** @return panel for the dialog's South */
    private JPanel getButtonPanel() {
	JPanel panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));

	panel.add(okButton = makeActionButton(OK));
	panel.add(cancelButton = makeActionButton(CANCEL));

	return panel;
    }

    /** @return new JButton(s), with 'this' as listener */
    private JButton makeActionButton(String s) {
	JButton b = new JButton(s);
	b.addActionListener(this);

	return b;
    }

}
