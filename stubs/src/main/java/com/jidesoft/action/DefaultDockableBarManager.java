// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.DefaultDockableBarManager:
// lays the DockableBars out around the main container, one row (or column) panel per side, in
// the order of their init index; a menu bar goes first at the top. Hidden bars are taken out.
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class DefaultDockableBarManager implements DockableBarManager {
    private final RootPaneContainer rootPaneContainer;
    private final Container contentContainer;
    private final JPanel mainContainer = new JPanel(new BorderLayout());
    private final Map<String, DockableBar> bars = new LinkedHashMap<String, DockableBar>();
    private final Map<String, Boolean> hidden = new LinkedHashMap<String, Boolean>();
    private final JPanel north = new JPanel();
    private final JPanel south = new JPanel();
    private final JPanel east = new JPanel();
    private final JPanel west = new JPanel();
    private String profileKey = "default";
    /** The project's DefaultDockableBarManager$1: files a bar under its new key when the key changes. */
    private final PropertyChangeListener keyListener = new DefaultDockableBarManager$1(this);
    /** Whether the last layout read (DefaultDockableBarManager$17) was applied. */
    boolean _layoutLoaded;

    private boolean rearrangable = true;
    private boolean hidable = true;
    private boolean floatable = true;

    public DefaultDockableBarManager(RootPaneContainer rootPaneContainer, Container contentContainer) {
        this.rootPaneContainer = rootPaneContainer;
        this.contentContainer = contentContainer;
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        south.setLayout(new BoxLayout(south, BoxLayout.Y_AXIS));
        east.setLayout(new BoxLayout(east, BoxLayout.X_AXIS));
        west.setLayout(new BoxLayout(west, BoxLayout.X_AXIS));
        contentContainer.setLayout(new BorderLayout());
        contentContainer.add(north, BorderLayout.NORTH);
        contentContainer.add(south, BorderLayout.SOUTH);
        contentContainer.add(east, BorderLayout.EAST);
        contentContainer.add(west, BorderLayout.WEST);
        contentContainer.add(mainContainer, BorderLayout.CENTER);
    }

    public RootPaneContainer getRootPaneContainer() { return rootPaneContainer; }
    public Container getMainContainer() { return mainContainer; }

    public void addDockableBar(DockableBar bar) {
        bars.put(bar.getKey(), bar);
        hidden.put(bar.getKey(), Boolean.FALSE);
        bar.addPropertyChangeListener(keyListener);
        relayout();
    }

    public void removeDockableBar(String key) {
        DockableBar bar = bars.remove(key);
        if (bar != null) {
            bar.removePropertyChangeListener(keyListener);
        }
        hidden.remove(key);
        relayout();
    }

    public DockableBar getDockableBar(String key) { return bars.get(key); }
    public List<DockableBar> getAllDockableBars() { return new ArrayList<DockableBar>(bars.values()); }
    public List<String> getAllDockableBarNames() { return new ArrayList<String>(bars.keySet()); }

    public boolean isDockableBarHidden(String key) {
        return Boolean.TRUE.equals(hidden.get(key));
    }

    public void showDockableBar(String key) {
        if (bars.containsKey(key)) {
            hidden.put(key, Boolean.FALSE);
            bars.get(key).setHidden(false);
            relayout();
        }
    }

    public void hideDockableBar(String key) {
        if (bars.containsKey(key)) {
            hidden.put(key, Boolean.TRUE);
            bars.get(key).setHidden(true);
            relayout();
        }
    }

    public void showDockableBar(DockableBar bar) {
        showDockableBar(bar.getKey());
    }

    /** Lays the bars out again after a bar changed. */
    public void updateDockableBar(DockableBar bar) {
        relayout();
    }

    public void validateDockableBar(DockableBar bar) {
        bar.revalidate();
        bar.repaint();
    }

    public void processDeferredUpdate() {
        relayout();
    }

    public void processDeferredLayout() {
        relayout();
    }

    /**
     * Docks the bar on the side in the given row; each bar has a row of its own here, so
     * createNewRow and start (the bar's offset in the row) only go into the bar's init values.
     */
    public void internalDockDockableBar(DockableBar bar, int side, int row, boolean createNewRow, int start) {
        bar.setInitSide(side);
        bar.setInitIndex(row);
        bar.setInitSubindex(start);
        if (bars.containsKey(bar.getKey())) {
            showDockableBar(bar.getKey());
        } else {
            addDockableBar(bar);
        }
    }

    public boolean isRearrangable() { return rearrangable; }
    public void setRearrangable(boolean b) { rearrangable = b; }
    public boolean isHidable() { return hidable; }
    public void setHidable(boolean b) { hidable = b; }
    public boolean isFloatable() { return floatable; }
    public void setFloatable(boolean b) { floatable = b; }

    private void relayout() {
        north.removeAll();
        south.removeAll();
        east.removeAll();
        west.removeAll();
        List<DockableBar> ordered = new ArrayList<DockableBar>(bars.values());
        // a lambda, not an anonymous class: DefaultDockableBarManager$1 is the project's key listener
        Collections.sort(ordered, (a, b) -> {
            if (a.isMenuBar() != b.isMenuBar()) {
                return a.isMenuBar() ? -1 : 1;
            }
            return a.getInitIndex() - b.getInitIndex();
        });
        for (DockableBar bar : ordered) {
            if (isDockableBarHidden(bar.getKey())) {
                continue;
            }
            bar.setAlignmentX(Component.LEFT_ALIGNMENT);
            switch (bar.getInitSide()) {
                case DockableBar.DOCK_SIDE_SOUTH: south.add(bar); break;
                case DockableBar.DOCK_SIDE_EAST: east.add(bar); break;
                case DockableBar.DOCK_SIDE_WEST: west.add(bar); break;
                default: north.add(bar); break;
            }
        }
        contentContainer.validate();
        contentContainer.repaint();
    }

    public String getProfileKey() { return profileKey; }
    public void setProfileKey(String key) { profileKey = key; }
    public void beginLoadLayoutData() { }
    public void loadLayoutData() { relayout(); }
    /** Applies the layout saved in the file; the initial layout (and false) if there is none. */
    public boolean loadLayoutDataFromFile(String fileName) {
        File file = new File(fileName);
        if (fileName.length() > 0 && file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                new DefaultDockableBarManager$17(this, in).run();
                if (_layoutLoaded) {
                    return true;
                }
            } catch (IOException e) {
                // unreadable layout: fall back to the initial layout
            }
        }
        resetToDefault();
        return false;
    }

    public void saveLayoutDataToFile(String fileName) {
        try {
            Files.write(new File(fileName).toPath(), getLayoutRawData());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write layout to " + fileName, e);
        }
    }

    /** Files the bar under its new key (its "key" property changed). */
    static void access$000(DefaultDockableBarManager manager, String oldKey, String newKey) {
        DockableBar bar = manager.bars.get(oldKey);
        if (bar == null || newKey == null || oldKey.equals(newKey)) {
            return;
        }
        Map<String, DockableBar> ordered = new LinkedHashMap<String, DockableBar>(manager.bars);
        Map<String, Boolean> states = new LinkedHashMap<String, Boolean>(manager.hidden);
        manager.bars.clear();
        manager.hidden.clear();
        for (Map.Entry<String, DockableBar> e : ordered.entrySet()) {
            String key = e.getKey().equals(oldKey) ? newKey : e.getKey();
            manager.bars.put(key, e.getValue());
            manager.hidden.put(key, states.get(e.getKey()));
        }
    }

    /** Reads a layout (as getLayoutRawData gives it) from the stream and applies it; false if it cannot be read. */
    static boolean access$1400(DefaultDockableBarManager manager, InputStream in) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            manager.setLayoutRawData(bytes.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The keys of the hidden bars, one per line. */
    public byte[] getLayoutRawData() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Boolean> e : hidden.entrySet()) {
            if (e.getValue()) {
                sb.append(e.getKey()).append('\n');
            }
        }
        return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public void setLayoutRawData(byte[] data) {
        for (String key : bars.keySet()) {
            hidden.put(key, Boolean.FALSE);
        }
        for (String key : new String(data, java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
            if (bars.containsKey(key)) {
                hidden.put(key, Boolean.TRUE);
            }
        }
        relayout();
    }

    public void resetToDefault() {
        for (String key : bars.keySet()) {
            hidden.put(key, Boolean.FALSE);
        }
        relayout();
    }

    public void updateComponentTreeUI() {
        SwingUtilities.updateComponentTreeUI(contentContainer);
    }

    public void dispose() {
        bars.clear();
        hidden.clear();
        north.removeAll();
        south.removeAll();
        east.removeAll();
        west.removeAll();
    }
}
