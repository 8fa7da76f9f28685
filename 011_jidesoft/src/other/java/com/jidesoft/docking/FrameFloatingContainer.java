/*
 * Hosts docking content in its own top-level resizable frame, keeping its decorations, borders,
 * corner resizing, title, dock ID and focus target in step with the DockingManager that owns it.
 * The docking manager supplies the decoration policy, title customizer, main container, undo list
 * and dock ID source, and the methods here read them whenever they run. updateUndecorated switches
 * between native and look-and-feel decorations, then calls updateBorders and updateTitle, so that
 * one call brings decoration, borders and title in line. The title and focus logic look only at
 * the direct children of the content pane, which are expected to be a ContainerContainer or a
 * FrameContainer holding DockableFrame instances. Window-close handling and string lookups go
 * through helpers outside these methods: a FrameWindowListener and the private decodeString table.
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
 * A floating container implemented as a resizable frame.
 */
public class FrameFloatingContainer extends ResizableFrame implements FloatingContainer {
    /**
     * Owning docking manager; the package-private no-argument constructor leaves it null, and
     * resetDockID is the only method here that checks for that, so most other calls need a
     * non-null manager.
     */
    private final DockingManager _dockingManager;
    /**
     * Manager passed in at construction; nothing in this class reads it, but it is package-visible
     * for other docking classes.
     */
    final FloatingContainerManager _floatingContainerManager;
    /**
     * Dock ID, replaced in the constructor through resetDockID, so the initial 0 is never seen
     * after construction.
     */
    private int _dockID = 0;

    /**
     * Builds a container with no docking manager and no floating container manager; its dock ID
     * ends up -1 because resetDockID skips the ID lookup when the manager is null.
     */
    FrameFloatingContainer() throws HeadlessException {
        this(null, null);
    }

    /**
     * Same as the three-argument constructor with an empty title.
     */
    public FrameFloatingContainer(DockingManager dockingManager, FloatingContainerManager floatingContainerManager) throws HeadlessException {
        this(dockingManager, floatingContainerManager, "");
    }

    /**
     * Order matters: the content pane gets its BorderLayout before initialize runs, and
     * resetDockID runs last, after the manager field is assigned.
     */
    public FrameFloatingContainer(DockingManager dockingManager, FloatingContainerManager floatingContainerManager, String title) throws HeadlessException {
        super(title);
        _dockingManager = dockingManager;
        _floatingContainerManager = floatingContainerManager;
        // Gives the frame a fixed component name taken from the class string table.
        setName(decodeString(18568, 26216));
        // Lets the frame take focus and keeps focus traversal inside it; key-stroke routing is
        // paired with getRoutingComponent, which returns the docking manager's main container.
        setFocusableWindowState(true);
        setFocusCycleRoot(true);
        setRoutingKeyStrokes(true);
        getContentPane().setLayout(new BorderLayout());
        // initialize is protected and called from the constructor, so an override in a subclass
        // runs before that subclass's own field initializers.
        initialize();
        resetDockID();
    }

    protected void initialize() {
        // Pressing the window's close button neither hides nor disposes the frame; the window
        // listener added next receives the closing event.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        addWindowListener(new FrameWindowListener(this));
    }

    /**
     * Reports whether a title bar is present, either drawn by the native system or painted by the
     * look and feel.
     */
    @Override
    public boolean hasTitleBar() {
        // A frame that is not undecorated has a native title bar.
        if (!isUndecorated()) {
            return true;
        }

        // An undecorated frame can only get a title bar from the look and feel, so without that
        // support there is none.
        if (!UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            return false;
        }

        // With look-and-feel support, the root pane's decoration style decides; any style other
        // than NONE paints a title bar.
        int windowDecorationStyle = getRootPane().getWindowDecorationStyle();
        return windowDecorationStyle != JRootPane.NONE;
    }

    /**
     * Accepts the suggested bounds as they are, with no adjustment.
     */
    @Override
    public Rectangle getInitialBounds(Rectangle suggestedBounds) {
        return suggestedBounds;
    }

