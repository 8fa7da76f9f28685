package com.ixroren.wallcooler.console.lock;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixroren.wallcooler.console.ConsoleServiceFixture;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/** Unlocking the console: the service checks the digest of the sign-in password. */
class LockDialogTest extends ConsoleServiceFixture {

	@Test
	void wrongPasswordKeepsTheConsoleLockedAndTheRightOneUnlocksIt() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "a dialog needs a display");
		assertEquals("", WallCoolerConsoleManager.getAccount().signIn("user@example.test", "secret").getKey());
		LockDialog dialog = new LockDialog(null);
		dialog.setLockedBy("user@example.test");
		dialog.pack();
		JPasswordField password = find(dialog, JPasswordField.class, f -> true).get(0);
		JButton ok = find(dialog, JButton.class, b -> "OK".equals(b.getName())).get(0);

		password.setText("guess");
		ok.doClick();
		assertNotEquals(JOptionPane.OK_OPTION, dialog.getDialogResult());
		assertEquals("", password.getText(), "the field is cleared for another try");
		assertFalse(find(dialog, JLabel.class, l -> l.getIcon() != null && l.getText() != null && l.getText().length() > 0).isEmpty(),
				"the refusal is shown");

		password.setText("secret");
		ok.doClick();
		assertEquals(JOptionPane.OK_OPTION, dialog.getDialogResult());
		dialog.dispose();
	}
}
