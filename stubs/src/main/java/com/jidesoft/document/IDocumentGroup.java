// Stand-in for the commercial JIDE interface com.jidesoft.document.IDocumentGroup: one group of
// documents in a document pane, its documents in display order.
package com.jidesoft.document;

import java.awt.Component;

public interface IDocumentGroup {
    int getDocumentCount();
    /** The component of the document at index. */
    Component getDocumentAt(int index);
}
