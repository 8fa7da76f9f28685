// Stand-in for the Synthetica add-ons' DropDownButtonAddon (de.javasoft.swing.plaf.addons), not served: registers the
// DropDownButton delegate with SwingX's look-and-feel add-ons.
package de.javasoft.swing.plaf.addons;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class DropDownButtonAddon extends AbstractComponentAddon {

    public DropDownButtonAddon() {
        super("DropDownButton");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList list) {
        list.add("DropDownButtonUI", "de.javasoft.swing.plaf.DropDownButtonUI");
    }
}
