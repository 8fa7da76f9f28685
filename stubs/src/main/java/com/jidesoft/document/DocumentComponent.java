// Stand-in for the commercial JIDE class com.jidesoft.document.DocumentComponent: a component shown
// as one document (tab) of a DocumentPane, with its name (the key), title, icon and listeners; a
// listener may refuse closing through allowClosing.
package com.jidesoft.document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DocumentComponent {
    private final JComponent component;
    private final String name;
    private String title;
    private Icon icon;
    private String tooltipText;
    private boolean allowClosing = true;
    private DocumentPane documentPane;
    private final List<DocumentComponentListener> listeners = new ArrayList<DocumentComponentListener>();

    public DocumentComponent(JComponent component, String name) {
        this(component, name, name, null);
    }

    public DocumentComponent(JComponent component, String name, String title, Icon icon) {
        this.component = component;
        this.name = name;
        this.title = title;
        this.icon = icon;
    }

    public JComponent getComponent() { return component; }
    public String getName() { return name; }
    public String getTitle() { return title; }
    public void setTitle(String title) {
        this.title = title;
        if (documentPane != null) {
            documentPane.updateDocument(this);
        }
    }
    public Icon getIcon() { return icon; }
    public void setIcon(Icon icon) { this.icon = icon; }
    public String getTooltipText() { return tooltipText; }
    public void setTooltipText(String text) { tooltipText = text; }
    public boolean allowClosing() { return allowClosing; }
    public void setAllowClosing(boolean b) { allowClosing = b; }
    public DocumentPane getDocumentPane() { return documentPane; }
    public void setDocumentPane(IDocumentPane<?> pane) { documentPane = (DocumentPane) pane; }

    public void addDocumentComponentListener(DocumentComponentListener l) { listeners.add(l); }
    public void removeDocumentComponentListener(DocumentComponentListener l) { listeners.remove(l); }

    public void fireDocumentComponentEvent(int id) {
        DocumentComponentEvent e = new DocumentComponentEvent(this, id);
        for (DocumentComponentListener l : new ArrayList<DocumentComponentListener>(listeners)) {
            switch (id) {
                case DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED: l.documentComponentOpened(e); break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING: l.documentComponentClosing(e); break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED: l.documentComponentClosed(e); break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED: l.documentComponentActivated(e); break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED: l.documentComponentDeactivated(e); break;
                default: break;
            }
        }
    }
}
