/*
 * Wraps docked content in a resizable top-level frame that floats apart from the main window, and
 * keeps its decoration, borders, title, dock ID and focus in step with a DockingManager. The
 * constructor sets up focus and layout, then calls setupWindow and resetDockID. updateUndecorated
 * switches between native and look-and-feel window decoration, then calls updateBorders when the
 * decoration changed, re-shows the frame and calls updateTitle. The title comes either from the
 * manager's customizer or from the single frame container found in the content pane. Fixed strings
 * such as the component name, UI-defaults border keys and title separators come from a static pool
 * through decryptString, which is filled once at class load and cached per index after first use.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.ResizableFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;

/**
 * Floating container backed by a ResizableFrame; the content pane holds the ContainerContainer or
 * FrameContainer that title and focus lookups inspect.
 */
public class FrameFloatingContainer extends ResizableFrame implements FloatingContainer {
    /**
     * Null only through the package-private no-arg constructor; resetDockID checks for that case,
     * while the other methods here dereference it directly.
     */
    private final DockingManager dockingManager;

    final FloatingContainerManager floatingContainerManager;

    /**
     * Starts at 0 but is replaced during construction by resetDockID, so a built instance holds -1
     * or the allocator's value.
     */
    private int dockID = 0;

    /**
     * Package-private constructor with no manager; builds the same window as the public ones, with
     * dockingManager left null.
     */
    FrameFloatingContainer() throws HeadlessException {
        this(null, null);
    }

    public FrameFloatingContainer(DockingManager dockingManager, FloatingContainerManager floatingContainerManager)
            throws HeadlessException {
        // Delegates with an empty title; updateTitle later sets the real one from the content.
        this(dockingManager, floatingContainerManager, "");
    }

    public FrameFloatingContainer(DockingManager dockingManager, FloatingContainerManager floatingContainerManager,
                                  String title) throws HeadlessException {
        super(title);
        this.dockingManager = dockingManager;
        this.floatingContainerManager = floatingContainerManager;
        // The component name is taken from the string pool (index 4, since 9803 is 0x264B and
        // 0x264B ^ 0x264F = 4).
        setName(decryptString(9803, -3094));
        setFocusableWindowState(true);
        // Making the frame its own focus cycle root keeps Tab traversal inside the floating
        // content instead of passing to other windows.
        setFocusCycleRoot(true);
        setRoutingKeyStrokes(true);
        getContentPane().setLayout(new BorderLayout());
        // setupWindow is protected and overridable, and it runs inside this constructor, so a
        // subclass override executes before the subclass's own field initializers.
        setupWindow();

        // Runs last so the dock ID is allocated only after dockingManager has been assigned.
        resetDockID();
    }

    protected void setupWindow() {
        // DO_NOTHING_ON_CLOSE stops Swing from hiding or disposing the frame on its own; what
        // happens on a close request is left to the FrameWindowListener added next.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new FrameWindowListener(this));
    }

    /**
     * A decorated frame always has the native title bar; an undecorated one has a title bar only
     * when the look and feel can paint window decorations and the root pane's decoration style is
     * something other than NONE.
     */
    @Override
    public boolean hasTitleBar() {
        if (!isUndecorated()) {
            return true;
        }
        if (!UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            return false;
        }
        return getRootPane().getWindowDecorationStyle() != JRootPane.NONE;
    }

    /**
     * Returns the requested bounds unchanged, with no adjustment for insets or decoration.
     */
    @Override
    public Rectangle getInitialBounds(Rectangle bounds) {
        return bounds;
    }

