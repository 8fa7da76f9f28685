// Stand-in for Synthetica's SyntheticaDefaultTreeCellRenderer, not served: the tree renderer the look-and-feel
// puts in place of Synth's default one.
package de.javasoft.plaf.synthetica;

import javax.swing.tree.DefaultTreeCellRenderer;

public class SyntheticaDefaultTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;
}
