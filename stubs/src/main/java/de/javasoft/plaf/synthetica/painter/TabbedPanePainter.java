// Stand-in for Synthetica's TabbedPanePainter, not served: the tab painter whose tab-ordering comparators are in
// the add-ons; tabs are painted by Synth's own tabbed-pane delegate here.
package de.javasoft.plaf.synthetica.painter;

import javax.swing.plaf.synth.SynthContext;

public class TabbedPanePainter extends SyntheticaComponentPainter {

    protected TabbedPanePainter() {
    }

    public static TabbedPanePainter getInstance(SynthContext context) {
        return (TabbedPanePainter) getInstance(context, TabbedPanePainter.class, "Synthetica.TabbedPanePainter");
    }
}
