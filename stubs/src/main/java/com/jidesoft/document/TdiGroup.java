// Stand-in for the commercial JIDE class com.jidesoft.document.TdiGroup: a group of documents shown
// as the tabs of a tabbed pane; a DocumentPane makes one for each window it floats documents into.
package com.jidesoft.document;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;

public class TdiGroup extends JideTabbedPane implements IDocumentGroup {
    public TdiGroup() {
        super(TOP);
    }

    public int getDocumentCount() {
        return getTabCount();
    }

    public Component getDocumentAt(int index) {
        return getComponentAt(index);
    }

    public Component getSelectedDocument() {
        return getSelectedComponent();
    }

    public void setSelectedDocument(Component component) {
        setSelectedComponent(component);
    }

    public void addDocument(DocumentComponent document) {
        addTab(document.getTitle(), document.getIcon(), document.getComponent(), document.getTooltipText());
    }
}