    /**
     * Chooses between native and look-and-feel decoration. The visibility captured at the start is
     * used later to decide whether to show the frame again after it may have been hidden.
     */
    @Override
    public void updateUndecorated() {
        boolean updateBorders = false;
        boolean isVisible = isVisible();
        boolean useLafDecoration = DockingUtils.shouldUseDecoratedFloatingContainer(getDockingManager(),
                getContentPane());
        // Look-and-feel decoration wanted: a frame that is currently undecorated is hidden first
        // and then given native decoration, and only then is a root-pane decoration style chosen.
        if (useLafDecoration) {
            if (!JFrame.isDefaultLookAndFeelDecorated()) {
                if (isUndecorated()) {
                    updateBorders = true;
                    // The frame is hidden before setUndecorated is called, and updateBorders is
                    // flagged because the border set changes with the decoration mode.
                    setVisible(false);
                    setUndecorated(false);
                    setBorder(new BorderUIResource(BorderFactory.createEmptyBorder()));
                }
            }
            // A frame that ends up undecorated gets the FRAME style so the look and feel paints
            // its title bar; a natively decorated frame gets NONE so two title bars are not drawn.
            getRootPane().setWindowDecorationStyle(isUndecorated() ? JRootPane.FRAME : JRootPane.NONE);
        } else {
            // No look-and-feel decoration wanted: the root pane style always ends as NONE, and the
            // border set on this branch comes from UI defaults under a pooled key (index 0).
            if (JFrame.isDefaultLookAndFeelDecorated()) {
                if (isUndecorated()) {
                    updateBorders = true;
                    setVisible(false);
                    setUndecorated(true);
                    setBorder(UIDefaultsLookup.getBorder(decryptString(9807, 1194)));
                }
            }
            getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        }
        // Borders are rebuilt only when one of the branches above changed the decoration;
        // otherwise the existing borders stay.
        if (updateBorders) {
            updateBorders();
        }

        // show the window again once the main container is on screen
        if (getDockingManager().getMainContainer().isShowing()
                && (isVisible || !getDockingManager().isUseDecoratedFloatingContainer())) {
            setVisible(true);
        }

        // Runs on every path, because switching decoration can change where the title is shown.
        updateTitle();
    }

    /**
     * Sets borders for the two decoration modes. The frame border and the dockable-frame border
     * are applied to the content tree, and the resizable corners are turned off (0) or all on
     * (255). The border keys come from the pool at indexes 6 and 2 on the decorated branch and 7
     * on the other.
     */
    @Override
    public void updateBorders() {
        if (DockingUtils.shouldUseDecoratedFloatingContainer(getDockingManager(), getContentPane())) {
            Border floatingcontainerBorder = UIDefaultsLookup.getBorder(decryptString(9801, 1106));
            DockingUtils.setFrameBorder(getContentPane(), floatingcontainerBorder);
            Border dockableframeBorder = UIDefaultsLookup.getBorder(decryptString(9805, 31512));
            DockingUtils.setDockableFrameBorder(getContentPane(), dockableframeBorder);
            getResizable().setResizableCorners(0);
            // The cast requires the content pane to be a JComponent; replacing it with a plain
            // Container would throw ClassCastException here.
            if (dockingManager.isUseDecoratedFloatingContainer()) {
                ((JComponent) getContentPane()).setBorder(dockableframeBorder);
            }
        } else {
            Border border = new BorderUIResource(BorderFactory.createEmptyBorder());
            DockingUtils.setFrameBorder(getContentPane(), border);
            Border dockableframeBorder = UIDefaultsLookup.getBorder(decryptString(9800, 13283));
            DockingUtils.setDockableFrameBorder(getContentPane(), dockableframeBorder);
            // 255 sets all eight low bits, the opposite of the 0 used on the decorated branch, so
            // every corner of an undecorated frame can be dragged.
            getResizable().setResizableCorners(255);
            if (dockingManager.isUseDecoratedFloatingContainer()) {
                ((JComponent) getContentPane()).setBorder(dockableframeBorder);
            }
        }
    }

    @Override
    public Component getRoutingComponent() {
        // Keystrokes that are routed send to the manager's main container, so shortcuts typed in
        // the floating window reach the main window.
        return dockingManager.getMainContainer();
    }

    @Override
    public DockingManager getDockingManager() {
        return dockingManager;
    }

    @Override
    public Component asComponent() {
        return this;
    }

    /**
     * Only hides the frame when no frames remain in its content tree (a null list counts as
     * empty); it does not dispose of the frame or release its dock ID.
     */
    @Override
    public void hideItselfIfEmpty() {
        List frames = DockingUtils.getAllFrames(getContentPane());
        if (frames == null || frames.size() == 0) {
            setVisible(false);
        }
    }

    @Override
    public void updateTitle() {
        // A customizer on the manager takes precedence over the title that would otherwise be
        // derived from the content.
        DockingManager.FloatingContainerTitleCustomizer floatingContainerTitleCustomizer = getDockingManager()
                .getFloatingContainerTitleCustomizer();
        if (floatingContainerTitleCustomizer != null) {
            setTitle(floatingContainerTitleCustomizer.getTitle(this));
        } else {
            updateTitleFromContents();
        }
    }

