// Stand-in for Synthetica's SyntheticaState (de.javasoft.plaf.synthetica.SyntheticaState), not served: a set of
// component states as Synth's state bits.
package de.javasoft.plaf.synthetica;

import javax.swing.plaf.synth.SynthConstants;

public class SyntheticaState {

    public enum State {
        ENABLED(SynthConstants.ENABLED), HOVER(SynthConstants.MOUSE_OVER), PRESSED(SynthConstants.PRESSED),
        DISABLED(SynthConstants.DISABLED), FOCUSED(SynthConstants.FOCUSED), SELECTED(SynthConstants.SELECTED),
        DEFAULT(SynthConstants.DEFAULT);

        private final int bits;

        State(int bits) {
            this.bits = bits;
        }

        public int toInt() {
            return bits;
        }
    }

    private int state;

    public SyntheticaState() {
        this(SynthConstants.ENABLED);
    }

    public SyntheticaState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSet(State s) {
        return (state & s.toInt()) != 0;
    }
}
