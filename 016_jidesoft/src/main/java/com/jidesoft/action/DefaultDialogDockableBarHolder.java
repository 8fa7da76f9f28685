/*
 * Builds a JDialog whose content pane holds a ContentContainer managed by a DockableBarManager,
 * with no docking of dockable frames. Every constructor forwards to the matching JDialog
 * constructor and then calls initContent on the content pane, so the bar manager exists as soon as
 * construction returns. The same manager serves as the dialog's layout persistence. getJMenuBar
 * prefers a command bar flagged as a menu bar over the dialog's own menu bar.
 */
package com.jidesoft.action;

import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JMenuBar;

/**
 * DefaultDialogDockableBarHolder is a dialog container that holds dockable bars.
 *
 * @see DefaultAppletDockableBarDockableHolder
 * @see DefaultDialogDockableBarDockableHolder
 */
public class DefaultDialogDockableBarHolder extends JDialog implements DockableBarHolder {
    /**
     * Assigned by initContent during construction; getLayoutPersistence returns this same object.
     */
    private DockableBarManager _dockableBarManager;

    /**
     * Each constructor calls the JDialog constructor with the same arguments and then initContent,
     * so every variant ends up with the same bar setup.
     */
    public DefaultDialogDockableBarHolder() throws HeadlessException {
        super();
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Frame owner) throws HeadlessException {
        super(owner);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Frame owner, boolean modal) throws HeadlessException {
        super(owner, modal);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Frame owner, String title) throws HeadlessException {
        super(owner, title);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Frame owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Dialog owner) throws HeadlessException {
        super(owner);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Dialog owner, boolean modal) throws HeadlessException {
        super(owner, modal);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Dialog owner, String title) throws HeadlessException {
        super(owner, title);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Dialog owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
        initContent(getContentPane());
    }

    public DefaultDialogDockableBarHolder(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) throws HeadlessException {
        super(owner, title, modal, gc);
        initContent(getContentPane());
    }

    /**
     * Root-pane checking is switched off for the whole setup and switched back on in the finally
     * block, so it is restored even if a factory method throws.
     */
    protected void initContent(Container dialog) {
        setRootPaneCheckingEnabled(false);
        try {
            ContentContainer contentContainer = createContentContainer();
            dialog.setLayout(new BorderLayout());
            dialog.add(contentContainer, contentConstraint);

            // The ContentContainer itself becomes the main container; it gets its own BorderLayout
            // before the bar manager is built over it.
            final Container mainContainer = contentContainer;
            mainContainer.setLayout(new BorderLayout());

            _dockableBarManager = createDockableBarManager(mainContainer);
        }
        finally {
            setRootPaneCheckingEnabled(true);
        }
    }

    /**
     * Creates the default DockableBarManager.
     *
     * @param mainContainter the main container of the DockableBarHolder.
     * @return the DockableBarManager.
     */
    protected DockableBarManager createDockableBarManager(Container mainContainter) {
        // Called from the constructors through initContent, so an override runs before any
        // subclass field initializers have executed and must not rely on subclass fields.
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

    /**
     * No separate persistence manager is created here: the bar manager is returned directly,
     * because bars are the only layout this dialog has.
     */
    public LayoutPersistence getLayoutPersistence() {
        return _dockableBarManager;
    }

    /**
     * Returns the first bar, in the order getAllDockableBars yields them, that is a CommandBar
     * flagged as a menu bar; otherwise it returns the dialog's own menu bar.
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
     * BorderLayout constraint under which initContent adds the content container; it is assigned
     * once, by the static initializer below, before any constructor can run.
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
                    mask = 16;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (41 ^ mask));
            index++;
        } while (index < chars.length);
        contentConstraint = new String(chars).intern();
    }
}
