// Stand-in for the commercial JIDE interface com.jidesoft.document.FloatingDocumentContainer: the
// window that holds document groups floated out of a DocumentPane.
package com.jidesoft.document;

public interface FloatingDocumentContainer {
    /** The pane the floating documents belong to. */
    DocumentPane getDocumentPane();
}
