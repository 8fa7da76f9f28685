package sellatix.util.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * A label look that shows the "\n" line breaks of its text as separate lines.
 */
public class MultiLineLabelUI extends BasicLabelUI {

    private static String[] lines(String text) {
        return text == null ? new String[0] : text.split("\n", -1);
    }

    public Dimension getPreferredSize(JComponent c) {
        JLabel label = (JLabel) c;
        String[] lines = lines(label.getText());
        FontMetrics fm = label.getFontMetrics(label.getFont());
        int w = 0;
        for (String line : lines) {
            w = Math.max(w, SwingUtilities.computeStringWidth(fm, line));
        }
        int h = lines.length * fm.getHeight();
        Icon icon = label.getIcon();
        if (icon != null) {
            w += icon.getIconWidth() + (lines.length > 0 ? label.getIconTextGap() : 0);
            h = Math.max(h, icon.getIconHeight());
        }
        Insets in = label.getInsets();
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension getMinimumSize(JComponent c) {
        return getPreferredSize(c);
    }

    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }

    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        Insets in = label.getInsets();
        Rectangle r = new Rectangle(in.left, in.top, label.getWidth() - in.left - in.right,
            label.getHeight() - in.top - in.bottom);
        FontMetrics fm = g.getFontMetrics(label.getFont());
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        int x = r.x;
        if (icon != null) {
            icon.paintIcon(c, g, x, r.y + (r.height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + label.getIconTextGap();
        }
        String[] lines = lines(label.getText());
        int y = r.y + Math.max(0, (r.height - lines.length * fm.getHeight()) / 2) + fm.getAscent();
        g.setFont(label.getFont());
        for (String line : lines) {
            if (label.isEnabled()) {
                paintEnabledText(label, g, line, x, y);
            } else {
                paintDisabledText(label, g, line, x, y);
            }
            y += fm.getHeight();
        }
    }
}
