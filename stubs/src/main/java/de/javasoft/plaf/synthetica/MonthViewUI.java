// Stand-in for Synthetica's month-view delegate (de.javasoft.plaf.synthetica.MonthViewUI), not served: SwingX's
// basic month-view UI with its defaults installable again after a look-and-feel change.
package de.javasoft.plaf.synthetica;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;

public class MonthViewUI extends BasicMonthViewUI {

    public static ComponentUI createUI(JComponent c) {
        return new MonthViewUI();
    }

    @Override
    public void installDefaults() {
        super.installDefaults();
    }
}
