// Stand-in for the commercial JIDE interface com.jidesoft.tooltip.Tip: a tip window that can be
// shown at a place relative to a component, packed, moved and hidden.
package com.jidesoft.tooltip;

import javax.swing.JComponent;

public interface Tip {
    void show(JComponent parentComponent, int x, int y, JComponent owner);
    boolean isVisible();
    void hide();
    void pack();
    void setLocation(RelativePoint point);
}