    /**
     * Brings the frame's decoration in line with what DockingUtils says the current content should
     * use, refreshes borders when the decoration flag changed, restores visibility and updates the
     * title.
     */
    @Override
    public void updateUndecorated() {
        // toggleVisible records whether the frame was hidden to change its decoration;
        // floatingContainerIsVisible keeps the visibility from before any change so it can be
        // restored afterwards.
        boolean toggleVisible = false;
        boolean floatingContainerIsVisible = isVisible();
        boolean useDecorated = DockingUtils.shouldUseDecoratedFloatingContainer(getDockingManager(),
            getContentPane());
        if (useDecorated) {
            // Switch to a native decorated frame only when the look and feel is not painting
            // decorations and the frame is currently undecorated; the frame is hidden first and
            // the border reset to an empty one.
            if (!JFrame.isDefaultLookAndFeelDecorated() && isUndecorated()) {
                toggleVisible = true;
                setVisible(false);
                setUndecorated(false);
                setBorder(new BorderUIResource(BorderFactory.createEmptyBorder()));
            }

            // After the branch above the frame is no longer undecorated and gets NONE, so native
            // decorations show; a frame that stayed undecorated gets FRAME, so the look and feel
            // paints its title bar.
            getRootPane().setWindowDecorationStyle(
                isUndecorated() ? JRootPane.FRAME : JRootPane.NONE);
        }
        else {
            // For the non-decorated case, act only when the look and feel decorates frames by
            // default and the frame is undecorated; the frame is hidden and given a border from UI
            // defaults.
            if (JFrame.isDefaultLookAndFeelDecorated() && isUndecorated()) {
                toggleVisible = true;
                setVisible(false);
                setUndecorated(true);
                setBorder(UIDefaultsLookup.getBorder(decodeString(18570, -9464)));
            }

            // No look-and-feel decoration in the non-decorated case, so the root pane paints no
            // title bar.
            getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        }

        // Borders are refreshed only when the decoration flag was changed above.
        if (toggleVisible) {
            updateBorders();
        }

        // The frame is shown again only while the main container is on screen, and only if it was
        // visible before or the manager does not use decorated floating containers; otherwise it
        // stays hidden.
        if (getDockingManager().getMainContainer().isShowing()) {
            if (floatingContainerIsVisible || !getDockingManager().isUseDecoratedFloatingContainer()) {
                setVisible(true);
            }
        }

        // The title is refreshed on every call, whether or not the decoration changed.
        updateTitle();
    }

    /**
     * Chooses outer and inner borders for the content pane and corner resizing according to
     * whether decorated floating containers apply to the current content.
     */
    @Override
    public void updateBorders() {
        // Decorated case: heavy outer and light inner borders from UI defaults, and the corner
        // value 0, which setResizable below uses for a non-resizable frame.
        if (DockingUtils.shouldUseDecoratedFloatingContainer(getDockingManager(), getContentPane())) {
            Border heavyBorder = UIDefaultsLookup.getBorder(decodeString(18572, 17153));
            DockingUtils.setOuterBorder(getContentPane(), heavyBorder);
            Border lightBorder = UIDefaultsLookup.getBorder(decodeString(18573, 12470));
            DockingUtils.setInnerBorder(getContentPane(), lightBorder);
            getResizable().setResizableCorners(0);
            // When the manager uses decorated floating containers, the light border is also set
            // directly on the content pane; the cast requires the content pane to be a JComponent.
            if (_dockingManager.isUseDecoratedFloatingContainer()) {
                ((JComponent) getContentPane()).setBorder(lightBorder);
            }
        }
        else {
            // Undecorated case: an empty outer border, a light inner border and the corner value
            // 255, which setResizable below uses for a resizable frame.
            BorderUIResource emptyBorder = new BorderUIResource(BorderFactory.createEmptyBorder());
            DockingUtils.setOuterBorder(getContentPane(), emptyBorder);
            Border lightBorder = UIDefaultsLookup.getBorder(decodeString(18571, 29599));
            DockingUtils.setInnerBorder(getContentPane(), lightBorder);
            getResizable().setResizableCorners(255);
            // Same direct content-pane border as in the decorated branch, with the same JComponent
            // requirement.
            if (_dockingManager.isUseDecoratedFloatingContainer()) {
                ((JComponent) getContentPane()).setBorder(lightBorder);
            }
        }
    }

