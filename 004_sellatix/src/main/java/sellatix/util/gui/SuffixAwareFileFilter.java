package sellatix.util.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SuffixAwareFileFilter extends FileFilter {

    private String desc, suffix;
    
    /**
     * The suffix is given without the dot, for example "txt" matches names ending in ".txt". The
     * match is case sensitive.
     */
    public SuffixAwareFileFilter(String desc, String suffix) {
	this.desc = desc;
	this.suffix = "." + suffix;
    }

    /** Accept all directories and all files ending with the suffix. */
    public boolean accept(File f) {
	boolean ok = f.getName().endsWith(suffix);
	// Directories always pass so the chooser can still navigate into them.
	if (ok == true || f.isDirectory()) {
	    return true;
	}
	return false;	
    }
    
    /** The description of this filter. */
    public String getDescription() {
	return desc;
    }
}
