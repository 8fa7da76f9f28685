// Stand-in for the Synthetica add-ons' DateComboBoxAddon (de.javasoft.swing.plaf.addons), not served: registers
// the date combo box delegate with SwingX's look-and-feel add-ons.
package de.javasoft.swing.plaf.addons;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class DateComboBoxAddon extends AbstractComponentAddon {

    public DateComboBoxAddon() {
        super("DateComboBox");
    }

    @Override
    protected void addBasicDefaults(LookAndFeelAddons addon, DefaultsList list) {
        list.add("DateComboBoxUI", "de.javasoft.swing.plaf.datecombobox.DateComboBoxUI");
    }
}
