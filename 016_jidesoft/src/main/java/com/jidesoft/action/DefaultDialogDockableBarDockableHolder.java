/*
 * Builds a dialog in which dockable bars surround the area where dockable frames are docked.
 * initDocking adds a ContentContainer under a BorderLayout, creates a DockableBarManager over it
 * and hands that manager's main container to the superclass as the docking area. Afterwards one
 * LayoutPersistenceManager covers both the bar manager and the docking manager. getJMenuBar
 * prefers a bar flagged as a menu bar over the dialog's own, and dispose releases both managers
 * when auto-dispose is on.
 */
package com.jidesoft.action;

import com.jidesoft.docking.DefaultDialogDockableHolder;
import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.LayoutPersistence;
import com.jidesoft.swing.LayoutPersistenceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JMenuBar;

/**
 * DefaultDialogDockableBarDockableHolder is a dialog container that holds both dockable bars and dockable frames.
 *
 * @see DefaultAppletDockableBarDockableHolder
 * @see DefaultDialogDockableBarHolder
 */
public class DefaultDialogDockableBarDockableHolder extends DefaultDialogDockableHolder implements DockableBarDockableHolder {
    /**
     * Created in initDocking; it is reset to null by dispose when auto-dispose is on.
     */
    private DockableBarManager _dockableBarManager;
    /**
     * Holds the bar manager and the docking manager together; it is null before initDocking and
     * after an auto-dispose.
     */
    private LayoutPersistenceManager _layoutPersistenceManager;

    /**
     * Each constructor only forwards to the matching DefaultDialogDockableHolder constructor; the
     * bar and docking setup lives in initDocking, which this class never calls itself.
     */
    public DefaultDialogDockableBarDockableHolder() throws HeadlessException {
        super();
    }

    public DefaultDialogDockableBarDockableHolder(Frame owner) throws HeadlessException {
        super(owner);
    }

    public DefaultDialogDockableBarDockableHolder(Frame owner, boolean modal) throws HeadlessException {
        super(owner, modal);
    }

    public DefaultDialogDockableBarDockableHolder(Frame owner, String title) throws HeadlessException {
        super(owner, title);
    }

    public DefaultDialogDockableBarDockableHolder(Frame owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
    }

    public DefaultDialogDockableBarDockableHolder(Dialog owner) throws HeadlessException {
        super(owner);
    }

    public DefaultDialogDockableBarDockableHolder(Dialog owner, boolean modal) throws HeadlessException {
        super(owner, modal);
    }

    public DefaultDialogDockableBarDockableHolder(Dialog owner, String title) throws HeadlessException {
        super(owner, title);
    }

    public DefaultDialogDockableBarDockableHolder(Dialog owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
    }

    /**
     * The bar manager must be created before super.initDocking, because the superclass is given
     * the bar manager's main container to dock frames into; the persistence manager is built last
     * so that getDockingManager is queried only after the superclass call.
     */
    @Override
    protected void initDocking(Container dialog) {
        ContentContainer contentContainer = createContentContainer();
        dialog.setLayout(new BorderLayout());
        dialog.add(contentContainer, contentConstraint);
        _dockableBarManager = createDockableBarManager(contentContainer);

        super.initDocking(_dockableBarManager.getMainContainer());

        _layoutPersistenceManager = new LayoutPersistenceManager();
        _layoutPersistenceManager.addLayoutPersistence(getDockableBarManager());
        _layoutPersistenceManager.addLayoutPersistence(getDockingManager());
    }

    /**
     * Creates the default DockableBarManager.
     *
     * @param mainContainter the main container of the DockableBarHolder.
     * @return the DockableBarManager.
     */
    protected DockableBarManager createDockableBarManager(Container mainContainter) {
        // Overridable factory called from initDocking with the ContentContainer that has just been
        // added to the dialog.
        return new DefaultDockableBarManager(this, mainContainter);
    }

    /**
     * Creates the ContentContainer that holds the dockable bars.
     * <br>Subclasses can override this method to use their own ContentContainer subclass.
     *
     * @return a ContentContainer instance.
     */
    protected ContentContainer createContentContainer() {
        return new ContentContainer();
    }

    @Override
    public DockableBarManager getDockableBarManager() {
        return _dockableBarManager;
    }

    @Override
    public LayoutPersistence getLayoutPersistence() {
        return _layoutPersistenceManager;
    }

    /**
     * Returns the first bar, in the order getAllDockableBars yields them, whose isMenuBar is true,
     * cast to JMenuBar; if there is no manager yet or no bar matches, the dialog's own menu bar is
     * returned.
     */
    @Override
    public JMenuBar getJMenuBar() {
        if (getDockableBarManager() != null) {
            for (DockableBar dockableBar : getDockableBarManager().getAllDockableBars()) {
                if (dockableBar.isMenuBar()) {
                    return (JMenuBar) dockableBar;
                }
            }
        }
        return super.getJMenuBar();
    }

    /**
     * The superclass disposal runs first. The two managers are released only when isAutoDispose is
     * true. Their fields are then nulled, so afterwards getLayoutPersistence and
     * getDockableBarManager return null, and a second dispose skips both null checks' bodies.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (isAutoDispose()) {
            if (_layoutPersistenceManager != null) {
                _layoutPersistenceManager.clear();
                _layoutPersistenceManager = null;
            }
            if (_dockableBarManager != null) {
                _dockableBarManager.dispose();
                _dockableBarManager = null;
            }
        }
    }

    /**
     * BorderLayout constraint under which initDocking adds the content container; it is assigned
     * once, by the static initializer below.
     */
    private static final String contentConstraint;

    static {
        // the layout constraint is stored encoded and decoded once when the class loads
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ mask));
            index++;
        } while (index < chars.length);
        contentConstraint = new String(chars).intern();
    }
}
