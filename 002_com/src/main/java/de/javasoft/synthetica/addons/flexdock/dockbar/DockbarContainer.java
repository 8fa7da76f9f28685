/*
 * A plain AWT container with BorderLayout that holds an edge component together with its dockbar.
 */
package de.javasoft.synthetica.addons.flexdock.dockbar;

import java.awt.BorderLayout;
import java.awt.Container;

class DockbarContainer extends Container {

    private static final long serialVersionUID = 2621037069903125435L;

    public DockbarContainer() {
        super();
        setLayout(new BorderLayout());
    }

}
