// Stand-in for the Synthetica add-ons' AboutDialogUI delegate (de.javasoft.swing.plaf), not served: the component
// builds its own content, so the delegate paints as ComponentUI does.
package de.javasoft.swing.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AboutDialogUI extends javax.swing.plaf.ComponentUI {

    public static ComponentUI createUI(JComponent c) {
        return new AboutDialogUI();
    }
}
