/*
 * Builds the property-sheet metadata for DefaultDockingManager and DockableFrame beans and
 * registers it with the JIDE grid and introspector managers. Two flat string tables name the
 * properties to expose. The static initializer wraps each bean class in a BeanIntrospector over
 * its table. For each coded int property, it creates an EnumConverter, registers that converter
 * with a matching renderer and cell-editor factory under shared contexts, and points the property
 * at those contexts. Class initialization runs that block before initIntrospector can execute, so
 * both introspectors are built before they are handed to IntrospectorManager.
 */
package com.jidesoft.designer;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.IntrospectorManager;

import java.beans.IntrospectionException;

import javax.swing.CellEditor;

/**
 * This class contains properties introspection for docking framework and dockable frame.
 * It creates BeanIntrospector for DefaultDockingManager and DockableFrame to be associated later.
 */
class DockingFrameworkIntrospectors {

    /**
     * Flat table laid out in groups of three: property name, description, category heading. Its
     * length must stay a multiple of three, or every later entry slides into the wrong slot. The
     * static block fetches many entries back by name (initBounds, initState, allowedDockSides,
     * doubleClickAction, outlineMode, initSplitPriority, the five init*Split entries,
     * floatingContainerType), so renaming a name here means changing the matching getProperty call
     * too. groupAllowedOnSidePane and sidebarRollover carry empty descriptions.
     */
    public static final String[] DOCKING_MANAGER_PROPERTIES = {
            "initBounds", "Initial bounds of top level container", "Initial Settings",
            "initState", "Initial state of top level container", "Initial Settings",
            "hidable", "If the dockable frames in this DockingManager is hidable", "Ability Options",
            "autohidable", "If the dockable frames in this DockingManager is autohidable", "Ability Options",
            "floatable", "If the dockable frames in this DockingManager is floatable", "Ability Options",
            "resizable", "If the dockable frames in this DockingManager is resizable", "Ability Options",
            "rearrangable", "If the dockable frames in this DockingManager is rearrangable", "Ability Options",
            "allowedDockSides", "Which size of the content container allows docking", "Behavior Options",
            "doubleClickAction", "To maximize or to toggle floating when user double clicks on the title bar of tab of dockable frame.", "Behavior Options",
            "continuousLayout", "Whether dockable frame continuously redisplayed and laid out during resizing the splitter", "Behavior Options",
            "dragAllTabs", "Whether all dockable frames will be dragged when dragging on the title bar", "Behavior Options",
            "floatAllTabs", "Whether all dockable frames will be floated when clicking on the toggle floating button on the title bar", "Behavior Options",
            "autohideAllTabs", "Whether all dockable frames will be autohidden when clicking on the autohide button on the title bar", "Behavior Options",
            "hideAllTabs", "Whether all dockable frames will be closed when clicking on the close button on the title bar", "Behavior Options",
            "maximizeAllTabs", "Whether all dockable frames will be maximzie when a dockable frame is maximized", "Behavior Options",
            "tabDockAllowed", "Whether allows several dockable frames merged into one tabbed pane", "Behavior Options",
            "sideDockAllowed", "Whether allows user to drag and drop a dockable frame to side of another dockable frame to create a new tabbed pane", "Behavior Options",
            "tabReorderAllowed", "Whether allows drag-n-drop to rearrange the order of tabs in tabbed pane", "Behavior Options",
            "dragGripperOnly", "Whether only allows dragging on gripper of dockable frame's title pane to start drag-n-drop", "Behavior Options",
            "preserveStateOnDragging", "Whether it will keep the docking/floating state while dragging.", "Behavior Options",
            "outlineMode", "The behavior of the outline when dragging a dockable frame", "Outline Options",
            "showTitleOnOutline", "Whether show the title of the dragging dockable frame as part of the outline", "Outline Options",
            "withinFrameBoundsOnDragging", "Whether allows user to drag outline outside the main JFrame", "Outline Options",
            "withinScreenBoundsOnDragging", "Whether allows user to drag outline outside the screen", "Outline Options",
            "easyTabDock", "By default, user has to point to another dockable frame's title bar to tab dock with that frame during drag-n-drop. If this flag is true, user can point to the content of a dockable frame to tab dock", "Outline Options",
            "autoDocking", "Whether it automatically finds a docking target during drag-n-drop", "Outline Options",
            "autoDockingAsDefault", "Whether it automatically finds a docking target during drag-n-drop depending on if the control key is pressed", "Outline Options",
            "undoLimit", "The maximum number of undo operation during drag-n-drop", "Undo Options",
            "profileKey", "The key of the layout profile", "Layout Options",
            "usePref", "Whether it will use javax.util.pref package to save the layout", "Layout Options",
            "initSplitPriority", "The initial split priority of how the content container being divided", "Split Options",
            "initNorthSplit", "The initial split on the north side", "Split Options",
            "initSouthSplit", "The initial split on the south side", "Split Options",
            "initEastSplit", "The initial split on the east side", "Split Options",
            "initWestSplit", "The initial split on the west side", "Split Options",
            "initCenterSplit", "The initial split on the center workspace area if workspace allows dockable frame", "Split Options",
            "showGripper", "Whether the girpper is visible on dockable frame's title bar", "Visibility Options",
            "showDividerGripper", "Whether the girpper is visible on dividers of JideSplitPane", "Visibility Options",
            "showTitleBar", "Whether the dockable frame's title bar is visible", "Visibility Options",
            "showWorkspace", "Whether the workspace area is visible", "Visibility Options",
            "groupAllowedOnSidePane", "", "SidePane Options",
            "sidebarRollover", "", "SidePane Options",
            "initDelay", "Init delay when showing autohide dockable frame", "SidePane Options",
            "steps", "The number of steps during the autohidden dockable frame's animation", "SidePane Options",
            "stepDelay", "The delay between steps during the autohidden dockable frame's animation", "SidePane Options",
            "nestedFloatingAllowed", "Whether allows nested floating dockable frames.", "Floating Windows Options",
            "hideFloatingFramesOnSwitchOutOfApplication", "Whether hides floating dockable frames when switching out of application.", "Floating Windows Options",
            "hideFloatingFramesWhenDeactivate", "Whether hides floating dockable frames when main window losts focus.", "Floating Windows Options",
            "useDecoratedFloatingContainer", "Whether the floating container should be decorated.", "Floating Windows Options",
            "floatingContainerType", "The floating container type.", "Floating Windows Options",
            "crossDraggingAllowed", "Whether allows a dockable frame in this DockingManager to be dragged into other DockingManagers.", "Multi-DockingManager Options",
            "crossDroppingAllowed", "Whether allows a dockable frame in other DockingManagers to be dropped into this DockingManager.", "Multi-DockingManager Options"
    };

