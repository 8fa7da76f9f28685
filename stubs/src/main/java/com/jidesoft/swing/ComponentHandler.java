// Stand-in for the callback the shrunk JIDE copy in 002_com passes to CellValues.handleRecursively
// (JideSwingUtilities.Handler under another name): asked whether to handle a component, called for it, and
// called again after its children.
package com.jidesoft.swing;

import java.awt.Component;

public interface ComponentHandler {
    boolean shouldContinue(Component component);

    void handle(Component component);

    void postHandle(Component component);
}