    /**
     * Returns the docking manager's main container, the component paired with the key-stroke
     * routing enabled in the constructor.
     */
    @Override
    public Component getRoutingComponent() {
        return _dockingManager.getMainContainer();
    }

    @Override
    public DockingManager getDockingManager() {
        return _dockingManager;
    }

    /**
     * Gives callers that only know the FloatingContainer interface the frame itself as a
     * Component.
     */
    @Override
    public Component asComponent() {
        return this;
    }

    /**
     * Hides the frame when DockingUtils finds no dockable frames in its content pane, treating
     * null and an empty list the same; it never shows the frame again.
     */
    @Override
    public void hideItselfIfEmpty() {
        List dockableFrames = DockingUtils.getDockableFrames(getContentPane());
        if (dockableFrames == null || dockableFrames.size() == 0) {
            setVisible(false);
        }
    }

    /**
     * A title customizer from the docking manager takes precedence; without one the title is
     * derived from the content.
     */
    @Override
    public void updateTitle() {
        DockingManager.FloatingContainerTitleCustomizer floatingContainerTitleCustomizer = getDockingManager().getFloatingContainerTitleCustomizer();
        if (null == floatingContainerTitleCustomizer) {
            updateTitleFromContent();
            return;
        }

        // The customizer receives this container and its result becomes the title as is, including
        // any null or empty value.
        String title = floatingContainerTitleCustomizer.getTitle(this);
        setTitle(title);
    }

    /**
     * Derives the title from the single docking child of the content pane and leaves the title
     * unchanged when no single title can be found.
     */
    protected void updateTitleFromContent() {
        Container contentPane = getContentPane();
        Component content = null;
        // Only direct children that are ContainerContainer or FrameContainer count; other
        // components are ignored.
        for (Component c : contentPane.getComponents()) {
            if (c instanceof ContainerContainer || c instanceof FrameContainer) {
                if (content != null) {
                    // more than one container, no single title can be derived
                    content = null;
                    break;
                }
                content = c;
            }
        }
        // No docking child, or more than one, leaves the current title unchanged.
        if (content == null) {
            return;
        }
        else if (content instanceof ContainerContainer) {
            // For a ContainerContainer the title comes from its contained frames; zero contained
            // frames, or a first element that is not a DockableFrame, leaves the title unchanged.
            List containers = DockingUtils.getContainedFrames((ContainerContainer) content);
            // One contained frame: the title is that frame's title.
            if (containers.size() == 1) {
                Object frameContainer = containers.get(0);

                if (frameContainer instanceof DockableFrame) {
                    String title = ((DockableFrame) frameContainer).getTitle();
                    // setTitle is called only when the text actually differs, which avoids
                    // redundant title updates.
                    if (!title.equals(getTitle())) {
                        setTitle(title);
                    }
                    return;
                }
            }
            else if (containers.size() > 1) {
                // Several contained frames: the first frame's title, a separator from the string
                // table and the count; with three frames the result is the first title, the
                // separator and "3".
                Object frame = containers.get(0);
                if (frame instanceof DockableFrame) {
                    String title = ((DockableFrame) frame).getTitle() + decodeString(18575, 28003) + containers.size() + "";
                    if (!title.equals(getTitle())) {
                        setTitle(title);
                    }
                    return;
                }
            }
        }
        else if (content instanceof FrameContainer) {
            // For a FrameContainer the title depends on its tab count; zero tabs leaves the title
            // unchanged.
            int tabCount = ((FrameContainer) content).getTabCount();
            if (tabCount == 1) {
                // One tab: the selected frame's title, or an empty string when no frame is
                // selected.
                String title = ((FrameContainer) content).getSelectedFrame() == null ? "" : ((FrameContainer) content).getSelectedFrame().getTitle();
                if (!title.equals(getTitle())) {
                    setTitle(title);
                }
                return;
            }
            else if (tabCount > 1) {
                // Several tabs: the title of the frame at tab index 0, not the selected one, then
                // a separator and the tab count, so four tabs end in "4".
                String title = ((FrameContainer) content).getFrame(0).getTitle() + decodeString(18569, -26392) + tabCount + "";
                if (!title.equals(getTitle())) {
                    setTitle(title);
                }
                return;
            }
        }
    }

