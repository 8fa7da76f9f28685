package sellatix.util.gui;

import sellatix.util.Preferences;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser that keeps the most recently used file names in the preferences (under a
 * prefix and an array name), newest first.
 */
public class PersistentFileChooser {

    /** How many names are kept at most. */
    public static final int MAX_NAMES = 20;

    private final String prefix;
    private final String arrayName;

    public PersistentFileChooser(String prefix, String arrayName) {
        this.prefix = prefix;
        this.arrayName = arrayName;
    }

    /** The remembered names, newest first. */
    public String[] getFileNames() {
        String[] names = Preferences.instance().getPropertyArray(prefix, arrayName, new String[0]);
        return names == null ? new String[0] : names;
    }

    /** Remembers the name (at the front, or the back when toFront is false), once. */
    public void addFileName(String name, boolean toFront) {
        if (name == null || name.length() == 0) {
            return;
        }
        List<String> names = new ArrayList<String>(Arrays.asList(getFileNames()));
        names.remove(name);
        if (toFront) {
            names.add(0, name);
        } else {
            names.add(name);
        }
        while (names.size() > MAX_NAMES) {
            names.remove(names.size() - 1);
        }
        Preferences.instance().setPropertyArray(prefix, arrayName, names.toArray(new String[names.size()]));
    }

    public void removeFileName(String name) {
        List<String> names = new ArrayList<String>(Arrays.asList(getFileNames()));
        if (names.remove(name)) {
            Preferences.instance().setPropertyArray(prefix, arrayName, names.toArray(new String[names.size()]));
        }
    }

    /**
     * Shows a file chooser at the most recent name; the file chosen is remembered and returned
     * (null when cancelled).
     */
    public File showFileChooser(Component parent, boolean save, FileFilter filter) {
        String[] names = getFileNames();
        JFileChooser chooser = new JFileChooser();
        if (names.length > 0) {
            chooser.setSelectedFile(new File(names[0]));
        }
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        int rc = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (rc != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File f = chooser.getSelectedFile();
        addFileName(f.getAbsolutePath(), true);
        return f;
    }
}
