package com.jidesoft.action;

import com.jidesoft.docking.DefaultDockableHolder;
import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.LayoutPersistence;
import com.jidesoft.swing.LayoutPersistenceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JMenuBar;

public class DefaultDockableBarDockableHolder extends DefaultDockableHolder implements DockableBarDockableHolder {

    private DockableBarManager dockableBarManager;
    private LayoutPersistenceManager layoutPersistenceManager;

    /**
     * Creates a new <code>Frame</code> that is initially invisible.
     *
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public DefaultDockableBarDockableHolder() throws HeadlessException {
    }

    /**
     * Creates a new, initially invisible <tt>Frame</tt> with the
     * specified <tt>GraphicsConfiguration</tt>.
     * <p>
     * If there is a security manager set, it is invoked to check
     * <code>AWTPermission("showWindowWithoutWarningBanner")</code>
     * permission. If that check fails with a <code>SecurityException</code>
     * the method behaves as if the warning banner were displayed.
     *
     * @param gc the <code>GraphicsConfiguration</code>
     *           of the target screen device. If <code>gc</code> is
     *           <code>null</code>, the system default
     *           <code>GraphicsConfiguration</code> is assumed.
     * @throws IllegalArgumentException if <code>gc</code>
     *                                  is not from a screen device. This exception is always
     *                                  thrown when GraphicsEnvironment.isHeadless() returns true.
     * @see java.awt.GraphicsConfiguration#getBounds
     * @see java.lang.SecurityManager#checkPermission
     * @see java.awt.AWTPermission
     */
    public DefaultDockableBarDockableHolder(GraphicsConfiguration gc) {
        super(gc);
    }

    /**
     * Constructs a new <code>Frame</code> with the specified title.
     * <p>
     * <p>This constructor without a specified
     * <code>GraphicsConfiguration</code> has the same behavior as
     * <code>Frame(String title)</code>.</P>
     *
     * @param title the title to be displayed in the frame's border. A
     *              <code>null</code> value is treated as an empty string,
     *              "".
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public DefaultDockableBarDockableHolder(String title) throws HeadlessException {
        super(title);
    }

    /**
     * Creates a new, initially invisible <code>Frame</code> with the
     * specified title and a <code>GraphicsConfiguration</code>.
     * <p>
     * If there is a security manager set, it is invoked to check
     * <code>AWTPermission("showWindowWithoutWarningBanner")</code>
     * permission. If that check fails with a <code>SecurityException</code>
     * the method behaves as if the warning banner were displayed.
     *
     * @param title the title to be displayed in the frame's border.
     *              A <code>null</code> value is treated as an empty string, "".
     * @param gc    the <code>GraphicsConfiguration</code>
     *              of the target screen device.  If <code>gc</code> is <code>null</code>,
     *              the system default <code>GraphicsConfiguration</code> is assumed.
     * @throws IllegalArgumentException if <code>gc</code>
     *                                  is not from a screen device. This exception is always thrown
     *                                  when GraphicsEnvironment.isHeadless() returns true.
     * @see java.awt.GraphicsConfiguration#getBounds
     * @see java.lang.SecurityManager#checkPermission
     * @see java.awt.AWTPermission
     */
    public DefaultDockableBarDockableHolder(String title, GraphicsConfiguration gc) {
        super(title, gc);
    }

    // decodes the layout constraint used to add the content container
    static {
        char[] chars = "".toCharArray();
        for (int i = 0, charsLength = chars.length; charsLength > i; ++i) {
            chars[i] = (char) (chars[i] ^ (72 ^ new int[]{49, 67, 104, 88, 23, 41, 116}[i % 7]));
        }
        String s = new String(chars);
        s = s.intern();
        contentConstraint = s;
    }

    private static final String contentConstraint;

    @Override
    protected void initLayout(Container container) {
        ContentContainer content = createContentContainer();
        container.setLayout(new BorderLayout());
        container.add(content, contentConstraint);
        dockableBarManager = createDockableBarManager(content);
        super.initLayout(dockableBarManager.getMainContainer());
        layoutPersistenceManager = new LayoutPersistenceManager();
        layoutPersistenceManager.addLayoutPersistence(getDockableBarManager());
        layoutPersistenceManager.addLayoutPersistence(getDockingManager());
    }

    protected DockableBarManager createDockableBarManager(Container content) {
        return new DefaultDockableBarManager(this, content);
    }

    protected ContentContainer createContentContainer() {
        return new ContentContainer();
    }

    @Override
    public DockableBarManager getDockableBarManager() {
        return dockableBarManager;
    }

    @Override
    public LayoutPersistence getLayoutPersistence() {
        return layoutPersistenceManager;
    }

    @Override
    public JMenuBar getJMenuBar() {
        if (getDockableBarManager() != null) {
            for (DockableBar dockableBar : getDockableBarManager().getAllDockableBars()) {
                if (dockableBar.isMenuBar()) {
                    return dockableBar;
                }
            }
        }
        return super.getJMenuBar();
    }

    @Override
    public void dispose() {
        super.dispose();
        if (isAutoDispose()) {
            if (layoutPersistenceManager != null) {
                layoutPersistenceManager.clear();
                layoutPersistenceManager = null;
            }
            if (dockableBarManager != null) {
                dockableBarManager.dispose();
                dockableBarManager = null;
            }
        }
    }
}
