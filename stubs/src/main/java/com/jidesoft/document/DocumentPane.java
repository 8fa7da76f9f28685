// Stand-in for the commercial JIDE class com.jidesoft.document.DocumentPane, in plain Swing: the
// open DocumentComponents are tabs of one tabbed pane, kept by name; opening an open name
// activates it, closing asks allowClosing first, and the components hear opened, closing, closed,
// activated and deactivated events. getLayoutPersistence() saves and loads its layout (groups,
// documents, floating windows) as XML through the project's DocumentPanePersistenceUtils, which
// cannot load here: its encoded string table is empty in the first commit.
package com.jidesoft.document;

import com.jidesoft.swing.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DocumentPane extends JPanel implements IDocumentPane<DocumentComponent> {
    /** The one document group: the tabbed pane holding the open documents. */
    private static class TabGroup extends JTabbedPane implements IDocumentGroup {
        public int getDocumentCount() { return getTabCount(); }
        public Component getDocumentAt(int index) { return getComponentAt(index); }
        public Component getSelectedDocument() { return getSelectedComponent(); }
        public void setSelectedDocument(Component component) { setSelectedComponent(component); }
        public void addDocument(DocumentComponent document) {
            addTab(document.getTitle(), document.getIcon(), document.getComponent(), document.getTooltipText());
        }
    }

    private final TabGroup tabs = new TabGroup();
    private final Map<String, DocumentComponent> documents = new LinkedHashMap<String, DocumentComponent>();
    private String activeDocumentName;
    private int orientation = javax.swing.SwingConstants.HORIZONTAL;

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

    /** The docked documents lie in one group, side by side; group 0. Each floating window is one more group. */
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    /** The number of docked groups: the docked documents lie in one. */
    public int getPaneCount() { return 1; }
    public int getDocumentGroupCount() { return 1 + floatingContainers.size(); }
    public IDocumentGroup getDocumentGroupAt(int index) {
        if (index == 0) {
            return tabs;
        }
        return index > 0 && index <= floatingContainers.size() ? floatingContainers.get(index - 1).getDocumentGroup() : null;
    }
    public int groupIndexOfDocument(String name) {
        DocumentComponent d = documents.get(name);
        if (d == null) {
            return -1;
        }
        for (int i = 0; i < getDocumentGroupCount(); i++) {
            if (((Container) getDocumentGroupAt(i)).isAncestorOf(d.getComponent())) {
                return i;
            }
        }
        return -1;
    }
    /** Whether the document lies in a floating window rather than in the pane's tabs. */
    public boolean isDocumentFloating(String name) { return groupIndexOfDocument(name) > 0; }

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
        return closeDocument(name, false);
    }

    private boolean closeDocument(String name, boolean force) {
        DocumentComponent d = documents.get(name);
        if (d == null) {
            return false;
        }
        d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING);
        if (!force && !d.allowClosing()) {
            return false;
        }
        if (name.equals(activeDocumentName)) {
            activate(null);
        }
        documents.remove(name);
        d.getComponent().getParent().remove(d.getComponent());
        d.setDocumentPane(null);
        d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED);
        return true;
    }

    public void closeAll() {
        closeAll(false);
    }

    /** Closes every document; with force also those that refuse. */
    public void closeAll(boolean force) {
        for (String name : new ArrayList<String>(documents.keySet())) {
            closeDocument(name, force);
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
            ((JTabbedPane) d.getComponent().getParent()).setSelectedComponent(d.getComponent());
            activate(name);
        }
    }

    /** Called by a document whose title changed. */
    void updateDocument(DocumentComponent d) {
        JTabbedPane group = (JTabbedPane) d.getComponent().getParent();
        int i = group == null ? -1 : group.indexOfComponent(d.getComponent());
        if (i >= 0) {
            group.setTitleAt(i, d.getTitle());
        }
    }

    public JTabbedPane getTabbedPane() { return tabs; }

    // ----- floating documents -----

    public static final int FLOATING_CONTAINER_CLOSE_ACTION_CLOSE = 0;
    public static final int FLOATING_CONTAINER_CLOSE_ACTION_DOCK = 1;

    final List<FloatingDocumentContainer> floatingContainers = new ArrayList<FloatingDocumentContainer>();
    private int floatingContainerCloseAction = FLOATING_CONTAINER_CLOSE_ACTION_DOCK;

    /** What closing a floating window does with its documents: close them or dock them back. */
    public int getFloatingContainerCloseAction() { return floatingContainerCloseAction; }
    public void setFloatingContainerCloseAction(int action) { floatingContainerCloseAction = action; }

    public List<FloatingDocumentContainer> getFloatingContainers() { return floatingContainers; }

    /** A new, empty floating window of this pane. */
    public FloatingDocumentContainer createFloatingContainer() {
        return new FrameFloatingDocumentContainer(this);
    }

    /** The group a new floating window shows its documents in. */
    public TdiGroup createFloatingDocumentGroup() {
        return new TdiGroup();
    }

    /** Moves the open document out of the pane's tabs into a window of its own; false if it is not open or floats already. */
    public boolean floatDocument(String name) {
        DocumentComponent d = documents.get(name);
        if (d == null || isDocumentFloating(name)) {
            return false;
        }
        tabs.remove(d.getComponent());
        FrameFloatingDocumentContainer window = new FrameFloatingDocumentContainer(this);
        floatingContainers.add(window);
        ((TdiGroup) window.getDocumentGroup()).addTab(d.getTitle(), d.getIcon(), d.getComponent(), d.getTooltipText());
        window.updateTitle();
        window.pack();
        window.setVisible(true);
        return true;
    }

    /** The title of a floating window: that of its selected document. */
    public String getGroupTitle(TdiGroup group) {
        int i = group.getSelectedIndex();
        return i < 0 ? null : group.getTitleAt(i);
    }

    /** Closes the documents of the floating window; those that refuse stay in it. */
    public void closeDocuments(FrameFloatingDocumentContainer container) {
        IDocumentGroup group = container.getDocumentGroup();
        for (int i = group.getDocumentCount() - 1; i >= 0; i--) {
            String name = getNameOf(group.getDocumentAt(i));
            if (name != null) {
                closeDocument(name);
            }
        }
    }

    /** Puts the documents of the floating window back into the pane's tabs; the emptied window goes away. */
    public void dockDocuments(FrameFloatingDocumentContainer container) {
        TdiGroup group = (TdiGroup) container.getDocumentGroup();
        while (group.getTabCount() > 0) {
            Component c = group.getComponentAt(0);
            String title = group.getTitleAt(0);
            Icon icon = group.getIconAt(0);
            String tip = group.getToolTipTextAt(0);
            group.removeTabAt(0);
            tabs.addTab(title, icon, c, tip);
        }
        removeFloatingContainer(container);
    }

    /** Forgets a floating window that was closed. */
    void floatingContainerClosed(FrameFloatingDocumentContainer container) {
        floatingContainers.remove(container);
    }

    void removeFloatingContainer(FrameFloatingDocumentContainer container) {
        floatingContainers.remove(container);
        container.dispose();
    }

    // ----- layout persistence (DocumentPanePersistenceUtils) -----

    /** The documents a layout being loaded may open again: those open when the first load began. */
    List<DocumentComponent> knownDocuments;
    private DocumentComponentFactory documentComponentFactory;
    private boolean proportionalLayout;
    private boolean initiallyEven;
    private double[] proportions;
    private final LayoutPersistence layoutPersistence = new PaneLayoutPersistence();

    public DocumentComponent getDocumentAt(int index) {
        return new ArrayList<DocumentComponent>(documents.values()).get(index);
    }

    /** The open document of the name, else the known one; null if none. */
    public DocumentComponent findDocument(String name) {
        DocumentComponent d = getDocument(name);
        for (int i = 0; d == null && knownDocuments != null && i < knownDocuments.size(); i++) {
            d = name.equals(knownDocuments.get(i).getName()) ? knownDocuments.get(i) : null;
        }
        return d;
    }

    /** Counts the document as open; the caller puts its component into a group. */
    void registerDocument(DocumentComponent document) {
        documents.put(document.getName(), document);
    }

    /** A new, empty group of documents. */
    public IDocumentGroup createDocumentGroup() { return new TdiGroup(); }

    /** Makes the documents a loaded layout lists and the pane does not know; null if unset. */
    public DocumentComponentFactory getDocumentComponentFactory() { return documentComponentFactory; }
    public void setDocumentComponentFactory(DocumentComponentFactory factory) { documentComponentFactory = factory; }

    public boolean isProportionalLayout() { return proportionalLayout; }
    public void setProportionalLayout(boolean b) { proportionalLayout = b; }
    public boolean isInitiallyEven() { return initiallyEven; }
    public void setInitiallyEven(boolean b) { initiallyEven = b; }
    /** The shares of the docked groups in the pane; null if not set. */
    public double[] getProportions() { return proportions; }
    public void setProportions(double[] proportions) { this.proportions = proportions; }

    /** Called when a layout has been loaded: shows the pane as it now is. */
    void finishLayoutLoading() {
        revalidate();
        repaint();
    }

    /** Saves and loads the pane's layout (groups, documents, floating windows) as XML through DocumentPanePersistenceUtils. */
    public LayoutPersistence getLayoutPersistence() { return layoutPersistence; }

    private class PaneLayoutPersistence implements LayoutPersistence {
        private String profileKey = "default";
        private short version;
        private String layoutPersistenceName;

        public String getProfileKey() { return profileKey; }
        public void setProfileKey(String key) { profileKey = key; }
        public short getVersion() { return version; }
        public void setVersion(short version) { this.version = version; }
        public String getLayoutPersistenceName() { return layoutPersistenceName; }
        public void setLayoutPersistenceName(String name) { layoutPersistenceName = name; }
        public void beginLoadLayoutData() {
        }

        /** Loads the layout saved under the profile key in the user's preferences. */
        public void loadLayoutData() {
            byte[] data = Preferences.userNodeForPackage(DocumentPane.class).getByteArray(profileKey, null);
            if (data == null) {
                resetToDefault();
            }
            else {
                setLayoutRawData(data);
            }
        }

        public boolean loadLayoutDataFromFile(String fileName) {
            try {
                DocumentPanePersistenceUtils.load(DocumentPane.this, fileName);
                return true;
            }
            catch (Exception e) {
                resetToDefault();
                return false;
            }
        }

        public void saveLayoutDataToFile(String fileName) {
            try {
                DocumentPanePersistenceUtils.save(DocumentPane.this, fileName);
            }
            catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public byte[] getLayoutRawData() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                DocumentPanePersistenceUtils.save(DocumentPane.this, out);
            }
            catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }

        public void setLayoutRawData(byte[] data) {
            try {
                DocumentPanePersistenceUtils.load(DocumentPane.this, new ByteArrayInputStream(data));
            }
            catch (Exception e) {
                resetToDefault();
            }
        }

        /** Docks every floating document back into the pane. */
        public void resetToDefault() {
            for (FloatingDocumentContainer c : new ArrayList<FloatingDocumentContainer>(floatingContainers)) {
                if (c instanceof FrameFloatingDocumentContainer) {
                    dockDocuments((FrameFloatingDocumentContainer) c);
                }
            }
        }
    }
}