    /**
     * Derives the title from exactly one ContainerContainer or FrameContainer among the content
     * pane's direct children. With none, or with two or more, it returns and leaves the title as
     * it is. A single frame gives its own title, and several give the first title plus a pooled
     * separator plus the count.
     */
    protected void updateTitleFromContents() {
        Component[] components = getContentPane().getComponents();
        Component component = null;
        int length = components.length;
        for (int i = 0; i < length; i++) {
            Component c = components[i];
            // A second matching child clears the candidate and stops the scan, so two containers
            // are treated the same as none.
            if (c instanceof ContainerContainer || c instanceof FrameContainer) {
                if (component != null) {
                    component = null;
                    break;
                }
                component = c;
            }
        }
        if (component == null) {
            return;
        }

        boolean foundFloatingWindowContainer = component instanceof ContainerContainer;
        if (foundFloatingWindowContainer) {
            // Every frame in the nested layout is counted, not only the direct children, so a
            // split holding three frames gives a count of 3.
            List frames = DockingUtils.collectFrames((ContainerContainer) component);
            if (frames.size() == 1) {
                Object o = frames.get(0);
                if (o instanceof DockableFrame) {
                    String title = ((DockableFrame) o).getTitle();
                    // setTitle is called only when the text differs, so calling this again with
                    // unchanged content does nothing.
                    if (!title.equals(getTitle())) {
                        this.setTitle(title);
                    }
                }
            } else if (frames.size() > 1) {
                Object o = frames.get(0);
                if (o instanceof DockableFrame) {
                    String title = ((DockableFrame) o).getTitle() + decryptString(9804, 29032) + frames.size() + "";
                    if (!title.equals(getTitle())) {
                        this.setTitle(title);
                    }
                }
            }
        } else {
            // Tabbed case: one tab shows the selected frame's title, or the empty string when
            // nothing is selected; with several tabs the title is built from the first tab's
            // title, the separator at pool index 5, and the tab count.
            int tabCount = ((FrameContainer) component).getTabCount();
            if (tabCount == 1) {
                DockableFrame selectedFrame = ((FrameContainer) component).getSelectedFrame();
                String title = selectedFrame == null ? ""
                        : ((FrameContainer) component).getSelectedFrame().getTitle();
                if (!title.equals(getTitle())) {
                    this.setTitle(title);
                }
            } else if (tabCount > 1) {
                // This uses getFrame(0) rather than the selected frame, so the prefix stays the
                // same whichever tab is active.
                String title = ((FrameContainer) component).getFrame(0).getTitle() + decryptString(9802, -1465) + tabCount
                        + "";
                if (!title.equals(getTitle())) {
                    this.setTitle(title);
                }
            }
        }
    }

    @Override
    public int getDockID() {
        return dockID;
    }

    @Override
    public void setDockID(int dockID) {
        this.dockID = dockID;
    }

    @Override
    public void resetDockID() {
        // Marks the ID as unset before asking the allocator, so the allocator receives -1 as the
        // current value; without a manager the ID stays -1.
        this.dockID = -1;
        if (dockingManager != null)
            this.dockID = DockIdAllocator.getInstance(dockingManager).getID(getDockID());
    }

