// Stand-in for the commercial JIDE interface com.jidesoft.document.FloatingDocumentContainer: the
// window that holds document groups floated out of a DocumentPane.
package com.jidesoft.document;

import java.awt.Rectangle;

public interface FloatingDocumentContainer {
    /** The pane the floating documents belong to. */
    DocumentPane getDocumentPane();
    /** The group the window shows its documents in. */
    IDocumentGroup getDocumentGroup();
    Rectangle getBounds();
    void setBounds(Rectangle bounds);
    void pack();
    void setVisible(boolean visible);
}
