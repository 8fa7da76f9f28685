// Stand-in for the commercial JIDE class com.jidesoft.document.DialogFloatingDocumentContainer: a
// dialog that holds documents floated out of a DocumentPane, in a group of its own (the dialog
// counterpart of FrameFloatingDocumentContainer).
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class DialogFloatingDocumentContainer extends JDialog implements FloatingDocumentContainer {
    private final DocumentPane documentPane;
    private final IDocumentGroup documentGroup;

    public DialogFloatingDocumentContainer(DocumentPane documentPane) {
        super(SwingUtilities.getWindowAncestor(documentPane));
        this.documentPane = documentPane;
        this.documentGroup = documentPane.createFloatingDocumentGroup();
        getContentPane().add((Component) documentGroup, BorderLayout.CENTER);
    }

    public DocumentPane getDocumentPane() {
        return documentPane;
    }

    public IDocumentGroup getDocumentGroup() {
        return documentGroup;
    }
}