    /**
     * Looks for the component to focus inside the first entry in the content tree, and falls back
     * to the frame's normal answer when that search gives no usable component. Only the first
     * child of the content pane and the first collected frame or tab are looked at.
     */
    @Override
    public Component getMostRecentFocusOwner() {
        if (getContentPane().getComponentCount() >= 1) {
            Component component = getContentPane().getComponent(0);
            List components = null;
            if (component instanceof ContainerContainer) {
                components = DockingUtils.collectFrames((ContainerContainer) component);
            } else if (component instanceof FrameContainer) {
                // Any other kind of first child leaves components null, which goes straight to the
                // fallback at the end.
                components = DockingUtils.getTabComponents((FrameContainer) component);
            }
            if (components != null && components.size() > 0) {
                component = (Component) components.get(0);
                // now that we got the component, we need to further travese down to find the most-recently-focused
                // component
                if (component instanceof DockableFrame) {
                    DockableFrame frame = (DockableFrame) component;
                    Container c = frame.getParent();
                    // The frame sits in a tabbed FrameContainer, so the selected tab is used in
                    // place of the first tab; with no selection the container itself is returned.
                    if (c instanceof FrameContainer) {
                        FrameContainer frameContainer = (FrameContainer) c;
                        DockableFrame selectedFrame = frameContainer.getSelectedFrame();
                        if (selectedFrame == null) {
                            return frameContainer;
                        }
                        Component focusedComponent = selectedFrame.getFocusedComponent();

                        // A missing focus record, or one that points at the frame itself, is
                        // replaced by the frame's default focus component.
                        if (focusedComponent == null || focusedComponent == selectedFrame) {
                            focusedComponent = selectedFrame.getDefaultFocusComponent();
                        }
                        // If even the default focus component is the frame itself, nothing more
                        // specific was found and the method falls through to the fallback.
                        if (focusedComponent != selectedFrame) {
                            return focusedComponent;
                        }
                    } else {
                        // Outside a FrameContainer only a self-reference is replaced with the
                        // default; a null from getFocusedComponent is returned as it is, because
                        // null differs from frame.
                        Component focusedComponent = frame.getFocusedComponent();
                        if (focusedComponent == frame) {
                            focusedComponent = frame.getDefaultFocusComponent();
                        }
                        if (focusedComponent != frame) {
                            return focusedComponent;
                        }
                    }
                }
            }
        }

        // Reached when the content pane is empty, the first child is not a known container, the
        // list is empty, or the first entry is not a DockableFrame.
        return super.getMostRecentFocusOwner();
    }

    @Override
    public void setResizable(boolean resizable) {
        super.setResizable(resizable);
        // Keeps the corner handles in step with the resizable flag: all corners (255) when
        // resizable, none (0) otherwise.
        getResizable().setResizableCorners(resizable ? 255 : 0);
    }

    /**
     * Records an undo step before delegating to the superclass.
     */
    @Override
    protected void b() {
        // The undo step's name is a resource string from the manager, looked up by a pooled key
        // (index 1), and it is recorded before super.b() runs.
        getDockingManager()
                .addUndo(getDockingManager().getResourceString(decryptString(9806, 5080)));
        super.b();
    }