    /**
     * Same three-string layout as the manager table, grouped by the numbered comments. The static
     * block later looks up key, tabTitle, title, undockedBounds, initMode, initSide,
     * availableButtons, preferredAutohideSide, defaultCloseAction and defaultEscapeAction by name,
     * so those names must stay in step. Names such as showGripper, hidable or tabDockAllowed also
     * appear in the manager table, but each table feeds its own introspector, so they do not
     * clash.
     */
    public static final String[] DOCKABLE_FRAME_PROPERTIES = {
            // 1. Items in ID and Titles
            "key", "The string attribute that uniquely identifies a dockable frame inside a DockingManager", "ID",
            "tabTitle", "The title that appears on the tab of dockable frame", "Titles",
            "title", "The title that appears on the title bar of dockable frame", "Titles",
            "sideTitle", "The title that appears on the side pane when the dockable frame is in autohidden mode", "Titles",

            // 2. Items in Initial Layout
            "initMode", "Initial mode. It is the mode that the dockable frame will be in when there is no saved layout", "Initial Layout",
            "initSide", "Initial side. It is the side that the dockable freame will appear when there is no saved layout", "Initial Layout",
            "initIndex", "Initial index. It is the order if several dockable frames have the same initMode and initSide", "Initial Layout",

            // 3. Items in Dimension
            "preferredSize", "Preferred size of dockable frame", "Dimension",
            "dockedWidth", "The width when dockable frame is in docked mode", "Dimension",
            "dockedHeight", "The height when dockable frame is in docked mode", "Dimension",
            "autohideWidth", "The width when dockable frame is in autohide showing mode and east/west side", "Dimension",
            "autohideHeight", "The height when dockable frame is in autohide showing mode and north/south side", "Dimension",
            "undockedBounds", "The bounds when dockable frame is in floating mode", "Dimension",

            // 4. Items in Visibility Options
            "showGripper", "Whether the girpper is visible on dockable frame's title bar", "Visibility Options",
            "showTitleBar", "Whether dockable frame's title bar is visible", "Visibility Options",
            "showContextMenu", "Whether dockable frame's context menu is visible", "Visibility Options",
            "availableButtons", "Which buttons are visible on dockable frame's title bar", "Visibility Options",

            // 5. Items in Behavior Options
            "slidingAutohide", "The behavior when showing the autohidden frame", "Behavior Options",
            "preferredAutohideSide", "Preferred autohide side", "Behavior Options",
            "defaultCloseAction", "What to do if user clicks on the close button on the dockable frame", "Behavior Options",
            "defaultEscapeAction", "What to do if user presses the escape key on the dockable frame", "Behavior Options",
            "autohideWhenActive", "Whether hides the active autohide frame when mouse drags outside it", "Behavior Options",

            // 6. Items in Ability Options
            "dockable", "Whether the dockable frame is dockable", "Ability Options",
            "autohidable", "Whether the dockable frame is autohidable", "Ability Options",
            "floatable", "Whether the dockable frame is floatable", "Ability Options",
            "hidable", "Whether the dockable frame is hidable", "Ability Options",
            "maximizable", "Whether the dockable frame is maximizable", "Ability Options",
            "rearrangable", "Whether the dockable frame is rearrangable", "Ability Options",
            "tabDockAllowed", "Whether allows other dockable frame to dock with this dockable frame to form a tabbed pane", "Ability Options",
            "sideDockAllowed", "Whether allows other dockable frame to dock to the four sides of this dockable frame to form a split pane", "Ability Options",

            // 7. Items in State Information
            "docked", "Whether the dockable frame is in docked state", "State Information",
            "floated", "Whether the dockable frame is in floated state", "State Information",
            "hidden", "Whether the dockable frame is in hidden state", "State Information",
            "autohide", "Whether the dockable frame is in autohidden state", "State Information",
            "autohideShowing", "Whether the dockable frame is in autohide showing state", "State Information",
            "maximized", "Whether the dockable frame is in maximized state", "State Information"
    };

