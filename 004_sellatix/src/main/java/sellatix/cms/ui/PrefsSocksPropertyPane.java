/*
 * Edits the list of designated SOCKS servers and an auto-discovery flag on a preferences property
 * sheet. It wraps a single PrefsStringArrayPropertyPane: load fills it from CtcProxyFactory and
 * the Preferences singleton, and store writes both values back. onValidate runs only when the list
 * has been edited. It resolves each entry with InetAddress.getByName and rejects the whole page at
 * the first name that does not resolve.
 */
package sellatix.cms.ui;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.gui.AbstractPropertyPane;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.proxy.CtcProxyFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PrefsSocksPropertyPane extends AbstractPropertyPane {

    /**
     * Inner editor that holds both the server list and the discovery flag; every other method here
     * reads or writes through it.
     */
    private PrefsStringArrayPropertyPane pp;

    private static final String PROP_SOCKS_PATH     = "ctc.socks";
    private static final String PROP_GNE_REMOVE     = "invalidGNErem";
    private static final String PROP_GNE_DISCOVER   = "autoGNEdisc";
    
    
    public PrefsSocksPropertyPane(String name, AbstractPropertySheet ps, Preferences preferences) { 
        super(name, ps);
        this.setLayout(new BorderLayout());
        // Shows 8 visible rows, and passes 1080 as the port argument and the proxy factory's
        // connect timeout to the editor behind the check-all button.
        pp = new PrefsStringArrayPropertyPane(name, ps, preferences, "Designated SOCKS Servers:", 8, "Check All Servers...", 1080, CtcProxyFactory.connectTimeout());
        this.add(pp);
        // load() has to come after pp is created and added, because it writes straight into pp.
        notifyAllPropertyEditors(this);
        load();
    }

    
    public void store() {
        String[] designatedGnes = pp.getValues();
        try {
            // UnknownHostException is caught ahead of IOException, so an unresolvable name shows
            // no dialog here, while any other I/O error shows the cannot-save message.
            CtcProxyFactory.setDesignatedGnes(designatedGnes, true);
        }catch(UnknownHostException uhe) {
        }catch(IOException ioe) {
            ErrorMsg.displayError(null, NEMC.EID_CANT_SAVE_PREFS);
        }
        boolean isAutoDiscoveryEnabled = pp.isAutoGNEDiscoveryEnabled();
        try {
            Preferences prefs = Preferences.instance();
            // The flag goes under section ctc.socks with key autoGNEdisc; prefs.store() then
            // writes the whole preferences set, and any I/O failure is only printed.
            prefs.setBoolean(PROP_SOCKS_PATH, PROP_GNE_DISCOVER, isAutoDiscoveryEnabled);
            prefs.store();
        }catch(FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        }catch(InterruptedIOException iioe) {
            iioe.printStackTrace();
        }catch(IOException ioe) {
            ioe.printStackTrace();
        }
      
        
    }
    
    
    public void load() {
        String[] designatedGnes = CtcProxyFactory.getDesignatedGnesFromPrefs();
        pp.setValues(designatedGnes);
        // Falls back to false when the key has never been stored.
        boolean isDiscoveryEnabled = Preferences.instance().getBoolean(PROP_SOCKS_PATH, PROP_GNE_DISCOVER, false);
        pp.setAutoGNEdiscoveryFlag(isDiscoveryEnabled);
     
    }
        

    protected boolean onValidate(Container pane) {
        // An unedited list skips the lookups, so a stored name that no longer resolves does not
        // block the page.
        if(pp.isDirty()) {
            String[] newGnes = pp.getValues();
            for(int i=0; i<newGnes.length; i++) {
                try {
                    // Only whether the name resolves matters; the returned address is discarded,
                    // and an empty list passes.
                    InetAddress.getByName(newGnes[i]);
                }catch(UnknownHostException uhe) {
                    ErrorMsg.displayError(null, NEMC.EID_CANNOT_VALIDATE_DATA_PARAM_1, "Invalid name or IP address: " + newGnes[i]);
                    return false;
                }
            }
        }
        return true;
    }
    
    public CSHelpID getHelpID() {
        return NetCSHelpConst.PrefsSocksPropertyPane;
    }

}