    @Override
    public int getDockID() {
        return _dockID;
    }

    /**
     * Stores the given value as the dock ID without consulting DockIDManager.
     */
    @Override
    public void setDockID(int index) {
        _dockID = index;
    }

    /**
     * Replaces the dock ID with one obtained from the DockIDManager of this docking manager, or
     * leaves it -1 when there is no manager.
     */
    @Override
    public void resetDockID() {
        // Setting -1 first means the getDockID() argument passed to DockIDManager below is always
        // -1.
        _dockID = -1;
        if (_dockingManager != null) {
            _dockID = DockIDManager.getInstance(_dockingManager).getID(getDockID());
        }
    }

    /**
     * Chooses the component that should receive focus when the frame is activated, starting from
     * the first dockable frame of the content pane's first child and falling back to the standard
     * window behaviour.
     */
    @Override
    public Component getMostRecentFocusOwner() {
        // Only the component at index 0 of the content pane is examined; later children are
        // ignored.
        if (getContentPane().getComponentCount() >= 1) {
            Component comp = getContentPane().getComponent(0);
            List dockableFrames = null;
            // A ContainerContainer gives its contained frames and a FrameContainer its tabbed
            // frames; any other child leaves the list null and leads to the fallback.
            if (comp instanceof ContainerContainer) {
                dockableFrames = DockingUtils.getContainedFrames((ContainerContainer) comp);
            }
            else if (comp instanceof FrameContainer) {
                dockableFrames = DockingUtils.getTabbedFrames((FrameContainer) comp);
            }
            // Only the first frame in the list is used, and only when it is a DockableFrame.
            if (dockableFrames != null && dockableFrames.size() > 0) {
                comp = (Component) dockableFrames.get(0);
                if (comp instanceof DockableFrame) {
                    DockableFrame frame = (DockableFrame) comp;
                    // When that frame sits in a FrameContainer, focus goes to the pane's selected
                    // frame instead of the first frame.
                    Container parent = frame.getParent();
                    if (parent instanceof FrameContainer) {
                        // the frame is in a tabbed pane, focus the selected frame of it
                        FrameContainer tabbedPane = (FrameContainer) parent;
                        DockableFrame selectedFrame = tabbedPane.getSelectedFrame();
                        // With no selected frame the tabbed pane itself becomes the focus target.
                        if (selectedFrame == null) {
                            return tabbedPane;
                        }
                        Component focused = selectedFrame.getFocusedComponent();
                        // A missing focused component, or one that is the frame itself, is
                        // replaced by the frame's default focus component.
                        if (focused == null || focused == selectedFrame) { // no focused component inside the frame, use the default focused component
                            focused = selectedFrame.getDefaultFocusComponent();
                        }
                        // Any result other than the selected frame is returned, including null
                        // when the default focus component is null; only the frame itself falls
                        // through to the fallback.
                        if (focused != selectedFrame) {
                            return focused;
                        }
                    }
                    else {
                        // Outside a tabbed pane only the case where the focused component is the
                        // frame itself triggers the default-component lookup, so a null focused
                        // component is returned as null.
                        Component focused = frame.getFocusedComponent();
                        if (focused == frame) { // no focused component inside the frame, use the default focused component
                            focused = frame.getDefaultFocusComponent();
                        }
                        if (focused != frame) {
                            return focused;
                        }
                    }
                }
            }
        }

        // Fallback when no docking frame supplies a target: the standard most recent focus owner
        // of the window.
        return super.getMostRecentFocusOwner();
    }

    /**
     * Keeps corner resizing consistent with the resizable flag: 255 when resizable, 0 when not,
     * the same values updateBorders uses.
     */
    @Override
    public void setResizable(boolean resizable) {
        super.setResizable(resizable);
        getResizable().setResizableCorners(resizable ? 255 : 0);
    }

