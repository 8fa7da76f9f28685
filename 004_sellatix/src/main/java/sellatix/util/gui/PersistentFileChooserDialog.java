package sellatix.util.gui;

import sellatix.util.Preferences;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Asks for a file to open or save, offering the recently used names (kept in the preferences).
 * Modes: 1 = open, 2 = save, 3 = save text.
 */
public class PersistentFileChooserDialog {

    public static final byte OPEN = 1;
    public static final byte SAVE = 2;
    public static final byte SAVE_TEXT = 3;

    /** Start of default file names (the node the client is logged in to). */
    public static String nodename = "node";

    private PersistentFileChooserDialog() {
    }

    /**
     * Shows the message with a combo of recent names and a Browse button; returns the file
     * chosen, or null when cancelled or empty.
     */
    public static File getFile(Component parent, String title, Object message, byte mode, String prefix,
        String arrayName, int mruMaxSize) {
        PersistentFileChooserPanel panel = new PersistentFileChooserPanel(message, mode != OPEN, prefix, arrayName,
            mruMaxSize);
        int rc = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
        if (rc != JOptionPane.OK_OPTION) {
            return null;
        }
        String name = panel.getSelectedFileName();
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        new PersistentFileChooser(prefix, arrayName).addFileName(name.trim(), true);
        return new File(name.trim());
    }

    /**
     * Shows a plain file chooser starting in the directory last used (kept under prefix.name);
     * returns the file chosen or null.
     */
    public static File getFileUseChooser(Component parent, byte mode, String prefix, String name, FileFilter filter) {
        Preferences prefs = Preferences.instance();
        JFileChooser chooser = new JFileChooser(prefs.getProperty(prefix, name, null));
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        int rc = mode == OPEN ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
        if (rc != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File f = chooser.getSelectedFile();
        if (f.getParent() != null) {
            prefs.setProperty(prefix, name, f.getParent());
        }
        return f;
    }
}
