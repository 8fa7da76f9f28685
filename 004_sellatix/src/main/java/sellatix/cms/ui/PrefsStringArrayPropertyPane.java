/*
 * Preference panel that places one StringArrayPropertyEditor in a single-column grid with a
 * 5-pixel margin. It forwards values, the dirty state and the auto-discovery flag to that editor.
 * The short constructor builds a plain member list, and the long one lets the caller set the
 * label, the visible rows, a second button's text, a port and a timeout. store and load hand the
 * editor to the inherited section/attribute persistence.
 */
package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.StringArrayPropertyEditor;

import java.awt.GridLayout;

import javax.swing.BorderFactory;

public class PrefsStringArrayPropertyPane extends AbstractPrefsPropertyPane {
        
    private StringArrayPropertyEditor sape;
    
    public PrefsStringArrayPropertyPane(String name, AbstractPropertySheet ps, Preferences prefs) { 
        // Uses a "Members:" label, 5 rows, null second-button text and a port and timeout of zero.
        this(name, ps, prefs, "Members:", 5, null, 0, 0);
    }
    
    public PrefsStringArrayPropertyPane(String name, AbstractPropertySheet ps, Preferences prefs, String buttonText, int rows, String dbtBtnText, int port, int cTimeout) {
        super(name, ps, prefs);
        this.setLayout(new GridLayout(0,1));
        this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        sape = new StringArrayPropertyEditor(buttonText, dbtBtnText, port, cTimeout);
        sape.setVisibleRowCount(rows);
        this.add(sape);
    }
    
    public void store(String sectionName, String attr) {
        store(sectionName, attr, sape);
    }
    
    public void load(String sectionName, String attr) {
        load(sectionName, attr, sape);
    }
    
    public void setValues(String[] values) {
        sape.setValue(values);
    }
    
    /**
     * Any value that is not a String[], including null, yields an empty array, so callers can loop
     * over the result without a null check.
     */
    public String[] getValues() {
        Object obj = sape.getValue();
        if(obj instanceof String[]) {
            return (String[])obj;
        }else {
            return new String[0];
        }
    }
    
    public void setDirty(boolean b) {
        sape.setDirty(b);
    }
    
    public boolean isDirty() {
        return sape.isDirty();
    }
    
    public boolean isAutoGNEDiscoveryEnabled() {
        return sape.isAutoDiscoveryEnabled();
    }
    
    public void setAutoGNEdiscoveryFlag(boolean isDiscover) {
        sape.setAutoDiscoveryFlag(isDiscover);
    }
}