    /**
     * Not final, because they are assigned inside the try of the static block. If the first
     * constructor throws, both stay null. If only the second throws, the manager introspector is
     * set and the frame introspector stays null. initIntrospector passes whatever these hold to
     * IntrospectorManager.
     */
    public static BeanIntrospector DOCKING_MANAGER_INTROSPECTOR;
    public static BeanIntrospector DOCKABLE_FRAME_INTROSPECTOR;

    static {
        // One try covers the whole setup, so an IntrospectionException at any step skips every
        // step after it, including all converter and editor registrations below.
        try {
            // Both introspectors must exist before anything else, because every later step calls
            // getProperty on one of them to attach a converter or editor context.
            DOCKING_MANAGER_INTROSPECTOR = new BeanIntrospector(DefaultDockingManager.class, DOCKING_MANAGER_PROPERTIES);
            DOCKABLE_FRAME_INTROSPECTOR = new BeanIntrospector(DockableFrame.class, DOCKABLE_FRAME_PROPERTIES);
            // Auto-introspection is switched on for just the two bounds properties, initBounds on
            // the manager and undockedBounds on the frame; no other property gets it.
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initBounds").setAutoIntrospect(true);
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("undockedBounds").setAutoIntrospect(true);
            // The three title calls form a chain in which each title property is listed under
            // every property above it. sideTitle is attached to key, tabTitle and title. title is
            // attached to key and tabTitle. tabTitle is attached to key alone.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("key").addDependingProperty(new String[]{"title", "tabTitle", "sideTitle"});
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("tabTitle").addDependingProperty(new String[]{"title", "sideTitle"});
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("title").addDependingProperty(new String[]{"sideTitle"});

            // Values and display names pair by position. For example, 4 shows as Docked and -4 as
            // "Docked but hidden initially". The negative values appear only for the
            // hidden-initially variants of Floating (1), Autohidden (2) and Docked (4). There is
            // no -3 entry matching "Autohidden (showing)". The trailing 0 is one of the listed
            // values (Hidden).
            final EnumConverter dockModeConverter = new EnumConverter("DockMode-DockableFrame", int.class,
                    new Object[]{0, 1, 2,
                            3, 4,
                            -1, -2,
                            -4},
                    new String[]{"Hidden", "Floating", "Autohidden",
                            "Autohidden (showing)", "Docked",
                            "Floating but hidden initially",
                            "Autohidden but hidden initially",
                            "Docked but hidden initially"}, 0);
            // Registering under the converter's own type and context means only properties
            // explicitly given this context, here initMode, pick it up.
            ObjectConverterManager.registerConverter(dockModeConverter.getType(), dockModeConverter, dockModeConverter.getContext());
            // This editor instance is used only to obtain its editor context, which keys both the
            // renderer and the editor factory. The factory below builds a fresh EnumCellEditor on
            // each create call.
            EnumCellEditor dockModeEditor = new EnumCellEditor(dockModeConverter);
            CellRendererManager.registerRenderer(dockModeConverter.getType(), new ContextSensitiveCellRenderer(), dockModeEditor.getContext());
            CellEditorManager.registerEditor(dockModeConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    // A new editor per call, so two cells being edited never share one editor
                    // instance, while all of them wrap the same converter.
                    return new EnumCellEditor(dockModeConverter);
                }
            }, dockModeEditor.getContext());
            // A property needs both calls: the converter context controls how its int value
            // becomes text, and the editor context selects the renderer and editor registered
            // above. Setting only one leaves the other on whatever the managers use for plain int.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("initMode").setConverterContext(dockModeConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("initMode").setEditorContext(dockModeEditor.getContext());

