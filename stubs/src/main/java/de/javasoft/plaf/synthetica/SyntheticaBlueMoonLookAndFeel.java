// Stand-in for Synthetica's Blue Moon theme (de.javasoft.plaf.synthetica.SyntheticaBlueMoonLookAndFeel), not
// served: the look-and-feel stand-in with the Blue Moon blues on its plain skin. The other Synthetica themes the
// program lists are not here, so its menu shows them as unavailable.
package de.javasoft.plaf.synthetica;

import java.text.ParseException;

public class SyntheticaBlueMoonLookAndFeel extends SyntheticaLookAndFeel {

    private static final long serialVersionUID = 1L;

    public SyntheticaBlueMoonLookAndFeel() throws ParseException {
        super("/de/javasoft/plaf/synthetica/bluemoon/synth.xml");
    }

    @Override
    public String getID() {
        return "SyntheticaBlueMoonLookAndFeel";
    }

    @Override
    public String getName() {
        return "Synthetica BlueMoon Look and Feel";
    }
}
