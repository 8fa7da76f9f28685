package sellatix.util.gui;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A panel with a label for a password field
 *
 */
@SuppressWarnings("serial")
public class PasswordPanel extends JPanel {
	private JPasswordField tf;
	
	/**
	 * Constructs a PasswordPanel with the specified label text and text-field size
	 */
	public PasswordPanel (String label, int tfSize) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		if (label != null)
		    add(new JLabel(label));
		tf = new JPasswordField(tfSize);
		// Capping the maximum at the preferred size stops BoxLayout from stretching the field
		// across the panel.
		tf.setMaximumSize(tf.getPreferredSize());
		add(tf);
	}
	
	/**
	 * Returns the password field of this PasswordPanel
	 */
	public JPasswordField getPasswordField () {
		return tf;
	}
}