            // The five side values are powers of two, so each occupies its own bit. The
            // allowedDockSides mask later reuses this converter's context for that reason; for
            // example, 3 is North plus South.
            final EnumConverter dockSideConverter = new EnumConverter("DockSide-DockableFrame", int.class,
                    new Object[]{1, 2, 4,
                            8, 16},
                    new String[]{"North", "South", "East", "West", "Center"}, 1);
            // Same four-step pattern as the dock mode block: register converter, create editor for
            // its context, register renderer, register editor factory.
            ObjectConverterManager.registerConverter(dockSideConverter.getType(), dockSideConverter, dockSideConverter.getContext());
            EnumCellEditor dockSideEditor = new EnumCellEditor(dockSideConverter);
            CellRendererManager.registerRenderer(dockSideConverter.getType(), new ContextSensitiveCellRenderer(), dockSideEditor.getContext());
            CellEditorManager.registerEditor(dockSideConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(dockSideConverter);
                }
            }, dockSideEditor.getContext());
            // initSide is the only frame property tied to this converter directly; the manager's
            // allowedDockSides reaches it through the BitwiseOrConverter built near the end of the
            // block.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("initSide").setConverterContext(dockSideConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("initSide").setEditorContext(dockSideEditor.getContext());

            // Puts -1 (Default) in front of the four compass sides and has no Center entry. The
            // trailing -1 matches Default, unlike the side converter above, whose trailing value
            // is 1.
            final EnumConverter autohideSideConverter = new EnumConverter("AutohideSide-DockableFrame", int.class,
                    new Object[]{-1, 1, 2, 4,
                            8},
                    new String[]{"Default", "North", "South", "East", "West"}, -1);
            ObjectConverterManager.registerConverter(autohideSideConverter.getType(), autohideSideConverter, autohideSideConverter.getContext());
            EnumCellEditor autohideSideEditor = new EnumCellEditor(autohideSideConverter);
            CellRendererManager.registerRenderer(autohideSideConverter.getType(), new ContextSensitiveCellRenderer(), autohideSideEditor.getContext());
            CellEditorManager.registerEditor(autohideSideConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(autohideSideConverter);
                }
            }, autohideSideEditor.getContext());
            // preferredAutohideSide uses this converter instead of the dock side one, so it can
            // show Default and cannot show Center.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("preferredAutohideSide").setConverterContext(autohideSideConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("preferredAutohideSide").setEditorContext(autohideSideEditor.getContext());

            // availableButtons is a bit mask, so the single button values are combined by a BitwiseOrConverter
            final EnumConverter availableButtonConverter = new EnumConverter("AvailableButton", int.class,
                    new Object[]{1, 2,
                            4, 8, 16},
                    new String[]{"Close", "HideAutohide", "Autohide", "Float", "Maximize"}, 1);
            // The single-button converter is registered, but no EnumCellEditor is made for it. The
            // property edits the combined mask, so this converter only serves as the per-bit
            // vocabulary for the BitwiseOrConverter below.
            ObjectConverterManager.registerConverter(availableButtonConverter.getType(), availableButtonConverter, availableButtonConverter.getContext());
            // Built on the single-button context, whose values 1, 2, 4, 8 and 16 are distinct
            // bits. For example, 9 = 1 + 8 corresponds to Close and Float, and 31 covers all five
            // buttons.
            BitwiseOrConverter availableButtonsConverter = new BitwiseOrConverter("availableButtons", availableButtonConverter.getContext());
            // Registered for plain int.class, not for an EnumConverter type, because the property
            // holds one int carrying several bits. Its own context keeps it apart from the
            // allowedDockSides converter, which is also registered for int.class.
            ObjectConverterManager.registerConverter(int.class, availableButtonsConverter, availableButtonsConverter.getContext());
            // The editor context is created by name here, because there is no EnumCellEditor whose
            // context could be borrowed.
            EditorContext availableButtonsEditorContext = new EditorContext("availableButtons");
            CellRendererManager.registerRenderer(int.class, new ContextSensitiveCellRenderer(int.class), availableButtonsEditorContext);
            // The mask is edited as a typed integer in a text field, while the
            // ContextSensitiveCellRenderer for int.class handles display under the same context.
            CellEditorManager.registerEditor(int.class, new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new TextFieldCellEditor(int.class);
                }
            }, availableButtonsEditorContext);
            // Converter and editor contexts come from different objects here, the
            // BitwiseOrConverter and the hand-made EditorContext, unlike the enum properties,
            // where both come from one converter/editor pair.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("availableButtons").setConverterContext(availableButtonsConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("availableButtons").setEditorContext(availableButtonsEditorContext);

            // Two choices: 0 is "Hide the Frame" and 1 is "Remove the Frame"; the trailing 0 is
            // one of them. Used only by defaultCloseAction below.
            final EnumConverter closeActionConverter = new EnumConverter("defaultCloseAction", int.class,
                    new Object[]{0, 1},
                    new String[]{"Hide the Frame", "Remove the Frame"}, 0);
            ObjectConverterManager.registerConverter(closeActionConverter.getType(), closeActionConverter, closeActionConverter.getContext());
            EnumCellEditor closeActionEditor = new EnumCellEditor(closeActionConverter);
            CellRendererManager.registerRenderer(closeActionConverter.getType(), new ContextSensitiveCellRenderer(), closeActionEditor.getContext());
            CellEditorManager.registerEditor(closeActionConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(closeActionConverter);
                }
            }, closeActionEditor.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("defaultCloseAction").setConverterContext(closeActionConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("defaultCloseAction").setEditorContext(closeActionEditor.getContext());

            // Four choices numbered 0 to 3, so values that differ from the close-action numbering
            // show different names: 1 here is "Do nothing", while 1 for close action is "Remove
            // the Frame".
            final EnumConverter escapeActionConverter = new EnumConverter("defaultEscapeAction", int.class,
                    new Object[]{0, 1, 2,
                            3},
                    new String[]{"Yield Focus", "Do nothing", "Hide the Frame", "Remove the Frame"}, 0);
            ObjectConverterManager.registerConverter(escapeActionConverter.getType(), escapeActionConverter, escapeActionConverter.getContext());
            EnumCellEditor escapeActionEditor = new EnumCellEditor(escapeActionConverter);
            CellRendererManager.registerRenderer(escapeActionConverter.getType(), new ContextSensitiveCellRenderer(), escapeActionEditor.getContext());
            CellEditorManager.registerEditor(escapeActionConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(escapeActionConverter);
                }
            }, escapeActionEditor.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("defaultEscapeAction").setConverterContext(escapeActionConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty("defaultEscapeAction").setEditorContext(escapeActionEditor.getContext());

            // Values are listed as 1 then 0, so "Horizontal split" pairs with 1 and "Vertical
            // split" with 0. The trailing 0 therefore corresponds to "Vertical split".
            final EnumConverter orientationConverter = new EnumConverter("Orientation", int.class,
                    new Object[]{1, 0},
                    new String[]{"Horizontal split", "Vertical split"}, 0);
            ObjectConverterManager.registerConverter(orientationConverter.getType(), orientationConverter, orientationConverter.getContext());
            EnumCellEditor orientationEditor = new EnumCellEditor(orientationConverter);
            CellRendererManager.registerRenderer(orientationConverter.getType(), new ContextSensitiveCellRenderer(), orientationEditor.getContext());
            CellEditorManager.registerEditor(orientationConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(orientationConverter);
                }
            }, orientationEditor.getContext());
            // One converter and one editor context serve all five init*Split properties, so
            // changing this block changes how every split side is shown. initSplitPriority gets
            // its own converter further down.
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initEastSplit").setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initEastSplit").setEditorContext(orientationEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initWestSplit").setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initWestSplit").setEditorContext(orientationEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initSouthSplit").setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initSouthSplit").setEditorContext(orientationEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initNorthSplit").setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initNorthSplit").setEditorContext(orientationEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initCenterSplit").setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initCenterSplit").setEditorContext(orientationEditor.getContext());

            // -1 (None) precedes the three actions 0, 1 and 2. The trailing 0 is "Toggle Float",
            // not None.
            final EnumConverter dbclickConverter = new EnumConverter("doubleClickAction", int.class,
                    new Object[]{-1, 0,
                            1, 2},
                    new String[]{"None", "Toggle Float", "Maximize/Restore", "Toggle Autohide"},
                    0);
            ObjectConverterManager.registerConverter(dbclickConverter.getType(), dbclickConverter, dbclickConverter.getContext());
            EnumCellEditor dbclickEditor = new EnumCellEditor(dbclickConverter);
            CellRendererManager.registerRenderer(dbclickConverter.getType(), new ContextSensitiveCellRenderer(), dbclickEditor.getContext());
            CellEditorManager.registerEditor(dbclickConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(dbclickConverter);
                }
            }, dbclickEditor.getContext());
            // Only doubleClickAction on the manager uses these contexts; no frame property refers
            // to them.
            DOCKING_MANAGER_INTROSPECTOR.getProperty("doubleClickAction").setConverterContext(dbclickConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("doubleClickAction").setEditorContext(dbclickEditor.getContext());

            // Four outline modes numbered 0 to 3, with the trailing 0 being "Light weighted". Used
            // only by the manager's outlineMode property.
            final EnumConverter outlineConverter = new EnumConverter("outlineMode", int.class,
                    new Object[]{0, 1,
                            2, 3},
                    new String[]{"Light weighted", "Mix weighted", "Heavy weighted",
                            "Transparent (Light weighted)"}, 0);
            ObjectConverterManager.registerConverter(outlineConverter.getType(), outlineConverter, outlineConverter.getContext());
            EnumCellEditor outlineEditor = new EnumCellEditor(outlineConverter);
            CellRendererManager.registerRenderer(outlineConverter.getType(), new ContextSensitiveCellRenderer(), outlineEditor.getContext());
            CellEditorManager.registerEditor(outlineConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(outlineConverter);
                }
            }, outlineEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("outlineMode").setConverterContext(outlineConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("outlineMode").setEditorContext(outlineEditor.getContext());

            // Four priorities numbered 0 to 3. Here the trailing value is 1 ("South/north split
            // first") rather than 0.
            final EnumConverter splitPriorityConverter = new EnumConverter("SplitPriority", int.class,
                    new Object[]{0, 1,
                            2, 3},
                    new String[]{"East/west split first", "South/north split first",
                            "East split first, then south, west and north",
                            "West split first, then south, east and north"}, 1);
            ObjectConverterManager.registerConverter(splitPriorityConverter.getType(), splitPriorityConverter, splitPriorityConverter.getContext());
            EnumCellEditor splitPriorityEditor = new EnumCellEditor(splitPriorityConverter);
            CellRendererManager.registerRenderer(splitPriorityConverter.getType(), new ContextSensitiveCellRenderer(), splitPriorityEditor.getContext());
            CellEditorManager.registerEditor(splitPriorityConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(splitPriorityConverter);
                }
            }, splitPriorityEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initSplitPriority").setConverterContext(splitPriorityConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initSplitPriority").setEditorContext(splitPriorityEditor.getContext());

            // Three container kinds, 0 Dialog, 1 Frame and 2 Window, applied to the manager's
            // floatingContainerType.
            final EnumConverter floatingContainerTypeConverter = new EnumConverter("floatingContainerType", int.class,
                    new Object[]{0, 1, 2},
                    new String[]{"Dialog", "Frame", "Window"}, 0);
            ObjectConverterManager.registerConverter(floatingContainerTypeConverter.getType(), floatingContainerTypeConverter, floatingContainerTypeConverter.getContext());
            EnumCellEditor floatingContainerTypeEditor = new EnumCellEditor(floatingContainerTypeConverter);
            CellRendererManager.registerRenderer(floatingContainerTypeConverter.getType(), new ContextSensitiveCellRenderer(), floatingContainerTypeEditor.getContext());
            CellEditorManager.registerEditor(floatingContainerTypeConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(floatingContainerTypeConverter);
                }
            }, floatingContainerTypeEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("floatingContainerType").setConverterContext(floatingContainerTypeConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("floatingContainerType").setEditorContext(floatingContainerTypeEditor.getContext());

            // Only 0 and 6 have names, so initState is offered as Normal or Maximized. Any other
            // int held by the property has no entry in this converter.
            final EnumConverter frameStateConverter = new EnumConverter("FrameState", int.class,
                    new Object[]{0, 6}, new String[]{"Normal", "Maximized"}, 0);
            ObjectConverterManager.registerConverter(frameStateConverter.getType(), frameStateConverter, frameStateConverter.getContext());
            EnumCellEditor frameStateEditor = new EnumCellEditor(frameStateConverter);
            CellRendererManager.registerRenderer(frameStateConverter.getType(), new ContextSensitiveCellRenderer(), frameStateEditor.getContext());
            CellEditorManager.registerEditor(frameStateConverter.getType(), new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new EnumCellEditor(frameStateConverter);
                }
            }, frameStateEditor.getContext());
            // Like the other enum blocks, initState gets both the converter context and the editor
            // context so display and editing stay consistent.
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initState").setConverterContext(frameStateConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("initState").setEditorContext(frameStateEditor.getContext());

            // Reuses dockSideConverter's context from the side block above. Because
            // dockSideConverter is a local declared there, this step can only come after it. For
            // example, a mask of 3 corresponds to North and South, and 31 to all five sides.
            BitwiseOrConverter allowedDockSidesConverter = new BitwiseOrConverter("AllowedDockSides-DockableFrame", dockSideConverter.getContext());
            // A second int.class converter, separated from the availableButtons one only by its
            // context.
            ObjectConverterManager.registerConverter(int.class, allowedDockSidesConverter, allowedDockSidesConverter.getContext());
            // Uses the same name string as the converter, but is a separate EditorContext object
            // created here, since no enum editor exists to supply one.
            EditorContext allowedDockSidesEditorContext = new EditorContext("AllowedDockSides-DockableFrame");
            CellRendererManager.registerRenderer(int.class, new ContextSensitiveCellRenderer(int.class), allowedDockSidesEditorContext);
            // As with availableButtons, the mask is edited as a typed integer rather than picked
            // from a list.
            CellEditorManager.registerEditor(int.class, new CellEditorFactory() {
                @Override
                public CellEditor create() {
                    return new TextFieldCellEditor(int.class);
                }
            }, allowedDockSidesEditorContext);
            // Same pairing as availableButtons: the converter context comes from the
            // BitwiseOrConverter and the editor context from the hand-made one.
            DOCKING_MANAGER_INTROSPECTOR.getProperty("allowedDockSides").setConverterContext(allowedDockSidesConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty("allowedDockSides").setEditorContext(allowedDockSidesEditorContext);

        }
        catch (IntrospectionException e) {
            // The exception is printed and swallowed, so class initialization still completes.
            // Whichever steps ran before the failure stay in effect, and later steps never run.
            e.printStackTrace();
        }
    }

    /**
     * Calling this static method forces class initialization first, so the static block has run by
     * the time these lines execute. Each bean class is registered with the introspector built for
     * it above.
     */
    public static void initIntrospector() {
        IntrospectorManager.registerIntrospector(DefaultDockingManager.class, DOCKING_MANAGER_INTROSPECTOR);
        IntrospectorManager.registerIntrospector(DockableFrame.class, DOCKABLE_FRAME_INTROSPECTOR);
    }
}
