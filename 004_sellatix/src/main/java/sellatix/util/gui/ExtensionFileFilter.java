package sellatix.util.gui;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show folders and the files with one of the given extensions (case does not
 * matter).
 */
public class ExtensionFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        this(new String[] { extension }, description);
    }

    public ExtensionFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String name = f.getName().toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < extensions.length; i++) {
            if (name.endsWith("." + extensions[i].toLowerCase(Locale.ENGLISH)))
                return true;
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
