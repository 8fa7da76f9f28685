/*
 * Installs a Synthetica-based theme class by its name and then refreshes the UI of each registered
 * component. It always reports itself as available. Failures while loading the look are printed to
 * standard output rather than thrown, so the components keep the look they had.
 */
package com.daltevex.lookandfeel;

import com.daltevex.ui.swing.BaseFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MetabolicInsightAction extends LookAndFeelAction {

    private final LookAndFeelAction delegate;
    private final boolean decorated;

    public MetabolicInsightAction(LookAndFeelAction delegate) {
        super("metabolicinsight", "Metabolic Insight");
        this.delegate = delegate;
        decorated = false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        if (decorated) {
            javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);
            javax.swing.JDialog.setDefaultLookAndFeelDecorated(true);
        }

        // This entry is put into UIManager on every call, before the look is set, so it is already
        // there when the new look reads its defaults.
        UIManager.put("Synthetica.extendedFileChooser.rememberPreferences", false);

        try {
            de.javasoft.plaf.synthetica.SyntheticaLookAndFeel.setLookAndFeel("com.daltevex.metabolicinsight.synthetica.SyntheticaMetabolicInsightLookAndFeel", true, true);
            if (components != null) {
                for (Component component : components) {
                    SwingUtilities.updateComponentTreeUI(component);

                    // After its component tree is updated, a BaseFrame is also hidden and shown
                    // again, so it is displayed anew under the new look.
                    if (component instanceof BaseFrame) {
                        BaseFrame baseFrame = (BaseFrame)component;
                        baseFrame.setVisible(false);
                        baseFrame.setVisible(true);
                    }
                }
            }
        } catch (Exception e2) {
            System.out.println("Couldn't load Metabolic Insight L&F "+e2);
        }
    }

}