    /**
     * Adds an undo entry to the docking manager, with a label from its resource strings, before
     * the superclass registers its own undo handling.
     */
    @Override
    protected void registerUndo() {
        getDockingManager().addUndo(getDockingManager().getResourceString(decodeString(18574, 32625)));
        super.registerUndo();
    }


    /**
     * Raw string table filled by the static initializer, and a cache of the same size holding each
     * string after decodeString has computed it.
     */
    private static final String[] __EncodedStrings;
    private static final String[] __DecodedStrings;

    // Builds the string table; each segment after the first is prefixed by its length.
    static {
        String[] obf = new String[8];
        int obf_idx = 0;
        String encoded_strings = "";
        int marker = "".length();
        char decoded = '\u0015';
        int idx = -1;
        int x = -1;

        while (true) {
            idx++;
            String buffer = encoded_strings.substring(idx, idx + decoded);
            char[] _str2 = buffer.toCharArray();
            int _idx2 = 0;
            do {
                int _key;
                switch (_idx2 % 7) {
                case 0:
                    _key = 78;
                    break;
                case 1:
                    _key = 111;
                    break;
                case 2:
                    _key = 74;
                    break;
                case 3:
                    _key = 93;
                    break;
                case 4:
                    _key = 106;
                    break;
                case 5:
                    _key = 66;
                    break;
                default:
                    _key = 73;
                    break;
                }
                _str2[_idx2] = (char) (_str2[_idx2] ^ (61 ^ _key));
                _idx2++;
            } while (_idx2 < _str2.length);

            String _str = new String(_str2).intern();
            obf[obf_idx++] = _str;
            if ((idx += decoded) < marker) {
                decoded = encoded_strings.charAt(idx);
                continue;
            }
            if (x == 0) {
                break;
            }
            encoded_strings = "";
            marker = "".length();
            decoded = '\u0016';
            idx = -1;
            x = 0;
        }
        __EncodedStrings = obf;
        __DecodedStrings = new String[8];
    }

