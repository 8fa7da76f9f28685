// Stand-in for the Synthetica add-ons' SyntheticaAddonsUtilities, not served: the add-ons' version, opening a
// link in the desktop browser, and scaling an icon.
package de.javasoft.synthetica.addons;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import de.javasoft.util.IVersion;

public class SyntheticaAddonsUtilities {

    private SyntheticaAddonsUtilities() {
    }

    /** The add-ons' own version (the release these fragments come from). */
    public static IVersion getVersion() {
        return new IVersion() {
            public int getMajor() { return 1; }
            public int getMinor() { return 0; }
            public int getRevision() { return 0; }
            public int getBuild() { return 0; }
            @Override
            public String toString() { return "1.0.0 Build 0"; }
        };
    }

    /** Opens the URL in the desktop's browser; false where there is none or it fails. */
    public static boolean openInBrowser(String url) {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            return false;
        }
        try {
            Desktop.getDesktop().browse(new URI(url));
            return true;
        } catch (IOException | URISyntaxException e) {
            return false;
        }
    }

    /** The icon scaled to w x h. */
    public static Icon resizeIcon(Icon icon, int w, int h) {
        BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return new ImageIcon(img.getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }
}
