package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * A dialog which implements the DockableHolder interface. This JDialog already contains one DockingManager
 * instance, created by {@link #createDockingManager(Container)}.
 */
public class DefaultDialogDockableHolder extends JDialog implements DockableHolder {

    private DockingManager dockingManager;
    private JPanel panel;

    /**
     * Flag to indicate whether dispose() should also dispose the docking manager and clear the menu bar. By default,
     * it's true.
     */
    protected boolean autoDispose = true;

    private static final String panelConstraints = "".intern();

    /**
     * Creates a DefaultDialogDockableHolder with a default DockingManager.
     */
    public DefaultDialogDockableHolder() throws HeadlessException {
        initDocking(getContentPane());
    }

    public DefaultDialogDockableHolder(Frame owner) throws HeadlessException {
        super(owner);
        initDocking(getContentPane());
    }

    public DefaultDialogDockableHolder(Frame owner, boolean modal) throws HeadlessException {
        super(owner, modal);
        initDocking(getContentPane());
    }

    public DefaultDialogDockableHolder(Frame owner, String title) throws HeadlessException {
        super(owner, title);
        initDocking(getContentPane());
    }

    public DefaultDialogDockableHolder(Frame owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
        initDocking(getContentPane());
    }

    public DefaultDialogDockableHolder(Dialog owner) throws HeadlessException {
        super(owner);
        initDocking(getContentPane());
    }

    public DefaultDialogDockableHolder(Dialog owner, boolean modal) throws HeadlessException {
        super(owner, modal);
        initDocking(getContentPane());
    }

    public DefaultDialogDockableHolder(Dialog owner, String title) throws HeadlessException {
        super(owner, title);
        initDocking(getContentPane());
    }

    public DefaultDialogDockableHolder(Dialog owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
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

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        AbstractFilter[] filters = DefaultDockableHolder.getFilters();
        super.dispose();

        if (filters == null) {
            if (!isAutoDispose()) {
                return;
            }
            panel = null;
            if (dockingManager != null) {
                dockingManager.dispose();
                dockingManager = null;
            }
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

    /**
     * Gets the flag to indicate when dispose() method is called, if the docking manager and the menu bar
     * should be disposed as well.
     *
     * @return true or false. By default it will return true.
     */
    public boolean isAutoDispose() {
        return autoDispose;
    }

    /**
     * Sets the flag to indicate when dispose() method is called, if the docking manager and the menu bar
     * should be disposed as well.
     *
     * @param autoDispose true or false.
     */
    public void setAutoDispose(boolean autoDispose) {
        this.autoDispose = autoDispose;
    }
}
