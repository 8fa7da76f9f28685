package com.jidesoft.action;

import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Default implementation of <code>DockableBarHolder</code>.
 */
public class DefaultDockableBarHolder extends JFrame implements DockableBarHolder {

    private DockableBarManager dockableBarManager;

    /**
     * Creates a new <code>Frame</code> that is initially invisible.
     *
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public DefaultDockableBarHolder() throws HeadlessException {
        try {
            initLayout(getContentPane());
        }
        finally {
            enableRootPaneChecking(true);
        }
    }

    /**
     * Creates a new, initially invisible <tt>Frame</tt> with the
     * specified <tt>GraphicsConfiguration</tt>.
     * <p/>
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
    public DefaultDockableBarHolder(GraphicsConfiguration gc) {
        super(gc);
        try {
            initLayout(getContentPane());
        }
        finally {
            enableRootPaneChecking(true);
        }
    }

    /**
     * Constructs a new <code>Frame</code> with the specified title.
     * <p/>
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
    public DefaultDockableBarHolder(String title) throws HeadlessException {
        super(title);
        try {
            initLayout(getContentPane());
        }
        finally {
            enableRootPaneChecking(true);
        }
    }

    /**
     * Creates a new, initially invisible <code>Frame</code> with the
     * specified title and a <code>GraphicsConfiguration</code>.
     * <p/>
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
    public DefaultDockableBarHolder(String title, GraphicsConfiguration gc) {
        super(title, gc);
        try {
            initLayout(getContentPane());
        }
        finally {
            enableRootPaneChecking(true);
        }
    }

    // decodes the layout constraint used to add the content container
    static {
        char[] chars = "".toCharArray();
        for (int i = 0, charsLength = chars.length; charsLength > i; ++i) {
            chars[i] = (char) (chars[i] ^ (4 ^ new int[]{122, 125, 76, 107, 45, 116, 35}[i % 7]));
        }
        String s = new String(chars);
        s = s.intern();
        contentConstraint = s;
    }

    private static final String contentConstraint;

    protected void initLayout(Container container) {
        Container content = createContentContainer();
        container.setLayout(new BorderLayout());
        container.add(content, contentConstraint);
        content.setLayout(new BorderLayout());
        dockableBarManager = createDockableBarManager(content);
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

    public LayoutPersistence getLayoutPersistence() {
        return dockableBarManager;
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

    /**
     * Enables or disables root pane checking of this frame.
     *
     * @param enabled passed on to {@link JFrame#setRootPaneCheckingEnabled(boolean)}.
     */
    protected void enableRootPaneChecking(boolean enabled) {
        setRootPaneCheckingEnabled(enabled);
    }
}
