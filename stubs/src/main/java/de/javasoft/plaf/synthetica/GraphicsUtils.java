// Stand-in for Synthetica's GraphicsUtils (de.javasoft.plaf.synthetica.GraphicsUtils), not served: Synth's text
// painting, which themes extend.
package de.javasoft.plaf.synthetica;

import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthGraphicsUtils;

public class GraphicsUtils extends SynthGraphicsUtils {

    /** Whether mnemonics are underlined (false only where the theme turns them off). */
    protected boolean getPaintMnemonics() {
        return !Boolean.FALSE.equals(UIManager.get("Synthetica.paintMnemonics"));
    }
}
