package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JApplet;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * An applet which implements the DockableHolder interface. This JApplet already contains one DockingManager
 * instance, created by {@link #createDockingManager(Container)}.
 */
public class DefaultAppletDockableHolder extends JApplet implements DockableHolder {

    private DockingManager dockingManager;
    private JPanel panel;
    private static final String panelConstraints = "".intern();

    /**
     * Creates a DefaultAppletDockableHolder with a default DockingManager.
     */
    public DefaultAppletDockableHolder() throws HeadlessException {
        initDocking(getContentPane());
    }

    /**
     * Initializes the Docking related components. By calling this method, it will basically set up the layout of the
     * content pane, add a new panel to the content pane and then use that space of the panel as docking space.<br>
     * The contentPane will have a BorderLayout.
     *
     * @param contentPane the content pane
     */
    protected void initDocking(Container contentPane) {
        setRootPaneCheckingEnabled(false);
        try {
            contentPane.setLayout(new BorderLayout());
            panel = new JPanel();
            panel.setOpaque(false);
            contentPane.add(panel, panelConstraints);
            dockingManager = createDockingManager(panel);
        } finally {
            setRootPaneCheckingEnabled(true);
        }
    }

    /**
     * Creates the DockingManager which will control the docking framework for a given container.
     * <p>
     * You can override it to create another DockingManager.
     *
     * @param container the panel used as docking space.
     * @return the DockingManager
     */
    protected DockingManager createDockingManager(Container container) {
        return new DefaultDockingManager(this, container);
    }

    @Override
    public DockingManager getDockingManager() {
        return dockingManager;
    }

    /**
     * Gets the LayoutPersistence instance, which is the docking manager.
     *
     * @return the LayoutPersistence instance
     */
    public LayoutPersistence getLayoutPersistence() {
        return dockingManager;
    }

    @Override
    public void destroy() {
        super.destroy();
        AbstractFilter[] filters = DefaultDockableHolder.getFilters();

        panel = null;
        if (filters == null && dockingManager != null) {
            dockingManager.dispose();
            dockingManager = null;
        }

        JRootPane rootPane = getRootPane();
        if (filters == null) {
            if (rootPane == null) {
                return;
            }
            rootPane = getRootPane();
        }
        JMenuBar menuBar = rootPane.getJMenuBar();
        if (filters == null) {
            if (menuBar == null) {
                return;
            }
            menuBar = getJMenuBar();
        }
        menuBar.removeAll();
        setJMenuBar(null);
    }
}
