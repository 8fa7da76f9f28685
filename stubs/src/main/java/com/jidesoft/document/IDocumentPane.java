// Stand-in for the commercial JIDE interface com.jidesoft.document.IDocumentPane: a pane of named
// documents laid out in groups, some of which may float.
package com.jidesoft.document;

import java.awt.Component;

public interface IDocumentPane<T extends DocumentComponent> {
    int getDocumentGroupCount();
    IDocumentGroup getDocumentGroupAt(int index);
    /** The index of the group holding the named document; -1 if it is not open. */
    int groupIndexOfDocument(String name);
    boolean isDocumentFloating(String name);
    /** The name of the open document shown by component; null if none. */
    String getNameOf(Component component);
}
