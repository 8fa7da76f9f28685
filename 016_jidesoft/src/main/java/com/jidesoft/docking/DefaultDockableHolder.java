/*
 * A JFrame that acts as a dockable holder. Each constructor calls the matching JFrame constructor
 * and then initLayout, which gives the content pane a BorderLayout, adds a transparent panel and
 * builds the docking manager on that panel. The same manager is returned both as the docking
 * manager and as the layout persistence. When auto dispose is on, disposing the frame also
 * disposes the manager, drops the panel and clears the menu bar. The static filter array is shared
 * by all instances.
 */
package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * A default implementation of {@link DockableHolder} interface based on a JFrame.
 */
public class DefaultDockableHolder extends JFrame implements DockableHolder {

    protected DockingManager dockingManager;
    protected JPanel panel;
    /**
     * When true, dispose also tears down the docking manager and the menu bar; it defaults to
     * true.
     */
    protected boolean autoDispose = true;

    /**
     * Static, so one array is shared by every holder.
     */
    private static AbstractFilter[] filters;

    private static final String PANEL_CONSTRAINT;

    static {
        if (getFilters() != null) {
            setFilters(new AbstractFilter[2]);
        }
        // decodes the layout constraint under which the panel is added to the content pane
        char[] chars = "".toCharArray();
        // Each character is XORed with 19 ^ key, where key repeats every seven positions; for
        // example, index 8 gives 8 % 7 = 1, which selects key 79.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 6;
                    break;
                case 4:
                    key = 82;
                    break;
                case 5:
                    key = 98;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (19 ^ key));
        }
        // Interned, so the constraint is the same instance as any equal literal.
        PANEL_CONSTRAINT = new String(chars).intern();
    }

    public DefaultDockableHolder() throws HeadlessException {
        super();
        initLayout(getContentPane());
    }

    public DefaultDockableHolder(GraphicsConfiguration gc) {
        super(gc);
        initLayout(getContentPane());
    }

    public DefaultDockableHolder(String title) throws HeadlessException {
        super(title);
        initLayout(getContentPane());
    }

    public DefaultDockableHolder(String title, GraphicsConfiguration gc) {
        super(title, gc);
        initLayout(getContentPane());
    }

    protected void initLayout(Container parent) {
        // With checking off, add and setLayout on this frame act on the frame itself instead of
        // being forwarded to the content pane; the finally block turns forwarding back on even if
        // creating the manager throws.
        setRootPaneCheckingEnabled(false);
        try {
            parent.setLayout(new BorderLayout());
            panel = new JPanel();
            panel.setOpaque(false);
            parent.add(panel, PANEL_CONSTRAINT);
            dockingManager = createDockingManager(panel);
        }
        finally {
            setRootPaneCheckingEnabled(true);
        }
    }

    /**
     * Called from the constructors, so an override runs before the subclass's field initializers
     * have executed.
     */
    protected DockingManager createDockingManager(Container panel) {
        return new DefaultDockingManager(this, panel);
    }

    @Override
    public DockingManager getDockingManager() {
        return dockingManager;
    }

    public LayoutPersistence getLayoutPersistence() {
        // Returns null after an auto dispose.
        return dockingManager;
    }

    /**
     * Disposes this frame. If auto dispose is enabled, the docking manager is disposed as well
     * and the menu bar is cleared.
     */
    @Override
    public void dispose() {
        super.dispose();

        // With auto dispose off, the panel and docking manager stay in place.
        if (!isAutoDispose()) {
            return;
        }
        panel = null;

        // The null check makes a repeated dispose skip the manager.
        if (dockingManager != null) {
            dockingManager.dispose();
            dockingManager = null;
        }

        JRootPane rootPane = getRootPane();
        if (rootPane == null) {
            return;
        }
        rootPane = getRootPane();

        JMenuBar menuBar = rootPane.getJMenuBar();
        if (menuBar == null) {
            return;
        }
        menuBar = getJMenuBar();
        // The menu bar's contents are removed before the bar itself is detached.
        menuBar.removeAll();
        setJMenuBar(null);
    }

    public boolean isAutoDispose() {
        return autoDispose;
    }

    public void setAutoDispose(boolean autoDispose) {
        this.autoDispose = autoDispose;
    }

    public static void setFilters(AbstractFilter[] filters) {
        DefaultDockableHolder.filters = filters;
    }

    public static AbstractFilter[] getFilters() {
        return DefaultDockableHolder.filters;
    }

}
