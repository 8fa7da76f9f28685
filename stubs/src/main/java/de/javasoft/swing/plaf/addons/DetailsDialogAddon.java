// Stand-in for the Synthetica add-ons' DetailsDialogAddon (de.javasoft.swing.plaf.addons), not served: registers the
// DetailsDialog delegate and its texts with SwingX's look-and-feel add-ons.
package de.javasoft.swing.plaf.addons;

import java.util.Locale;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

import de.javasoft.swing.DetailsDialog;
import de.javasoft.util.ResourceBundleUtils;

public class DetailsDialogAddon extends AbstractComponentAddon {

    public DetailsDialogAddon() {
        super("DetailsDialog");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList list) {
        list.add("DetailsDialogUI", "de.javasoft.swing.plaf.DetailsDialogUI");
        // the dialog's texts, from de/javasoft/swing/plaf/resources/DetailsDialog.properties
        ResourceBundleUtils.addResourceBundleToDefaults(ResourceBundleUtils.loadResourceBundle(DetailsDialog.class,
                Locale.getDefault(), "de/javasoft/swing/plaf/resources"), false);
    }
}
