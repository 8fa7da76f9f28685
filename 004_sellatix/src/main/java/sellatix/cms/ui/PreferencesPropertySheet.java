/*
 * Builds the preferences property sheet. The constructor passes the parent and modality to the
 * base sheet, then calls onInitialUpdate, which adds eight panes in a fixed order. Every pane
 * except the node-groups pane gets the same Preferences object from Preferences.instance(), so
 * they all read and write one store.
 */
package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.gui.AbstractPropertySheet;

import java.awt.Window;

class PreferencesPropertySheet extends AbstractPropertySheet
{
    public PreferencesPropertySheet(Window parent, boolean modal)
    {
        super(parent, modal);
        onInitialUpdate();

    } // cnstr()


    public void onInitialUpdate()
    {
        Preferences prefs = Preferences.instance();

        // create the property panes for this sheet and add them
        addPane(new PrefsGeneralPropertyPane("General", this, prefs));
        // Unlike the other panes, this one gets no Preferences object.
        addPane(new PrefsNodesPropertyPane("Login Node Groups", this));
        addPane(new PrefsMapPropertyPane("Map", this, prefs));
        addPane(new PrefsCircuitPropertyPane("Circuit", this, prefs));
        addPane(new PrefsFirewallPropertyPane("Firewall", this, prefs));
        addPane(new PrefsJrePropertyPane("JRE", this, prefs));
        addPane(new PrefsSocksPropertyPane("SOCKS", this, prefs));
        addPane(new PrefsRouterPropertyPane("Router", this, prefs));

    } // onInitialUpdate()


} // class PreferencesPropertySheet
