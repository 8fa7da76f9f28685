// Stand-in for the Synthetica add-ons' AboutDialogAddon (de.javasoft.swing.plaf.addons), not served: registers the
// AboutDialog delegate and its texts with SwingX's look-and-feel add-ons.
package de.javasoft.swing.plaf.addons;

import java.util.Locale;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

import de.javasoft.swing.AboutDialog;
import de.javasoft.util.ResourceBundleUtils;

public class AboutDialogAddon extends AbstractComponentAddon {

    public AboutDialogAddon() {
        super("AboutDialog");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList list) {
        list.add("AboutDialogUI", "de.javasoft.swing.plaf.AboutDialogUI");
        // the dialog's texts, from de/javasoft/swing/plaf/resources/AboutDialog.properties
        ResourceBundleUtils.addResourceBundleToDefaults(ResourceBundleUtils.loadResourceBundle(AboutDialog.class,
                Locale.getDefault(), "de/javasoft/swing/plaf/resources"), false);
    }
}
