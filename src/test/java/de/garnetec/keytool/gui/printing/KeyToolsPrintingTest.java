package de.garnetec.keytool.gui.printing;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.TableValues;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The host prints a table through the printing library: the flow of headline and table is laid
 * out in pages and shown in the library's preview, without a printer. The library has no licence,
 * so the page carries its marker below the footer.
 */
class KeyToolsPrintingTest {

	@Test
	void tableIsPrintedThroughTheLibraryPreview() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the preview needs a display");
		TableValues table = new TableValues(new Object[][] {{"Driver A", "DF000001", "12/2026"}, {"Driver B", "DF000002", "03/2027"}},
				new Object[] {"Name", "Card", "Valid until"});
		KeyToolsPrinting printing = new KeyToolsPrinting(new TableValues[] {table}, new AbstractTablePanel(),
				new String[] {"Drivers"}, "key 1234567", "", "Driver list");
		SwingUtilities.invokeLater(printing::print);

		JDialog preview = null;
		for (int i = 0; i < 200 && preview == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				// the preview is titled with the print job name, the host's main headline
				if (w instanceof JDialog && w.isShowing() && "Driver list".equals(((JDialog) w).getTitle())) {
					preview = (JDialog) w;
				}
			}
		}
		assertNotNull(preview, "no print preview");
		final JDialog dialog = preview;
		try {
			List<JLabel> labels = new ArrayList<>();
			collect(dialog.getContentPane(), labels);
			BufferedImage page = null;
			for (JLabel label : labels) {
				if (label.getIcon() instanceof ImageIcon) page = (BufferedImage) ((ImageIcon) label.getIcon()).getImage();
			}
			assertTrue(labels.stream().anyMatch(l -> "1 / 1".equals(l.getText())), "one page");
			assertNotNull(page);
			// a page at 72 dpi with quarter-inch margins: the headline and table are in the top half,
			// the marker of the unlicensed library is in the bottom margin
			int margin = 18;
			assertTrue(darkPixels(page, margin, margin, page.getWidth() - margin, page.getHeight() / 2) > 500);
			assertTrue(darkPixels(page, 0, page.getHeight() - margin, page.getWidth(), page.getHeight()) > 10);
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				List<JButton> buttons = new ArrayList<>();
				collectButtons(dialog.getContentPane(), buttons);
				buttons.stream().filter(b -> "Close".equals(b.getText())).forEach(JButton::doClick);
			});
		}
	}

	private static int darkPixels(BufferedImage image, int x0, int y0, int x1, int y1) {
		int dark = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if ((image.getRGB(x, y) & 0xFF) < 160) dark++;
			}
		}
		return dark;
	}

	private static void collect(Container c, List<JLabel> labels) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) labels.add((JLabel) child);
			if (child instanceof Container) collect((Container) child, labels);
		}
	}

	private static void collectButtons(Container c, List<JButton> buttons) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton) buttons.add((JButton) child);
			if (child instanceof Container) collectButtons((Container) child, buttons);
		}
	}
}