    // ================================================================
    // encrypted string pool
    // ================================================================
    private static final String[] encryptedStrings;
    static {
        // Eight slots, one for each index decryptString can produce (0 to 7); filled in order
        // across two passes, with the first packed string filling the early slots.
        String[] strs = new String[8];
        int idx = 0;
        String str = "";
        int strLen = "".length();
        // The first part's length is given here; every later part's length is read from the
        // character just before that part.
        char partLen = '\u0016';
        int pos = -1;
        int charKey = 5;
        boolean lastPart = false;
        // Each pass takes parts one after another from the packed string and unmasks each into the
        // next slot; after the first packed string runs out, the loop switches to the second with
        // a different key and ends after that.
        while (true) {
            // Advancing pos by one skips the length character read at the end of the previous
            // part, or moves from -1 to 0 on the first part.
            pos++;
            char[] chars = str.substring(pos, pos + partLen).toCharArray();
            int charsIdx = 0;
            // each character is masked with the part key and a 7-entry cycle
            do {
                int key1;
                // The per-character mask cycles through seven values by position within the part,
                // so characters 0 and 7 use the same value.
                switch (charsIdx % 7) {
                    case 0:
                        key1 = 0x46;
                        break;
                    case 1:
                        key1 = 0x7d;
                        break;
                    case 2:
                        key1 = 0x36;
                        break;
                    case 3:
                        key1 = 0x19;
                        break;
                    case 4:
                        key1 = 0x08;
                        break;
                    case 5:
                        key1 = 0x66;
                        break;
                    default:
                        key1 = 0x10;
                        break;
                }
                // Each character is XORed with the part key combined with the cycle value; with
                // charKey 5 at position 0 the mask is 5 ^ 0x46 = 0x43.
                chars[charsIdx] = (char) (chars[charsIdx] ^ (charKey ^ key1));
                charsIdx++;
            } while (charsIdx < chars.length);
            // Interning makes each unmasked string share the instance of any equal string
            // constant.
            strs[idx++] = new String(chars).intern();
            pos += partLen;
            // If more characters remain, the character at pos gives the next part's length and the
            // loop continues without changing the key.
            if (pos < strLen) {
                partLen = str.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second packed string
            str = "";
            strLen = "".length();
            partLen = '\u0015';
            pos = -1;
            // The second packed string uses charKey 37 instead of 5, so its parts unmask with
            // different masks than the first.
            charKey = 37;
            lastPart = true;
        }
        encryptedStrings = strs;
    }

    /**
     * One lazily filled slot per pool index; a slot is computed on first request and then reused.
     */
    private final static String[] decryptedCache = new String[8];

    /**
     * Turns an offset into a pool index, unmasks that entry once with a key derived from constkey
     * and the entry's first character, and caches the result. After the first call for an index,
     * constkey is no longer read, because the cached string is returned.
     */
    private static String decryptString(int offset, int constkey) {
        // The offsets used here, 9800 to 9807 (0x2648 to 0x264F), XOR with 0x264F to indexes 7
        // down to 0, matching the eight slots; for example 9805 gives 2.
        int index = (offset ^ 0x264f) & 0xffff;
        if (decryptedCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();

            int magicNumber;
            // The low byte of the entry's first character selects a base value from a 256-entry
            // lookup; cases 0 to 254 are listed and the default covers 255, so every byte has a
            // value.
            switch (((int) chars[0]) & 0xff) {
                case 0:
                    magicNumber = 159;
                    break;
                case 1:
                    magicNumber = 87;
                    break;
                case 2:
                    magicNumber = 129;
                    break;
                case 3:
                    magicNumber = 106;
                    break;
                case 4:
                    magicNumber = 168;
                    break;
                case 5:
                    magicNumber = 144;
                    break;
                case 6:
                    magicNumber = 158;
                    break;
                case 7:
                    magicNumber = 186;
                    break;
                case 8:
                    magicNumber = 21;
                    break;
                case 9:
                    magicNumber = 43;
                    break;
                case 10:
                    magicNumber = 0;
                    break;
                case 11:
                    magicNumber = 6;
                    break;
                case 12:
                    magicNumber = 219;
                    break;
                case 13:
                    magicNumber = 234;
                    break;
                case 14:
                    magicNumber = 176;
                    break;
                case 15:
                    magicNumber = 170;
                    break;
                case 16:
                    magicNumber = 57;
                    break;
                case 17:
                    magicNumber = 11;
                    break;
                case 18:
                    magicNumber = 207;
                    break;
                case 19:
                    magicNumber = 223;
                    break;
                case 20:
                    magicNumber = 18;
                    break;
                case 21:
                    magicNumber = 31;
                    break;
                case 22:
                    magicNumber = 146;
                    break;
                case 23:
                    magicNumber = 38;
                    break;
                case 24:
                    magicNumber = 4;
                    break;
                case 25:
                    magicNumber = 37;
                    break;
                case 26:
                    magicNumber = 8;
                    break;
                case 27:
                    magicNumber = 133;
                    break;
                case 28:
                    magicNumber = 167;
                    break;
                case 29:
                    magicNumber = 202;
                    break;
                case 30:
                    magicNumber = 47;
                    break;
                case 31:
                    magicNumber = 197;
                    break;
                case 32:
                    magicNumber = 247;
                    break;
                case 33:
                    magicNumber = 228;
                    break;
                case 34:
                    magicNumber = 138;
                    break;
                case 35:
                    magicNumber = 59;
                    break;
                case 36:
                    magicNumber = 135;
                    break;
                case 37:
                    magicNumber = 99;
                    break;
                case 38:
                    magicNumber = 41;
                    break;
                case 39:
                    magicNumber = 91;
                    break;
                case 40:
                    magicNumber = 119;
                    break;
                case 41:
                    magicNumber = 239;
                    break;
                case 42:
                    magicNumber = 64;
                    break;
                case 43:
                    magicNumber = 201;
                    break;
                case 44:
                    magicNumber = 51;
                    break;
                case 45:
                    magicNumber = 121;
                    break;
                case 46:
                    magicNumber = 204;
                    break;
                case 47:
                    magicNumber = 45;
                    break;
                case 48:
                    magicNumber = 136;
                    break;
                case 49:
                    magicNumber = 212;
                    break;
                case 50:
                    magicNumber = 86;
                    break;
                case 51:
                    magicNumber = 44;
                    break;
                case 52:
                    magicNumber = 191;
                    break;
                case 53:
                    magicNumber = 251;
                    break;
                case 54:
                    magicNumber = 242;
                    break;
                case 55:
                    magicNumber = 92;
                    break;
                case 56:
                    magicNumber = 114;
                    break;
                case 57:
                    magicNumber = 93;
                    break;
                case 58:
                    magicNumber = 196;
                    break;
                case 59:
                    magicNumber = 75;
                    break;
                case 60:
                    magicNumber = 98;
                    break;
                case 61:
                    magicNumber = 94;
                    break;
                case 62:
                    magicNumber = 67;
                    break;
                case 63:
                    magicNumber = 25;
                    break;
                case 64:
                    magicNumber = 236;
                    break;
                case 65:
                    magicNumber = 245;
                    break;
                case 66:
                    magicNumber = 20;
                    break;
                case 67:
                    magicNumber = 125;
                    break;
                case 68:
                    magicNumber = 90;
                    break;
                case 69:
                    magicNumber = 33;
                    break;
                case 70:
                    magicNumber = 78;
                    break;
                case 71:
                    magicNumber = 173;
                    break;
                case 72:
                    magicNumber = 42;
                    break;
                case 73:
                    magicNumber = 26;
                    break;
                case 74:
                    magicNumber = 177;
                    break;
                case 75:
                    magicNumber = 22;
                    break;
                case 76:
                    magicNumber = 54;
                    break;
                case 77:
                    magicNumber = 218;
                    break;
                case 78:
                    magicNumber = 72;
                    break;
                case 79:
                    magicNumber = 83;
                    break;
                case 80:
                    magicNumber = 155;
                    break;
                case 81:
                    magicNumber = 164;
                    break;
                case 82:
                    magicNumber = 60;
                    break;
                case 83:
                    magicNumber = 215;
                    break;
                case 84:
                    magicNumber = 193;
                    break;
                case 85:
                    magicNumber = 243;
                    break;
                case 86:
                    magicNumber = 48;
                    break;
                case 87:
                    magicNumber = 206;
                    break;
                case 88:
                    magicNumber = 109;
                    break;
                case 89:
                    magicNumber = 181;
                    break;
                case 90:
                    magicNumber = 127;
                    break;
                case 91:
                    magicNumber = 240;
                    break;
                case 92:
                    magicNumber = 200;
                    break;
                case 93:
                    magicNumber = 153;
                    break;
                case 94:
                    magicNumber = 149;
                    break;
                case 95:
                    magicNumber = 148;
                    break;
                case 96:
                    magicNumber = 88;
                    break;
                case 97:
                    magicNumber = 250;
                    break;
                case 98:
                    magicNumber = 68;
                    break;
                case 99:
                    magicNumber = 66;
                    break;
                case 100:
                    magicNumber = 81;
                    break;
                case 101:
                    magicNumber = 152;
                    break;
                case 102:
                    magicNumber = 161;
                    break;
                case 103:
                    magicNumber = 209;
                    break;
                case 104:
                    magicNumber = 237;
                    break;
                case 105:
                    magicNumber = 126;
                    break;
                case 106:
                    magicNumber = 255;
                    break;
                case 107:
                    magicNumber = 216;
                    break;
                case 108:
                    magicNumber = 14;
                    break;
                case 109:
                    magicNumber = 101;
                    break;
                case 110:
                    magicNumber = 116;
                    break;
                case 111:
                    magicNumber = 61;
                    break;
                case 112:
                    magicNumber = 141;
                    break;
                case 113:
                    magicNumber = 182;
                    break;
                case 114:
                    magicNumber = 35;
                    break;
                case 115:
                    magicNumber = 221;
                    break;
                case 116:
                    magicNumber = 107;
                    break;
                case 117:
                    magicNumber = 17;
                    break;
                case 118:
                    magicNumber = 139;
                    break;
                case 119:
                    magicNumber = 28;
                    break;
                case 120:
                    magicNumber = 80;
                    break;
                case 121:
                    magicNumber = 103;
                    break;
                case 122:
                    magicNumber = 142;
                    break;
                case 123:
                    magicNumber = 39;
                    break;
                case 124:
                    magicNumber = 100;
                    break;
                case 125:
                    magicNumber = 246;
                    break;
                case 126:
                    magicNumber = 132;
                    break;
                case 127:
                    magicNumber = 172;
                    break;
                case 128:
                    magicNumber = 203;
                    break;
                case 129:
                    magicNumber = 102;
                    break;
                case 130:
                    magicNumber = 199;
                    break;
                case 131:
                    magicNumber = 230;
                    break;
                case 132:
                    magicNumber = 147;
                    break;
                case 133:
                    magicNumber = 143;
                    break;
                case 134:
                    magicNumber = 183;
                    break;
                case 135:
                    magicNumber = 15;
                    break;
                case 136:
                    magicNumber = 225;
                    break;
                case 137:
                    magicNumber = 249;
                    break;
                case 138:
                    magicNumber = 226;
                    break;
                case 139:
                    magicNumber = 53;
                    break;
                case 140:
                    magicNumber = 187;
                    break;
                case 141:
                    magicNumber = 71;
                    break;
                case 142:
                    magicNumber = 194;
                    break;
                case 143:
                    magicNumber = 232;
                    break;
                case 144:
                    magicNumber = 208;
                    break;
                case 145:
                    magicNumber = 185;
                    break;
                case 146:
                    magicNumber = 233;
                    break;
                case 147:
                    magicNumber = 55;
                    break;
                case 148:
                    magicNumber = 112;
                    break;
                case 149:
                    magicNumber = 82;
                    break;
                case 150:
                    magicNumber = 123;
                    break;
                case 151:
                    magicNumber = 180;
                    break;
                case 152:
                    magicNumber = 166;
                    break;
                case 153:
                    magicNumber = 150;
                    break;
                case 154:
                    magicNumber = 205;
                    break;
                case 155:
                    magicNumber = 190;
                    break;
                case 156:
                    magicNumber = 56;
                    break;
                case 157:
                    magicNumber = 63;
                    break;
                case 158:
                    magicNumber = 238;
                    break;
                case 159:
                    magicNumber = 137;
                    break;
                case 160:
                    magicNumber = 23;
                    break;
                case 161:
                    magicNumber = 244;
                    break;
                case 162:
                    magicNumber = 162;
                    break;
                case 163:
                    magicNumber = 3;
                    break;
                case 164:
                    magicNumber = 227;
                    break;
                case 165:
                    magicNumber = 184;
                    break;
                case 166:
                    magicNumber = 30;
                    break;
                case 167:
                    magicNumber = 253;
                    break;
                case 168:
                    magicNumber = 10;
                    break;
                case 169:
                    magicNumber = 73;
                    break;
                case 170:
                    magicNumber = 224;
                    break;
                case 171:
                    magicNumber = 192;
                    break;
                case 172:
                    magicNumber = 32;
                    break;
                case 173:
                    magicNumber = 214;
                    break;
                case 174:
                    magicNumber = 104;
                    break;
                case 175:
                    magicNumber = 179;
                    break;
                case 176:
                    magicNumber = 118;
                    break;
                case 177:
                    magicNumber = 189;
                    break;
                case 178:
                    magicNumber = 160;
                    break;
                case 179:
                    magicNumber = 220;
                    break;
                case 180:
                    magicNumber = 222;
                    break;
                case 181:
                    magicNumber = 128;
                    break;
                case 182:
                    magicNumber = 46;
                    break;
                case 183:
                    magicNumber = 52;
                    break;
                case 184:
                    magicNumber = 108;
                    break;
                case 185:
                    magicNumber = 229;
                    break;
                case 186:
                    magicNumber = 174;
                    break;
                case 187:
                    magicNumber = 157;
                    break;
                case 188:
                    magicNumber = 70;
                    break;
                case 189:
                    magicNumber = 36;
                    break;
                case 190:
                    magicNumber = 169;
                    break;
                case 191:
                    magicNumber = 12;
                    break;
                case 192:
                    magicNumber = 110;
                    break;
                case 193:
                    magicNumber = 178;
                    break;
                case 194:
                    magicNumber = 65;
                    break;
                case 195:
                    magicNumber = 145;
                    break;
                case 196:
                    magicNumber = 40;
                    break;
                case 197:
                    magicNumber = 16;
                    break;
                case 198:
                    magicNumber = 248;
                    break;
                case 199:
                    magicNumber = 130;
                    break;
                case 200:
                    magicNumber = 85;
                    break;
                case 201:
                    magicNumber = 7;
                    break;
                case 202:
                    magicNumber = 84;
                    break;
                case 203:
                    magicNumber = 210;
                    break;
                case 204:
                    magicNumber = 95;
                    break;
                case 205:
                    magicNumber = 122;
                    break;
                case 206:
                    magicNumber = 151;
                    break;
                case 207:
                    magicNumber = 49;
                    break;
                case 208:
                    magicNumber = 117;
                    break;
                case 209:
                    magicNumber = 19;
                    break;
                case 210:
                    magicNumber = 175;
                    break;
                case 211:
                    magicNumber = 79;
                    break;
                case 212:
                    magicNumber = 211;
                    break;
                case 213:
                    magicNumber = 134;
                    break;
                case 214:
                    magicNumber = 89;
                    break;
                case 215:
                    magicNumber = 96;
                    break;
                case 216:
                    magicNumber = 97;
                    break;
                case 217:
                    magicNumber = 1;
                    break;
                case 218:
                    magicNumber = 217;
                    break;
                case 219:
                    magicNumber = 5;
                    break;
                case 220:
                    magicNumber = 69;
                    break;
                case 221:
                    magicNumber = 124;
                    break;
                case 222:
                    magicNumber = 154;
                    break;
                case 223:
                    magicNumber = 254;
                    break;
                case 224:
                    magicNumber = 76;
                    break;
                case 225:
                    magicNumber = 113;
                    break;
                case 226:
                    magicNumber = 24;
                    break;
                case 227:
                    magicNumber = 111;
                    break;
                case 228:
                    magicNumber = 105;
                    break;
                case 229:
                    magicNumber = 2;
                    break;
                case 230:
                    magicNumber = 140;
                    break;
                case 231:
                    magicNumber = 156;
                    break;
                case 232:
                    magicNumber = 58;
                    break;
                case 233:
                    magicNumber = 235;
                    break;
                case 234:
                    magicNumber = 120;
                    break;
                case 235:
                    magicNumber = 34;
                    break;
                case 236:
                    magicNumber = 50;
                    break;
                case 237:
                    magicNumber = 171;
                    break;
                case 238:
                    magicNumber = 252;
                    break;
                case 239:
                    magicNumber = 195;
                    break;
                case 240:
                    magicNumber = 29;
                    break;
                case 241:
                    magicNumber = 198;
                    break;
                case 242:
                    magicNumber = 13;
                    break;
                case 243:
                    magicNumber = 27;
                    break;
                case 244:
                    magicNumber = 115;
                    break;
                case 245:
                    magicNumber = 9;
                    break;
                case 246:
                    magicNumber = 131;
                    break;
                case 247:
                    magicNumber = 62;
                    break;
                case 248:
                    magicNumber = 213;
                    break;
                case 249:
                    magicNumber = 241;
                    break;
                case 250:
                    magicNumber = 188;
                    break;
                case 251:
                    magicNumber = 74;
                    break;
                case 252:
                    magicNumber = 231;
                    break;
                case 253:
                    magicNumber = 77;
                    break;
                case 254:
                    magicNumber = 165;
                    break;
                default:
                    magicNumber = 163;
                    break;
            }

            // Even-position key: the low byte of constkey minus the base value, brought back into
            // 0 to 255; with constkey 1194 (0x04AA) the low byte is 170, so a base value of 10
            // gives 160.
            int key1 = ((constkey & 0xff) - magicNumber);
            if (key1 < 0) key1 += 256;
            // Odd-position key: the second byte of constkey minus the same base value, wrapped the
            // same way; for 1194 that byte is 4, so a base value of 10 gives -6 + 256 = 250.
            int key2 = (((constkey & 0xffff) >>> 8) - magicNumber);
            if (key2 < 0) key2 += 256;

            // Two key streams take turns, one for even positions and one for odd, and each is
            // updated only by the characters at its own positions.
            for (int i = 0; i < chars.length; i++) {
                if ((i % 2) == 0) {
                    chars[i] ^= key1;
                    // After unmasking, the key is rotated right by three within eight bits and
                    // XORed with the unmasked character, so each output depends on every earlier
                    // character of the same parity; for example a key of 0x01 rotates to 0x20.
                    key1 = (((key1 >>> 3) | (key1 << 5)) ^ chars[i]) & 0xff;
                } else {
                    chars[i] ^= key2;
                    key2 = (((key2 >>> 3) | (key2 << 5)) ^ chars[i]) & 0xff;
                }
            }
            // Stored interned, so later calls for this index return the same String instance.
            decryptedCache[index] = new String(chars).intern();
        }
        return decryptedCache[index];
    }
}
