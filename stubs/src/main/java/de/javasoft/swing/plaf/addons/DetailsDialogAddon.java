// Stand-in for the Synthetica add-ons' DetailsDialogAddon (de.javasoft.swing.plaf.addons), not served: registers the
// DetailsDialog delegate with SwingX's look-and-feel add-ons.
package de.javasoft.swing.plaf.addons;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class DetailsDialogAddon extends AbstractComponentAddon {

    public DetailsDialogAddon() {
        super("DetailsDialog");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList list) {
        list.add("DetailsDialogUI", "de.javasoft.swing.plaf.DetailsDialogUI");
    }
}
