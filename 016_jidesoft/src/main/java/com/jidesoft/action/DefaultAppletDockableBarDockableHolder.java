/*
 * Sets up an applet so that dockable bars surround the area where dockable frames are docked.
 * initDocking puts a ContentContainer into the applet under a BorderLayout and builds a
 * DockableBarManager over it. It then hands that manager's main container to the superclass, so
 * frame docking happens inside the bar area rather than directly in the applet. Both managers are
 * registered with one LayoutPersistenceManager, which getLayoutPersistence returns, and
 * getJMenuBar prefers a command bar flagged as a menu bar over the applet's own menu bar.
 */
package com.jidesoft.action;

import com.jidesoft.docking.DefaultAppletDockableHolder;
import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.LayoutPersistence;
import com.jidesoft.swing.LayoutPersistenceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JMenuBar;

/**
 * DefaultAppletDockableBarDockableHolder is an applet container that holds both dockable bars and dockable frames.
 *
 * @see DefaultDialogDockableBarDockableHolder
 * @see DefaultDialogDockableBarHolder
 */
public class DefaultAppletDockableBarDockableHolder extends DefaultAppletDockableHolder implements DockableBarDockableHolder {
    /**
     * Created in initDocking and null before that runs, which is why getJMenuBar checks it before
     * searching the bars.
     */
    private DockableBarManager _dockableBarManager;
    /**
     * Built at the end of initDocking, so getLayoutPersistence returns null until docking has been
     * initialized.
     */
    private LayoutPersistenceManager _layoutPersistenceManager;

    public DefaultAppletDockableBarDockableHolder() throws HeadlessException {
        super();
    }

    /**
     * The order matters: the bar manager must exist before super.initDocking, because the
     * superclass receives the bar manager's main container as its docking area, and
     * getDockingManager is queried only after that call.
     */
    @Override
    protected void initDocking(Container applet) {
        ContentContainer contentContainer = createContentContainer();
        applet.setLayout(new BorderLayout());
        applet.add(contentContainer, contentConstraint);
        _dockableBarManager = createDockableBarManager(contentContainer);

        super.initDocking(_dockableBarManager.getMainContainer());

        // Both managers go into one LayoutPersistenceManager so that callers reach the bar layout
        // and the docking layout through the single object that getLayoutPersistence returns.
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
        // added to the applet.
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
     * Returns the first bar, in the order getAllDockableBars yields them, that is a CommandBar
     * flagged as a menu bar; if none matches or the manager does not exist yet, it falls back to
     * the applet's own menu bar.
     */
    @Override
    public JMenuBar getJMenuBar() {
        if (getDockableBarManager() != null) {
            for (DockableBar dockableBar : getDockableBarManager().getAllDockableBars()) {
                if (dockableBar instanceof CommandBar && ((CommandBar) dockableBar).isMenuBar()) {
                    return (JMenuBar) dockableBar;
                }
            }
        }
        return super.getJMenuBar();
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
                    mask = 55;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (69 ^ mask));
            index++;
        } while (index < chars.length);
        contentConstraint = new String(chars).intern();
    }
}
