// Stand-in for the Synthetica add-ons' AboutDialogAddon (de.javasoft.swing.plaf.addons), not served: registers the
// AboutDialog delegate with SwingX's look-and-feel add-ons.
package de.javasoft.swing.plaf.addons;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class AboutDialogAddon extends AbstractComponentAddon {

    public AboutDialogAddon() {
        super("AboutDialog");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList list) {
        list.add("AboutDialogUI", "de.javasoft.swing.plaf.AboutDialogUI");
    }
}
