// Stand-in for the commercial JIDE interface com.jidesoft.document.IDocumentGroup: one group of
// documents in a document pane, its documents in display order.
package com.jidesoft.document;

import java.awt.Component;

public interface IDocumentGroup {
    int getDocumentCount();
    /** The component of the document at index. */
    Component getDocumentAt(int index);
    /** The component of the document shown; null if the group is empty. */
    Component getSelectedDocument();
    void setSelectedDocument(Component component);
    /** Adds the document as the group's last. */
    void addDocument(DocumentComponent document);
}
