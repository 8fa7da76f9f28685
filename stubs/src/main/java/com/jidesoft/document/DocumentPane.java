// Stand-in for the commercial JIDE class com.jidesoft.document.DocumentPane, in plain Swing: the
// open DocumentComponents are tabs of one tabbed pane, kept by name; opening an open name
// activates it, closing asks allowClosing first, and the components hear opened, closing, closed,
// activated and deactivated events.
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DocumentPane extends JPanel implements IDocumentPane<DocumentComponent> {
    /** The one document group: the tabbed pane holding the open documents. */
    private static class TabGroup extends JTabbedPane implements IDocumentGroup {
        public int getDocumentCount() { return getTabCount(); }
        public Component getDocumentAt(int index) { return getComponentAt(index); }
    }

    private final TabGroup tabs = new TabGroup();
    private final Map<String, DocumentComponent> documents = new LinkedHashMap<String, DocumentComponent>();
    private String activeDocumentName;

    public DocumentPane() {
        super(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int i = tabs.getSelectedIndex();
                activate(i < 0 ? null : nameAt(i));
            }
        });
    }

    private String nameAt(int index) {
        return getNameOf(tabs.getComponentAt(index));
    }

    /** The name of the open document shown by component; null if none. */
    public String getNameOf(Component component) {
        for (DocumentComponent d : documents.values()) {
            if (d.getComponent() == component) {
                return d.getName();
            }
        }
        return null;
    }

    /** All documents lie in one group, side by side. */
    public int getOrientation() { return javax.swing.SwingConstants.HORIZONTAL; }
    public int getDocumentGroupCount() { return 1; }
    public IDocumentGroup getDocumentGroupAt(int index) { return index == 0 ? tabs : null; }
    public int groupIndexOfDocument(String name) { return documents.containsKey(name) ? 0 : -1; }
    /** No document floats here: all stay in the pane's tabs. */
    public boolean isDocumentFloating(String name) { return false; }

    private void activate(String name) {
        if (name == null ? activeDocumentName == null : name.equals(activeDocumentName)) {
            return;
        }
        DocumentComponent old = getDocument(activeDocumentName);
        activeDocumentName = name;
        if (old != null) {
            old.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED);
        }
        DocumentComponent now = getDocument(name);
        if (now != null) {
            now.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED);
        }
    }

    public void openDocument(DocumentComponent document) {
        if (documents.containsKey(document.getName())) {
            setActiveDocument(document.getName());
            return;
        }
        documents.put(document.getName(), document);
        document.setDocumentPane(this);
        tabs.addTab(document.getTitle(), document.getIcon(), document.getComponent(), document.getTooltipText());
        document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED);
        setActiveDocument(document.getName());
    }

    /** Closes the document unless it refuses; true if it is closed. */
    public boolean closeDocument(String name) {
        DocumentComponent d = documents.get(name);
        if (d == null) {
            return false;
        }
        d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING);
        if (!d.allowClosing()) {
            return false;
        }
        if (name.equals(activeDocumentName)) {
            activate(null);
        }
        documents.remove(name);
        tabs.remove(d.getComponent());
        d.setDocumentPane(null);
        d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED);
        return true;
    }

    public void closeAll() {
        for (String name : new ArrayList<String>(documents.keySet())) {
            closeDocument(name);
        }
    }

    public DocumentComponent getDocument(String name) {
        return name == null ? null : documents.get(name);
    }

    public boolean isDocumentOpened(String name) { return documents.containsKey(name); }
    public int getDocumentCount() { return documents.size(); }
    public List<String> getDocumentNames() { return new ArrayList<String>(documents.keySet()); }
    public String getActiveDocumentName() { return activeDocumentName; }
    public DocumentComponent getActiveDocument() { return getDocument(activeDocumentName); }

    public void setActiveDocument(String name) {
        DocumentComponent d = documents.get(name);
        if (d != null) {
            tabs.setSelectedComponent(d.getComponent());
            activate(name);
        }
    }

    /** Called by a document whose title changed. */
    void updateDocument(DocumentComponent d) {
        int i = tabs.indexOfComponent(d.getComponent());
        if (i >= 0) {
            tabs.setTitleAt(i, d.getTitle());
        }
    }

    public JTabbedPane getTabbedPane() { return tabs; }
}