    /**
     * Returns the table string selected by the first argument, computing it from the raw table on
     * first use and caching it; the second argument feeds the computation.
     */
    private static String decodeString(int index, int tabSize) {
        // Maps the first argument to an array index; only the low 16 bits are kept.
        index = (index ^ 0x488c) & 0xFFFF;
        // Each index is computed once; later calls return the cached interned string.
        if (__DecodedStrings[index] == null) {
            char[] _chars = __EncodedStrings[index].toCharArray();
            int _mask = 170;
            // The low byte of the first character selects the base mask from this table; a value
            // without a case keeps the default of 170.
            switch (_chars[0] & 0xFF) {
            case 0:
                _mask = 134;
                break;
            case 1:
                _mask = 10;
                break;
            case 2:
                _mask = 140;
                break;
            case 3:
                _mask = 127;
                break;
            case 4:
                _mask = 32;
                break;
            case 5:
                _mask = 252;
                break;
            case 6:
                _mask = 101;
                break;
            case 7:
                _mask = 160;
                break;
            case 8:
                _mask = 176;
                break;
            case 9:
                _mask = 27;
                break;
            case 10:
                _mask = 26;
                break;
            case 11:
                _mask = 106;
                break;
            case 12:
                _mask = 110;
                break;
            case 13:
                _mask = 235;
                break;
            case 14:
                _mask = 202;
                break;
            case 15:
                _mask = 120;
                break;
            case 16:
                _mask = 219;
                break;
            case 17:
                _mask = 164;
                break;
            case 18:
                _mask = 6;
                break;
            case 19:
                _mask = 138;
                break;
            case 20:
                _mask = 230;
                break;
            case 21:
                _mask = 135;
                break;
            case 22:
                _mask = 43;
                break;
            case 23:
                _mask = 13;
                break;
            case 24:
                _mask = 178;
                break;
            case 25:
                _mask = 123;
                break;
            case 26:
                _mask = 169;
                break;
            case 27:
                _mask = 192;
                break;
            case 28:
                _mask = 132;
                break;
            case 29:
                _mask = 117;
                break;
            case 30:
                _mask = 183;
                break;
            case 31:
                _mask = 196;
                break;
            case 32:
                _mask = 41;
                break;
            case 33:
                _mask = 65;
                break;
            case 34:
                _mask = 111;
                break;
            case 35:
                _mask = 74;
                break;
            case 36:
                _mask = 225;
                break;
            case 37:
                _mask = 97;
                break;
            case 38:
                _mask = 99;
                break;
            case 39:
                _mask = 94;
                break;
            case 40:
                _mask = 121;
                break;
            case 41:
                _mask = 84;
                break;
            case 42:
                _mask = 167;
                break;
            case 43:
                _mask = 141;
                break;
            case 44:
                _mask = 174;
                break;
            case 45:
                _mask = 116;
                break;
            case 46:
                _mask = 53;
                break;
            case 47:
                _mask = 16;
                break;
            case 48:
                _mask = 145;
                break;
            case 49:
                _mask = 112;
                break;
            case 50:
                _mask = 155;
                break;
            case 51:
                _mask = 79;
                break;
            case 52:
                _mask = 54;
                break;
            case 53:
                _mask = 128;
                break;
            case 54:
                _mask = 153;
                break;
            case 55:
                _mask = 143;
                break;
            case 56:
                _mask = 108;
                break;
            case 57:
                _mask = 209;
                break;
            case 58:
                _mask = 241;
                break;
            case 59:
                _mask = 147;
                break;
            case 60:
                _mask = 238;
                break;
            case 61:
                _mask = 122;
                break;
            case 62:
                _mask = 242;
                break;
            case 63:
                _mask = 189;
                break;
            case 64:
                _mask = 162;
                break;
            case 65:
                _mask = 198;
                break;
            case 66:
                _mask = 248;
                break;
            case 67:
                _mask = 243;
                break;
            case 68:
                _mask = 102;
                break;
            case 69:
                _mask = 125;
                break;
            case 70:
                _mask = 213;
                break;
            case 71:
                _mask = 177;
                break;
            case 72:
                _mask = 15;
                break;
            case 73:
                _mask = 86;
                break;
            case 74:
                _mask = 247;
                break;
            case 75:
                _mask = 3;
                break;
            case 76:
                _mask = 14;
                break;
            case 77:
                _mask = 207;
                break;
            case 78:
                _mask = 12;
                break;
            case 79:
                _mask = 186;
                break;
            case 80:
                _mask = 234;
                break;
            case 81:
                _mask = 61;
                break;
            case 82:
                _mask = 151;
                break;
            case 83:
                _mask = 68;
                break;
            case 84:
                _mask = 28;
                break;
            case 85:
                _mask = 17;
                break;
            case 86:
                _mask = 124;
                break;
            case 87:
                _mask = 91;
                break;
            case 88:
                _mask = 75;
                break;
            case 89:
                _mask = 156;
                break;
            case 90:
                _mask = 25;
                break;
            case 91:
                _mask = 221;
                break;
            case 92:
                _mask = 90;
                break;
            case 93:
                _mask = 113;
                break;
            case 94:
                _mask = 228;
                break;
            case 95:
                _mask = 64;
                break;
            case 96:
                _mask = 80;
                break;
            case 97:
                _mask = 39;
                break;
            case 98:
                _mask = 96;
                break;
            case 99:
                _mask = 187;
                break;
            case 100:
                _mask = 163;
                break;
            case 101:
                _mask = 51;
                break;
            case 102:
                _mask = 107;
                break;
            case 103:
                _mask = 52;
                break;
            case 104:
                _mask = 105;
                break;
            case 105:
                _mask = 2;
                break;
            case 106:
                _mask = 136;
                break;
            case 107:
                _mask = 58;
                break;
            case 108:
                _mask = 239;
                break;
            case 109:
                _mask = 161;
                break;
            case 110:
                _mask = 71;
                break;
            case 111:
                _mask = 200;
                break;
            case 112:
                _mask = 60;
                break;
            case 113:
                _mask = 214;
                break;
            case 114:
                _mask = 129;
                break;
            case 115:
                _mask = 217;
                break;
            case 116:
                _mask = 194;
                break;
            case 117:
                _mask = 137;
                break;
            case 118:
                _mask = 245;
                break;
            case 119:
                _mask = 78;
                break;
            case 120:
                _mask = 182;
                break;
            case 121:
                _mask = 216;
                break;
            case 122:
                _mask = 131;
                break;
            case 123:
                _mask = 109;
                break;
            case 124:
                _mask = 72;
                break;
            case 125:
                _mask = 29;
                break;
            case 126:
                _mask = 1;
                break;
            case 127:
                _mask = 171;
                break;
            case 128:
                _mask = 184;
                break;
            case 129:
                _mask = 173;
                break;
            case 130:
                _mask = 59;
                break;
            case 131:
                _mask = 36;
                break;
            case 132:
                _mask = 208;
                break;
            case 133:
                _mask = 181;
                break;
            case 134:
                _mask = 253;
                break;
            case 135:
                _mask = 203;
                break;
            case 136:
                _mask = 254;
                break;
            case 137:
                _mask = 4;
                break;
            case 138:
                _mask = 45;
                break;
            case 139:
                _mask = 165;
                break;
            case 140:
                _mask = 5;
                break;
            case 141:
                _mask = 66;
                break;
            case 142:
                _mask = 55;
                break;
            case 143:
                _mask = 92;
                break;
            case 144:
                _mask = 119;
                break;
            case 145:
                _mask = 38;
                break;
            case 146:
                _mask = 47;
                break;
            case 147:
                _mask = 168;
                break;
            case 148:
                _mask = 166;
                break;
            case 149:
                _mask = 240;
                break;
            case 150:
                _mask = 7;
                break;
            case 151:
                _mask = 179;
                break;
            case 152:
                _mask = 231;
                break;
            case 153:
                _mask = 76;
                break;
            case 154:
                _mask = 46;
                break;
            case 155:
                _mask = 229;
                break;
            case 156:
                _mask = 115;
                break;
            case 157:
                _mask = 8;
                break;
            case 158:
                _mask = 21;
                break;
            case 159:
                _mask = 188;
                break;
            case 160:
                _mask = 212;
                break;
            case 161:
                _mask = 144;
                break;
            case 162:
                _mask = 35;
                break;
            case 163:
                _mask = 246;
                break;
            case 164:
                _mask = 232;
                break;
            case 165:
                _mask = 195;
                break;
            case 166:
                _mask = 158;
                break;
            case 167:
                _mask = 98;
                break;
            case 168:
                _mask = 250;
                break;
            case 169:
                _mask = 88;
                break;
            case 170:
                _mask = 82;
                break;
            case 171:
                _mask = 44;
                break;
            case 172:
                _mask = 190;
                break;
            case 173:
                _mask = 180;
                break;
            case 174:
                _mask = 157;
                break;
            case 175:
                _mask = 220;
                break;
            case 176:
                _mask = 139;
                break;
            case 177:
                _mask = 172;
                break;
            case 178:
                _mask = 100;
                break;
            case 179:
                _mask = 20;
                break;
            case 180:
                _mask = 67;
                break;
            case 181:
                _mask = 23;
                break;
            case 182:
                _mask = 249;
                break;
            case 183:
                _mask = 77;
                break;
            case 184:
                _mask = 215;
                break;
            case 185:
                _mask = 149;
                break;
            case 186:
                _mask = 63;
                break;
            case 187:
                _mask = 19;
                break;
            case 188:
                _mask = 95;
                break;
            case 189:
                _mask = 70;
                break;
            case 190:
                _mask = 81;
                break;
            case 191:
                _mask = 114;
                break;
            case 192:
                _mask = 142;
                break;
            case 193:
                _mask = 130;
                break;
            case 194:
                _mask = 197;
                break;
            case 195:
                _mask = 48;
                break;
            case 196:
                _mask = 204;
                break;
            case 197:
                _mask = 223;
                break;
            case 198:
                _mask = 152;
                break;
            case 199:
                _mask = 93;
                break;
            case 200:
                _mask = 22;
                break;
            case 201:
                _mask = 206;
                break;
            case 202:
                _mask = 146;
                break;
            case 203:
                _mask = 18;
                break;
            case 204:
                _mask = 57;
                break;
            case 205:
                _mask = 34;
                break;
            case 206:
                _mask = 185;
                break;
            case 207:
                _mask = 218;
                break;
            case 208:
                _mask = 62;
                break;
            case 209:
                _mask = 175;
                break;
            case 210:
                _mask = 237;
                break;
            case 211:
                _mask = 42;
                break;
            case 212:
                _mask = 85;
                break;
            case 213:
                _mask = 126;
                break;
            case 214:
                _mask = 193;
                break;
            case 215:
                _mask = 118;
                break;
            case 216:
                _mask = 83;
                break;
            case 217:
                _mask = 0;
                break;
            case 218:
                _mask = 150;
                break;
            case 219:
                _mask = 191;
                break;
            case 220:
                _mask = 227;
                break;
            case 221:
                _mask = 236;
                break;
            case 222:
                _mask = 33;
                break;
            case 223:
                _mask = 24;
                break;
            case 224:
                _mask = 205;
                break;
            case 225:
                _mask = 148;
                break;
            case 226:
                _mask = 30;
                break;
            case 227:
                _mask = 244;
                break;
            case 228:
                _mask = 159;
                break;
            case 229:
                _mask = 104;
                break;
            case 230:
                _mask = 199;
                break;
            case 231:
                _mask = 50;
                break;
            case 232:
                _mask = 11;
                break;
            case 233:
                _mask = 154;
                break;
            case 234:
                _mask = 233;
                break;
            case 235:
                _mask = 255;
                break;
            case 236:
                _mask = 40;
                break;
            case 237:
                _mask = 87;
                break;
            case 238:
                _mask = 37;
                break;
            case 239:
                _mask = 31;
                break;
            case 240:
                _mask = 103;
                break;
            case 241:
                _mask = 133;
                break;
            case 242:
                _mask = 211;
                break;
            case 243:
                _mask = 56;
                break;
            case 244:
                _mask = 226;
                break;
            case 245:
                _mask = 251;
                break;
            case 246:
                _mask = 210;
                break;
            case 247:
                _mask = 73;
                break;
            case 248:
                _mask = 69;
                break;
            case 249:
                _mask = 9;
                break;
            case 250:
                _mask = 224;
                break;
            case 251:
                _mask = 201;
                break;
            case 252:
                _mask = 49;
                break;
            case 253:
                _mask = 89;
                break;
            case 254:
                _mask = 222;
            }

            int _mask1 = _mask;
            // Two running masks, one for even and one for odd positions, start from the low and
            // high bytes of the second argument minus the base mask, wrapped into 0 to 255.
            int _evenMask = (tabSize & 0xFF) - _mask1;
            if (_evenMask < 0) {
                _evenMask += 256;
            }
            int _mask2 = ((tabSize & 0xFFFF) >>> 8) - _mask1;
            if (_mask2 < 0) {
                _mask2 += 256;
            }

            // Each character is XORed with the mask for its position, and the result updates that
            // mask by XOR with the mask rotated within a byte, so each output character depends on
            // the ones before it.
            for (int i = 0; i < _chars.length; i++) {
                if (i % 2 == 0) {
                    _chars[i] = (char) (_chars[i] ^ _evenMask);
                    _evenMask = ((_chars[i] ^ (_evenMask >>> 3 | _evenMask << 5)) & 0xFF);
                }
                else {
                    _chars[i] = (char) (_chars[i] ^ _mask2);
                    _mask2 = ((_chars[i] ^ (_mask2 >>> 3 | _mask2 << 5)) & 0xFF);
                }
            }
            // The interned result is stored so that repeated lookups return the same String
            // instance.
            __DecodedStrings[index] = (new String(_chars)).intern();
        }
        return __DecodedStrings[index];
    }
}
