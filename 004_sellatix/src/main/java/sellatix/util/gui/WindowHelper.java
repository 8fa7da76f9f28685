package sellatix.util.gui;

import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.Preferences;

import java.awt.Component;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Small window and label helpers: loading icons, updating labels and components from any thread
 * (the change runs on the event thread), HTML label text, posting alerts to the background status
 * collector, and keeping window bounds in the preferences.
 */
public class WindowHelper {

    private WindowHelper() {
    }

    /** The icon at the resource path, or null when it is not there. */
    public static Icon getIcon(Class owner, String path) {
        URL url = owner.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    public static void setLabelIcon(final JLabel label, final Icon icon) {
        runOnEventThread(new Runnable() {
            public void run() {
                label.setIcon(icon);
            }
        });
    }

    public static void setLabelText(final JLabel label, final String text) {
        runOnEventThread(new Runnable() {
            public void run() {
                label.setText(text);
            }
        });
    }

    public static void setEnabled(final Component c, final boolean enabled) {
        runOnEventThread(new Runnable() {
            public void run() {
                c.setEnabled(enabled);
            }
        });
    }

    /** Enables or disables each of the components (null entries are skipped). */
    public static void setEnabled(final Component[] comps, final boolean enabled) {
        runOnEventThread(new Runnable() {
            public void run() {
                for (int i = 0; i < comps.length; i++) {
                    if (comps[i] != null)
                        comps[i].setEnabled(enabled);
                }
            }
        });
    }

    /** The text as label HTML: markup characters escaped, line breaks kept. */
    public static String toHtml(String text) {
        if (text == null) {
            return null;
        }
        String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        return "<html>" + s + "</html>";
    }

    /** Hands a status log (DetailedLog or a collector of them) to the background status window. */
    public static void postAlert(Object log) {
        EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, log);
    }

    /** Saves the component's bounds under the preference prefix. */
    public static void persistBounds(Component c, String prefix) {
        Rectangle r = c.getBounds();
        Preferences p = Preferences.instance();
        p.setInt(prefix, "x", r.x);
        p.setInt(prefix, "y", r.y);
        p.setInt(prefix, "width", r.width);
        p.setInt(prefix, "height", r.height);
    }

    /** The bounds saved under the prefix, else the default (a negative x or y: centre it). */
    public static Rectangle getPersistedBounds(String prefix, Rectangle defaultBounds) {
        Preferences p = Preferences.instance();
        return new Rectangle(p.getInt(prefix, "x", defaultBounds.x), p.getInt(prefix, "y", defaultBounds.y),
            p.getInt(prefix, "width", defaultBounds.width), p.getInt(prefix, "height", defaultBounds.height));
    }

    /** Puts the component at its saved bounds (centred on the screen when no position is known). */
    public static void restoreBounds(Component c, String prefix, Rectangle defaultBounds) {
        Rectangle r = getPersistedBounds(prefix, defaultBounds);
        c.setSize(r.width, r.height);
        if (r.x < 0 || r.y < 0) {
            java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            c.setLocation(Math.max(0, (screen.width - r.width) / 2), Math.max(0, (screen.height - r.height) / 2));
        } else {
            c.setLocation(r.x, r.y);
        }
    }

    private static void runOnEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
