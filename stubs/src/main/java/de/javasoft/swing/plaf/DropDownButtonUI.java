// Stand-in for the Synthetica add-ons' DropDownButtonUI delegate (de.javasoft.swing.plaf), not served: the component
// builds its own content, so the delegate paints as BasicButtonUI does.
package de.javasoft.swing.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class DropDownButtonUI extends javax.swing.plaf.basic.BasicButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new DropDownButtonUI();
    }
}
