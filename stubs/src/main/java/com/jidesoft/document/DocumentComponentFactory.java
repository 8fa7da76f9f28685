// Stand-in for the commercial JIDE interface com.jidesoft.document.DocumentComponentFactory: makes
// the document of a name that a loaded layout lists but the pane does not know.
package com.jidesoft.document;

public interface DocumentComponentFactory {
    /** The document for the name; null if there is none. */
    DocumentComponent create(String name);
}
