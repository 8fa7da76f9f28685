/*
 * Shows, while a DockableFrame is dragged, an outline of where it would land and records that drop
 * target. dragFrame snaps the mouse to a grid, then tries in turn moving a floating container
 * directly, docking outside the docked-frame container, tab docking, side docking and floating; a
 * success sets the attached component, manager and side, the tab and floating flags and the
 * bounds. Bounds are in the coordinates of the relative container, the layered pane holding the
 * contour. The outline mode chooses painting on this component or on borderless windows placed in
 * screen coordinates. setDockingManager must run before any drag, since most methods read the
 * manager.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;
import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.JideSplitPaneDivider;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.SecurityUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <code>OutlineContour</code> is the implementation of <code>DockingFrameworkContour</code> which is used by the
 * docking framework.
 */
class OutlineContour extends JComponent implements
    DockingFrameworkContour {
    /**
     * Logger named after DefaultDockingManager with an ".outline" suffix; dragFrame logs at FINE
     * level which kind of drop target it picked, so enabling that level traces each decision
     * during a drag.
     */
    private static final Logger LOGGER_OUTLINE = Logger.getLogger(DefaultDockingManager.class.getName() + ".outline");

    /**
     * Width in pixels of each drawn edge in the non-fill modes and of the heavyweight edge
     * windows; the constructor replaces the default 4 with the "Contour.thickness" UI default
     * unless that lookup yields 0.
     */
    private int _thickness = 4;

    /**
     * The opacity of the outline when using fill mode 3 or 4. 0 means transparent, 1 means opaque.
     */
    private float _alpha = .5f;

    /**
     * Length of the tab drawn on a tab-docking outline, measured along the edge that carries the
     * tab; with TAB_LEADING of 8 a top tab spans from x + 8 to x + 50.
     */
    private static final int TAB_WIDTH = 42;
    /**
     * Offset of the tab from the corner of the outline where its edge starts, applied before
     * TAB_WIDTH in every tab drawing and fill routine.
     */
    private static final int TAB_LEADING = 8;
    /**
     * Color of drawn edges, fills, the edge windows' background and, outside mode 3, the title
     * text; the constructor may replace it with "Contour.color".
     */
    private Color _lineColor = new Color(0x88, 0x88, 0x88);
    /**
     * Depth of the tab strip added to a tab-docking outline; dragFrame copies it from the target
     * FrameContainer before computing tab bounds, so shape and bounds agree.
     */
    private int _tabHeight = 22;

    /**
     * When false, dragFrame skips every docking branch and goes straight to the floating check;
     * updateCursor also reads it.
     */
    private boolean _allowDocking = true;
    /**
     * Set by dragFrame when the current target is a tab dock; paintOutline then draws a tab shape
     * instead of a plain rectangle.
     */
    private boolean _tabDocking;
    /**
     * A SwingConstants side value; drawTab and fillTab pick the shape from it and
     * calculateTabContourBounds picks which side grows by the tab height.
     */
    private int _tabSide;
    /**
     * True while the current outcome of dragFrame is floating (or no drop at all), false after any
     * docking target was found.
     */
    private boolean _floating;
    /**
     * Drop target chosen by the last dragFrame call; null after the floating branch or
     * pauseDragFrame.
     */
    private Component _attachedComponent;
    private DockingManager _attachedDockingManager;
    /**
     * Side of the attached component as a bit value: 1, 2, 4 or 8 for the four sides, as listed in
     * the comment inside dragFrame; updateCursor switches on it.
     */
    private int _attachedSide;
    /**
     * When false, paintTitle appends the tab count of the dragged frame's JideTabbedPane parent to
     * the title.
     */
    private boolean _single;
    /**
     * Last arguments passed to dragFrame, with the mouse coordinates already snapped to the grid;
     * paintTitle reads the dragged component from here.
     */
    private JComponent _saveDraggedComponent;
    private int _saveX;
    private int _saveY;
    private int _saveMouseModifier;
    /**
     * Mouse position inside the contour, as width or height times the grab fraction, computed by
     * the mouse-based calculateContourBounds and used by arrangeOutline to place the small Content
     * window under the mouse.
     */
    private int _currentMouseX;
    private int _currentMouseY;
    /**
     * Container whose coordinate space the contour bounds use; setRootPaneContainer and
     * showOutline point it at the active layered pane, and every bounds calculation converts into
     * it.
     */
    private Container _relativeContainer;

    /**
     * The drawing mode. Modes 1, 2, 4 and 5 use heavyweight windows; modes 3 and 4 fill the outline using alpha.
     */
    private int _outlineMode = 0;

    /**
     * Heavyweight windows: one window covering the whole outline for modes 4 and 5, four edge
     * windows plus a small Content window for modes 1 and 2; they stay null in lightweight modes
     * until checkParent or setOutlineMode creates them.
     */
    private OutlineHW _fullOutline;
    private Outline _topOutline, _bottomOutline, _leftOutline, _rightOutline;
    private Content _emptyContent;

    /**
     * When true, paint draws nothing and setBounds instead XOR-paints the outline straight onto
     * the relative container's graphics.
     */
    private boolean _ghost = false;

    private Component _glassPane;
    /**
     * Read from the "DockingFramework.changeCursor" UI default at each beginDraggingFrame; when
     * false updateCursor only clears the glass pane cursor, except for the hidden-floating case.
     */
    private boolean _changeCursor = false;

    /**
     * Fractions of the frame's width and height at which the mouse grabbed it; 0.5 and 0.5 keep
     * the mouse at the center of the floating outline.
     */
    private double _relativeX;
    private double _relativeY;

    /**
     * Mouse position minus the dragged component's screen location at the start of the drag;
     * dragFrame snaps the mouse so its distance from this offset is a multiple of the grid size.
     */
    private int _dragStartOffsetX;
    private int _dragStartOffsetY;
    private JLayeredPane _activeLayerPane;
    private RootPaneContainer _rootPaneContainer;

    /**
     * Widths of the edge bands handed to DockingUtils.sideOfComponent and
     * DockingUtils.outsideOfComponent; the subdivide check in dragFrame halves the inner one.
     */
    private int _sensitiveAreaSize = 40;
    private int _outsideSensitiveAreaSize = 40;
    /**
     * Manager that owns the drag; updateCursor, dragFrame and cleanup dereference it without a
     * null check, so it must be set before any setter that calls updateCursor.
     */
    private DockingManager _dockingManager;

    /**
     * Creates a OutlineContour object.
     */
    public OutlineContour() {
        // Delegates to the tab-height constructor with the default of 22; being non-opaque lets
        // the layered pane show through everything except the painted edges.
        this(22);
        setOpaque(false);
        setDoubleBuffered(true);
    }

    /**
     * Creates a OutlineContour object.
     *
     * @param tabHeight tab height
     */
    public OutlineContour(int tabHeight) {
        // Each UI default is looked up twice, once for the test and once for the value; a
        // thickness of 0 or a missing color falls back to 4 and gray.
        _thickness = UIDefaultsLookup.getInt("Contour.thickness") == 0 ? 4 : UIDefaultsLookup.getInt("Contour.thickness");
        _lineColor = UIDefaultsLookup.getColor("Contour.color") == null ? new Color(0x88, 0x88, 0x88) : UIDefaultsLookup.getColor("Contour.color");
        setTabHeight(tabHeight);
        // The mode field still holds its default of 0 here, so this test is false during
        // construction and the windows are created later by setOutlineMode or checkParent.
        if (isHeavyweight()) {
            initOutline();
        }
    }

    private boolean isHeavyweight() {
        // Modes 1, 2, 4 and 5 show the outline through separate windows; any other value,
        // including the default 0 and the fill mode 3, paints on this component only.
        return (getOutlineMode() == 1 || getOutlineMode() == 2 || getOutlineMode() == 4 || getOutlineMode() == 5);
    }

    /**
     * Initializes the contour.
     */
    private void initOutline() {
        // Each window starts hidden and without an owner; checkParent may later replace them with
        // windows owned by a dialog.
        _fullOutline = new OutlineHW();
        _topOutline = new Outline();
        _emptyContent = new Content();
        _bottomOutline = new Outline();
        _leftOutline = new Outline();
        _rightOutline = new Outline();
    }

    /**
     * Indicates whether this component is double buffered.
     *
     * @return true if it is double buffered.
     */
    public boolean isDoubleBuffered() {
        // Reports double buffering regardless of the flag set in the constructor.
        return true;
    }

    /**
     * Paints the outline, except in ghost mode and in the outline modes 2, 4 and 5.
     */
    public void paint(Graphics g) {
        if (!_ghost) {
            int outlineMode = getOutlineMode();
            // In modes 2, 4 and 5 the visible shape comes from the windows, so painting here too
            // would show a second outline on the layered pane.
            if (outlineMode == 2 || outlineMode == 4 || outlineMode == 5) {
                return;
            }
            paintOutline(g, false);
        }
    }

    private void paintOutline(Graphics g, boolean forRelative) {
        // In modes 4 and 5 the graphics belong to the full-outline window whose origin is 0, 0, so
        // the position is dropped; otherwise the graphics are shifted by the bounds so a shape
        // drawn at bounds coordinates lands at the component origin. For bounds 100, 50, 200, 80
        // the rectangle drawn at 100, 50 appears at 0, 0.
        Rectangle r = getBounds();
        Graphics2D g2d = (Graphics2D) g.create();

        if (getOutlineMode() == 5 || getOutlineMode() == 4) {
            r.x = 0;
            r.y = 0;
        }
        else {
            g2d.translate(-r.x, -r.y);
        }
        // Shrinking by one pixel keeps the right and bottom edges inside the area; a 200 by 80
        // component draws a 199 by 79 shape.
        r.width -= 1;
        r.height -= 1;

        // For ghost painting the rectangle goes into the relative container's coordinates and the
        // caller's XOR color is kept; only normal painting sets the line color.
        if (forRelative) {
            r = SwingUtilities.convertRectangle(this, r, getRelativeContainer());
        }
        else {
            g2d.setColor(_lineColor);
        }
        // now paint

        if (getOutlineMode() != 2) {
            if (isTabDocking()) {
                // Modes 3 and 4 fill the shape translucently with _alpha; the other modes draw
                // edges of _thickness pixels.
                if (getOutlineMode() == 3 || getOutlineMode() == 4) {
                    fillTab(g2d, r.x, r.y, r.width, r.height, _tabHeight,
                        TAB_WIDTH, TAB_LEADING, _alpha, getTabSide());
                }
                else {
                    drawTab(g2d, r.x, r.y, r.width, r.height, _tabHeight,
                        TAB_WIDTH, TAB_LEADING, _thickness, getTabSide());
                }
            }
            else {
                if (getOutlineMode() == 3 || getOutlineMode() == 4) {
                    fillTab(g2d, r.x, r.y, r.width, r.height, _alpha);
                }
                else {
                    drawRect(g2d, r.x, r.y, r.width, r.height, _thickness);
                }
            }
        }
        // The graphics was a copy, so disposing it leaves the caller's translation and color
        // untouched.
        g2d.dispose();
    }

    private void paintTitle(Graphics g) {
        // The title is painted only when the attached manager asks for it, so with no attached
        // manager the outline has no text.
        if (_attachedDockingManager == null || !_attachedDockingManager.isShowTitleOnOutline()) {
            return;
        }
        Rectangle r = getBounds();
        Color oldColor = g.getColor();
        // In fill mode 3 the text sits on a translucent fill, so it uses the theme painter's
        // active title foreground or, without a painter, the "activeCaptionText" color.
        if (getOutlineMode() == 3) {
            ThemePainter painter = (ThemePainter) (UIDefaultsLookup.get("Theme.painter"));
            if (painter != null) {
                g.setColor(painter.getDockableFrameTitleBarActiveForeground());
            }
            else {
                g.setColor(UIDefaultsLookup.getColor("activeCaptionText"));
            }
        }
        else {
            g.setColor(_lineColor);
        }
        g.setFont(UIDefaultsLookup.getFont("DockableFrame.font"));
        Component component = _saveDraggedComponent;
        // Stays empty when the dragged component is not a DockableFrame, in which case no text
        // appears.
        String key = "";

        if (component instanceof DockableFrame) {
            key = ((DockableFrame) component).getTitle();
        }
        if (!isSingle()) {
            Container parent = component.getParent();
            if (parent instanceof JideTabbedPane && ((JideTabbedPane) parent).getTabCount() > 1) {
                key += " (" + ((JideTabbedPane) parent).getTabCount() + ")";
            }
        }
        FontMetrics fontMetrics = g.getFontMetrics();
        // Centers the text horizontally and puts its baseline at the vertical middle; with bounds
        // x 0, width 200 and a text width of 60 it starts at x 70.
        JideSwingUtilities.drawString(this, g, key,
            (r.x + r.width / 2) - fontMetrics.stringWidth(key) / 2, r.y + r.height / 2);
        g.setColor(oldColor);
    }

    /**
     * Draws a horizontal or vertical line.
     *
     * @param g         the graphics
     * @param x1        x1
     * @param y1        y1
     * @param x2        x2
     * @param y2        y2
     * @param thickness thickness
     */
    private void drawLine(Graphics g, int x1, int y1, int x2, int y2, int thickness) {
        // Only horizontal or vertical lines are drawn; for any other pair of points nothing is
        // painted. The thickness extends right of a vertical line and below a horizontal one, and
        // the points may come in either order: 10, 5 to 10, 1 with thickness 4 fills 10, 1, 4, 4.
        if (x1 == x2) {
            if (y2 > y1) {
                g.fillRect(x1, y1, (int) thickness, y2 - y1);
            }
            else {
                g.fillRect(x1, y2, (int) thickness, y1 - y2);
            }
        }
        else if (y1 == y2) {
            if (x2 > x1) {
                g.fillRect(x1, y1, x2 - x1, (int) thickness);
            }
            else {
                g.fillRect(x2, y1, x1 - x2, (int) thickness);
            }
        }
    }

    /**
     * Draws the outline as filled bars. A shape thinner than the thickness collapses to a single
     * bar; otherwise four bars meet at the corners: with x, y = 0, width 100, height 50 and
     * thickness 4 they are 0,0,96,4 on top, 96,0,4,46 on the right, 4,46,96,4 at the bottom and
     * 0,4,4,46 on the left. The title is painted last so it sits above the edges.
     */
    private void drawRect(Graphics g, int x, int y, int width, int height, int thickness) {
        if (width <= thickness) {
            drawLine(g, x, y, x, y + height, thickness);
        }
        else if (height <= thickness) {
            drawLine(g, x, y, x + width, y, thickness);

        }
        else {
            drawLine(g, x, y, x + width - thickness, y, thickness);
            drawLine(g, x + width - thickness, y, x + width - thickness, y + height - thickness, thickness);
            drawLine(g, x + width, y + height - thickness, x + thickness, y + height - thickness, thickness);
            drawLine(g, x, y + height, x, y + thickness, thickness);
        }
        paintTitle(g);
    }

    /**
     * Fills the rectangle and paints the title at the translucent alpha, then restores the
     * composite so the one-pixel border is opaque; working on a copy leaves the caller's composite
     * unchanged.
     */
    private void fillTab(Graphics g, int x, int y, int width,
                         int height, float alpha) {
        Graphics2D graphics2D = (Graphics2D) (g.create());
        Composite oldComposite = graphics2D.getComposite();
        graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

        graphics2D.fillRect(x, y, width, height);
        paintTitle(graphics2D);
        graphics2D.setComposite(oldComposite);
        graphics2D.drawRect(x, y, width, height);
        graphics2D.dispose();
    }

    /**
     * Dispatches on the tab side; a value other than the four SwingConstants sides draws only the
     * title. LEFT and RIGHT take tabWidth before tabHeight, so the parameter order differs between
     * the helper signatures and must be kept when calling them.
     */
    private void drawTab(Graphics g, int x, int y, int width, int height,
                         int tabHeight, int tabWidth, int tabLeading, int thickness, int side) {
        switch (side) {
            case SwingConstants.TOP:
                drawTopTab(g, x, y, width, height, tabHeight, tabWidth, tabLeading, thickness);
                break;
            case SwingConstants.LEFT:
                drawLeftTab(g, x, y, width, height, tabWidth, tabHeight, tabLeading, thickness);
                break;
            case SwingConstants.BOTTOM:
                drawBottomTab(g, x, y, width, height, tabHeight, tabWidth, tabLeading, thickness);
                break;
            case SwingConstants.RIGHT:
                drawRightTab(g, x, y, width, height, tabWidth, tabHeight, tabLeading, thickness);
                break;
        }
        paintTitle(g);
    }

    /**
     * Draws a body below a strip of tabHeight pixels, with a tab standing up from that strip
     * between x + tabLeading and x + tabLeading + tabWidth; the strip's top line is drawn in two
     * pieces on either side of the tab so the tab opens into the body.
     */
    private void drawTopTab(Graphics g, int x, int y, int width,
                            int height, int tabHeight, int tabWidth, int tabLeading, int thickness) {
        drawLine(g, x + width - thickness, y + tabHeight, x + width - thickness, y + height - 1, thickness);
        drawLine(g, x + tabLeading + thickness, y + tabHeight, x, y + tabHeight, thickness);
        drawLine(g, x + tabWidth + tabLeading, y + tabHeight, x + tabWidth + tabLeading, y, thickness);
        drawLine(g, x + tabWidth + tabLeading, y, x + tabLeading + 1, y, thickness);
        drawLine(g, x + tabLeading, y, x + tabLeading, y + tabHeight, thickness);
        drawLine(g, x + width, y + tabHeight, x + tabWidth + tabLeading, y + tabHeight, thickness);
        drawLine(g, x, y + tabHeight, x, y + height, thickness);
        drawLine(g, x, y + height - thickness, x + width, y + height - thickness, thickness);
    }

    /**
     * Builds an eight-point polygon that traces the body and the tab as one outline, fills it
     * translucently with the title, then draws its border opaque. For TOP with x, y = 0, leading
     * 8, width 42 and tab height 22 it starts at 8, 0, runs to 50, 0, down to 50, 22, across to
     * the right edge, round the bottom and back up to 8, 22. Unknown sides fall back to TOP.
     */
    private void fillTab(Graphics g, int x, int y, int width, int height, int tabHeight, int tabWidth, int tabLeading, float alpha, int side) {
        Graphics2D graphics2D = (Graphics2D) (g.create());
        Composite oldComposite = graphics2D.getComposite();
        graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

        Polygon polygon;
        switch (side) {
            case SwingConstants.LEFT:
                polygon = new Polygon(
                    new int[]{x, x + tabHeight, x + tabHeight, x + width, x + width, x + tabHeight, x + tabHeight, x},
                    new int[]{y + tabLeading, y + tabLeading, y, y, y + height, y + height, y + tabLeading + tabWidth, y + tabLeading + tabWidth},
                    8);
                break;
            case SwingConstants.BOTTOM:
                polygon = new Polygon(
                    new int[]{x, x + width, x + width, x + tabLeading + tabWidth, x + tabLeading + tabWidth, x + tabLeading, x + tabLeading, x},
                    new int[]{y, y, y + height - tabHeight, y + height - tabHeight, y + height, y + height, y + height - tabHeight, y + height - tabHeight},
                    8);
                break;
            case SwingConstants.RIGHT:
                polygon = new Polygon(
                    new int[]{x, x + width - tabHeight, x + width - tabHeight, x + width, x + width, x + width - tabHeight, x + width - tabHeight, x},
                    new int[]{y, y, y + tabLeading, y + tabLeading, y + tabLeading + tabWidth, y + tabLeading + tabWidth, y + height, y + height},
                    8);
                break;
            case SwingConstants.TOP:
            default:
                polygon = new Polygon(
                    new int[]{x + tabLeading, x + tabLeading + tabWidth, x + tabLeading + tabWidth, x + width, x + width, x, x, x + tabLeading},
                    new int[]{y, y, y + tabHeight, y + tabHeight, y + height, y + height, y + tabHeight, y + tabHeight},
                    8);
                break;
        }
        graphics2D.fillPolygon(polygon);
        paintTitle(graphics2D);
        graphics2D.setComposite(oldComposite);
        graphics2D.drawPolygon(polygon);
        graphics2D.dispose();
    }

    /**
     * Mirror of the top tab: the body takes the upper part and the tab hangs below it, between x +
     * tabLeading and x + tabLeading + tabWidth, occupying the last tabHeight pixels.
     */
    private void drawBottomTab(Graphics g, int x, int y, int width, int height, int tabHeight, int tabWidth, int tabLeading, int thickness) {
        drawLine(g, x, y, x + width - 1, y, thickness);
        drawLine(g, x + width - thickness, y, x + width - thickness, y + height - tabHeight - 1, thickness);
        drawLine(g, x + width, y + height - tabHeight - thickness, x + tabWidth + tabLeading, y + height - tabHeight - thickness, thickness);
        drawLine(g, x + tabWidth + tabLeading, y + height - tabHeight, x + tabWidth + tabLeading, y + height, thickness);
        drawLine(g, x + tabWidth + tabLeading, y + height - thickness, x + tabLeading + 1, y + height - thickness, thickness);
        drawLine(g, x + tabLeading, y + height, x + tabLeading, y + height - tabHeight, thickness);
        drawLine(g, x + tabLeading + thickness, y + height - tabHeight - thickness, x + 1, y + height - tabHeight - thickness, thickness);
        drawLine(g, x, y + height - tabHeight, x, y + 1, thickness);
    }

    /**
     * The tab sticks out to the left: the body starts at x + tabHeight and the tab spans the rows
     * from y + tabLeading to y + tabLeading + tabWidth in the strip left of it.
     */
    private void drawLeftTab(Graphics g, int x, int y, int width, int height, int tabWidth, int tabHeight, int tabLeading, int thickness) {
        drawLine(g, x + tabHeight, y, x + width, y, thickness);
        drawLine(g, x + width - thickness, y, x + width - thickness, y + height - 1, thickness);
        drawLine(g, x + tabHeight, y, x + tabHeight, y + tabLeading + thickness, thickness);
        drawLine(g, x + tabHeight, y + tabLeading, x, y + tabLeading, thickness);
        drawLine(g, x, y + tabLeading, x, y + tabWidth + tabLeading, thickness);
        drawLine(g, x + tabHeight, y + tabWidth + tabLeading, x, y + tabWidth + tabLeading, thickness);
        drawLine(g, x + tabHeight, y + tabWidth + tabLeading, x + tabHeight, y + height, thickness);
        drawLine(g, x + tabHeight, y + height - thickness, x + width, y + height - thickness, thickness);
    }

    /**
     * The tab sticks out to the right: the body ends at x + width - tabHeight and the tab fills
     * the strip beyond it for the rows y + tabLeading to y + tabLeading + tabWidth.
     */
    private void drawRightTab(Graphics g, int x, int y, int width, int height, int tabWidth, int tabHeight, int tabLeading, int thickness) {
        drawLine(g, x, y, x + width - tabHeight, y, thickness);
        drawLine(g, x, y + height - thickness, x + width - tabHeight, y + height - thickness, thickness);
        drawLine(g, x + width - tabHeight - thickness, y, x + width - tabHeight - thickness, y + tabLeading + thickness, thickness);
        drawLine(g, x + width - tabHeight - thickness, y + tabLeading, x + width - thickness, y + tabLeading, thickness);
        drawLine(g, x + width - thickness, y + tabLeading, x + width - thickness, y + tabWidth + tabLeading + thickness, thickness);
        drawLine(g, x + width - tabHeight - thickness, y + tabWidth + tabLeading, x + width - thickness, y + tabWidth + tabLeading, thickness);
        drawLine(g, x + width - tabHeight - thickness, y + tabWidth + tabLeading, x + width - tabHeight - thickness, y + height, thickness);
        drawLine(g, x, y + height - thickness, x, y + 1, thickness);
    }

    public void setBounds(int x, int y, int width, int height) {
        // isLightweight is false for a component that has no peer yet, and then the else branch
        // converts the position to screen coordinates before storing it.
        if (isLightweight()) {
            if (isHeavyweight()) {
                Rectangle parentRect = new Rectangle(x, y, width, height);
                if (getParent() != null) {
                    Rectangle rect = getParent().getBounds();
                    // In mode 1 the lightweight component is used while the outline fits inside
                    // the parent's bounds, and the windows are hidden; modes 2, 4 and 5 always
                    // fall through to the windows.
                    super.setBounds(x, y, width, height);
                    // we can compare the parent bounds with the rect
                    if (getOutlineMode() == 1 && rect.contains(parentRect)) {
                        // fits inside the parent, so the outline windows are not needed
                        _leftOutline.setVisible(false);
                        _rightOutline.setVisible(false);
                        _topOutline.setVisible(false);
                        _bottomOutline.setVisible(false);
                        _emptyContent.setVisible(false);
                    }
                    else {
                        // Here the lightweight component is hidden and the windows take over,
                        // placed at the outline's position converted to screen coordinates.
                        super.setVisible(false);
                        Point parentPoint = parentRect.getLocation();
                        SwingUtilities.convertPointToScreen(parentPoint, getParent());
                        arrangeOutline(parentRect, parentPoint);
                    }
                }
            }
            else {
                // Ghost painting XOR-draws the outline at the bounds it has before this move;
                // drawing the same shape a second time in XOR mode restores the pixels beneath it.
                if (_ghost && (getRelativeContainer() != null || getParent() != null)) {
                    Graphics g = getRelativeContainer().getGraphics();
                    g.setXORMode(_lineColor);
                    paintOutline(g, true);
                }
                super.setBounds(x, y, width, height);
            }
        }
        else {
            if (getRelativeContainer() != null) {
                Point parentPoint = new Point(x, y);
                SwingUtilities.convertPointToScreen(parentPoint, getRelativeContainer());
                super.setBounds(parentPoint.x, parentPoint.y, width, height);
            }
        }
    }

    /**
     * Positions the heavyweight windows at screen coordinates. Modes 4 and 5 use one window the
     * size of the outline minus one pixel of width; the others use four bars. For a 200 by 100
     * outline at screen 300, 400 with thickness 4 they are left 300,400,4,96, top 304,400,195,4,
     * right 495,404,4,96 and bottom 300,496,199,4, and the Content window is a 2 by 2 square
     * centered on the mouse.
     */
    private void arrangeOutline(Rectangle parentRect, Point parentPoint) {
        if (getOutlineMode() == 5 || getOutlineMode() == 4) {
            _fullOutline.setBounds(parentPoint.x, parentPoint.y, parentRect.width - 1, parentRect.height);
            if (!_fullOutline.isVisible()) {
                _fullOutline.setVisible(true);
            }
        }
        else {
            _leftOutline.setBounds(parentPoint.x, parentPoint.y, _thickness, parentRect.height - _thickness);
            _topOutline.setBounds(parentPoint.x + _thickness, parentPoint.y, parentRect.width - _thickness - 1, _thickness);
            _emptyContent.setBounds(parentPoint.x + _currentMouseX - 1, parentPoint.y + _currentMouseY - 1, 2, 2);
            _rightOutline.setBounds(parentPoint.x + parentRect.width - _thickness - 1, parentPoint.y + _thickness, _thickness, parentRect.height - _thickness);
            _bottomOutline.setBounds(parentPoint.x, parentPoint.y + parentRect.height - _thickness, parentRect.width - 1, _thickness);
            // Each window is shown only if hidden, so repeated drag events just move the windows
            // instead of showing them again.
            if (!_topOutline.isVisible()) {
                _topOutline.setVisible(true);
            }
            if (!_leftOutline.isVisible()) {
                _leftOutline.setVisible(true);
            }
            if (!_rightOutline.isVisible()) {
                _rightOutline.setVisible(true);
            }
            if (!_bottomOutline.isVisible()) {
                _bottomOutline.setVisible(true);
            }
            if (!_emptyContent.isVisible()) {
                _emptyContent.setVisible(true);
            }
        }
    }

    /**
     * Makes the windows' owners match the top-level container: owned by it when it is a JDialog,
     * unowned otherwise. Without a root pane container nothing changes.
     */
    private void checkParent() {
        RootPaneContainer topLevel = _rootPaneContainer;
        if (topLevel == null) {
            return;
        }
        if (topLevel instanceof JDialog) {
            _fullOutline = recreateOutline(_fullOutline, topLevel);
            _leftOutline = recreateOutline(_leftOutline, topLevel);
            _rightOutline = recreateOutline(_rightOutline, topLevel);
            _topOutline = recreateOutline(_topOutline, topLevel);
            _bottomOutline = recreateOutline(_bottomOutline, topLevel);
        }
        else {
            _fullOutline = recreateOutline(_fullOutline, null);
            _leftOutline = recreateOutline(_leftOutline, null);
            _rightOutline = recreateOutline(_rightOutline, null);
            _topOutline = recreateOutline(_topOutline, null);
            _bottomOutline = recreateOutline(_bottomOutline, null);
        }
    }

    /**
     * Recreates the outline window when its owner does not suit the top level container, for example when the owner
     * is a SharedOwnerFrame.
     *
     * @param outline  the original outline
     * @param topLevel the top level container, or null if it is not a dialog
     * @return the new outline
     */
    private OutlineHW recreateOutline(OutlineHW outline, RootPaneContainer topLevel) {
        // Three cases: no window yet gives a new one, owned by the dialog if one is given; an
        // unowned window is wanted but the current one is owned by a dialog, so it is disposed and
        // replaced; the current owner is Swing's shared owner frame, which unowned JWindows get,
        // so it is disposed and replaced by one owned by topLevel. Any other window is kept.
        if (outline == null) {
            return (topLevel == null) ? new OutlineHW() : new OutlineHW((JDialog) topLevel);
        }
        else if (topLevel == null && outline.getOwner() instanceof JDialog) {
            outline.dispose();
            return new OutlineHW();
        }
        else if (outline.getOwner().getClass().getName().indexOf("SharedOwnerFrame") != -1) {
            outline.dispose();
            return new OutlineHW((JDialog) topLevel);
        }
        return outline;
    }

    /**
     * Same three cases as the full-outline overload, for one edge window.
     */
    private Outline recreateOutline(Outline outline, RootPaneContainer topLevel) {
        if (outline == null) {
            return (topLevel == null) ? new Outline() : new Outline((JDialog) topLevel);
        }
        else if (topLevel == null && outline.getOwner() instanceof JDialog) {
            outline.dispose();
            return new Outline();
        }
        else if (outline.getOwner().getClass().getName().indexOf("SharedOwnerFrame") != -1) {
            outline.dispose();
            return new Outline((JDialog) topLevel);
        }
        return outline;
    }

    /**
     * Gets the tab height used when the contour shows a tab.
     *
     * @return the tab height
     */
    public int getTabHeight() {
        return _tabHeight;
    }

    /**
     * Sets the tab height used when the contour shows a tab.
     *
     * @param tabHeight the tab height, 0 for the default of 22
     */
    public void setTabHeight(int tabHeight) {
        // A tabHeight of 0 maps to 22; any other value, negative ones included, is stored as
        // given.
        if (tabHeight == 0) {
            _tabHeight = 22;
        }
        else {
            _tabHeight = tabHeight;
        }
    }

    /**
     * Gets whether the contour shows a tab docking outline.
     *
     * @return true if the contour shows a tab docking outline.
     */
    public boolean isTabDocking() {
        return _tabDocking;
    }

    /**
     * Sets whether the contour shows a tab docking outline and updates the cursor.
     *
     * @param tabDocking the tab docking state of the contour;
     */
    public void setTabDocking(boolean tabDocking) {
        // updateCursor dereferences the docking manager, so this setter and the other
        // cursor-updating setters need setDockingManager to have run first.
        _tabDocking = tabDocking;
        updateCursor();
    }

    /**
     * Get the tab placement of the tab shown on the contour.
     *
     * @return the tab placement. Here is the possible value:
     *         SwingConstants.TOP
     *         SwingConstants.BOTTOM
     *         SwingConstants.LEFT
     *         SwingConstants.RIGHT
     */
    public int getTabSide() {
        return _tabSide;
    }

    /**
     * Set the tab placement of the tab shown on the contour.
     *
     * @param tabSide the tab placement. Here is the possible value:
     *                SwingConstants.TOP
     *                SwingConstants.BOTTOM
     *                SwingConstants.LEFT
     *                SwingConstants.RIGHT
     */
    public void setTabSide(int tabSide) {
        _tabSide = tabSide;
    }

    /**
     * Gets the floating state of the contour.
     *
     * @return the floating state of the contour.
     */
    public boolean isFloating() {
        return _floating;
    }

    /**
     * Sets the floating state of the contour and updates the cursor.
     *
     * @param floating the floating state of the contour.
     */
    public void setFloating(boolean floating) {
        _floating = floating;
        updateCursor();
    }

    /**
     * Gets the component to which the contour is attached.
     */
    public Component getAttachedComponent() {
        return _attachedComponent;
    }

    /**
     * Gets the docking manager to which the contour is attached.
     *
     * @return the docking manager to which the contour is attached.
     */
    public DockingManager getAttachedDockingManager() {
        return _attachedDockingManager;
    }

    /**
     * Sets the docking manager to which the contour is attached.
     *
     * @param dockingManager the docking manager which this contour is attached.
     */
    public void setAttachedDockingManager(DockingManager dockingManager) {
        _attachedDockingManager = dockingManager;
    }

    /**
     * Sets the component to which the contour is attached.
     *
     * @param attachedComponent the component which this contour is attached.
     */
    public void setAttachedComponent(Component attachedComponent) {
        _attachedComponent = attachedComponent;
    }

    /**
     * Gets the side of the attached component to which the contour is attached.
     *
     * @return the attached side.
     */
    public int getAttachedSide() {
        return _attachedSide;
    }

    /**
     * Sets the attached side and updates the cursor.
     *
     * @param attachedSide the attached side.
     */
    public void setAttachedSide(int attachedSide) {
        _attachedSide = attachedSide;
        updateCursor();
    }

    private void updateCursor() {
        // The cursor is only managed through the glass pane and only when one is set.
        if (!_dockingManager.isUseGlassPaneEnabled()) {
            return;
        }
        if (getGlassPane() == null) {
            return;
        }
        // A hidden contour in the floating state (a drag where the frame can neither dock nor
        // float) gets its own predefined cursor even when cursor changes are turned off.
        if (!isVisible() && _floating) {
            DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(23));
            return;
        }

        // The cursor is cleared first so that the disabled case and every branch below start from
        // no glass pane cursor.
        DockingUtils.clearGlassPaneCursor(_dockingManager);
        if (!_changeCursor) {
            return;
        }

        if (!isVisible()) {
            DockingUtils.clearGlassPaneCursor(_dockingManager);
        }
        else if (isVisible() && (!_allowDocking || _floating)) {
            DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(29));
        }
        else if (isVisible() && _tabDocking) {
            DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(28));
        }
        else {
            if (getAttachedComponent() instanceof JideSplitPaneDivider) {
                if (((JideSplitPaneDivider) getAttachedComponent()).getJideSplitPane().getOrientation() == 1) {
                    DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(31));
                }
                else {
                    DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(30));
                }
            }
            else {
                switch (_attachedSide) {
                    case 1:
                        DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(24));
                        break;
                    case 2:
                        DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(25));
                        break;
                    case 4:
                        DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(26));
                        break;
                    case 8:
                        DockingUtils.updateGlassPaneCursor(_dockingManager, JideCursors.getPredefinedCursor(27));
                        break;
                    default:
                        DockingUtils.clearGlassPaneCursor(_dockingManager);
                        break;
                }
            }
        }
    }

    /**
     * Gets the single state. If it is false, the title painted on the contour includes the number of tabs of the
     * dragged frame's tabbed pane.
     *
     * @return the single state.
     */
    public boolean isSingle() {
        return _single;
    }

    /**
     * Sets the single state.
     *
     * @param single single state.
     */
    public void setSingle(boolean single) {
        _single = single;
    }

    /**
     * Gets the allow docking state. If it is false, the contour doesn't look for dock positions.
     *
     * @return the allow docking state.
     */
    public boolean isAllowDocking() {
        return _allowDocking;
    }

    /**
     * Sets the allow docking state and updates the cursor.
     *
     * @param allowDocking allow docking state.
     */
    public void setAllowDocking(boolean allowDocking) {
        _allowDocking = allowDocking;
        updateCursor();
    }

    /**
     * Get the relative container. All coordinates are related to this container from now on.
     *
     * @return a container
     */
    public Container getRelativeContainer() {
        return _relativeContainer;
    }

    /**
     * Set the relative container. All coordinates are related to this container from now on.
     *
     * @param relativeContainer relative container
     */
    public void setRelativeContainer(Container relativeContainer) {
        _relativeContainer = relativeContainer;
    }

    /**
     * Gets the last x position of the mouse passed to dragFrame.
     *
     * @return the x position of the mouse.
     */
    public int getSaveX() {
        return _saveX;
    }

    /**
     * Gets the last y position of the mouse passed to dragFrame.
     *
     * @return the y position of the mouse.
     */
    public int getSaveY() {
        return _saveY;
    }

    /**
     * Gets the last mouse modifier passed to dragFrame.
     *
     * @return the modifier for mouse event.
     */
    public int getSaveMouseModifier() {
        return _saveMouseModifier;
    }

    /**
     * Gets the component being dragged.
     *
     * @return the component being dragged.
     */
    public JComponent getSaveDraggedComponent() {
        return _saveDraggedComponent;
    }

    /**
     * Begins dragging the frame.
     *
     * @param draggedComponent the component being dragged.
     * @param currentMouseX    the x position of current mouse
     * @param currentMouseY    the y position of current mouse
     * @param relativeX        the relative x of the mouse position compared with the width of the frame container on the contour.
     * @param relativeY        the relative y of the mouse position compared with the height of the frame container on the contour.
     * @param single           the single state.
     */
    public void beginDraggingFrame(JComponent draggedComponent, int currentMouseX, int currentMouseY, double relativeX, double relativeY, boolean single) {
        // Cursor changes are re-read from the UI defaults at the start of each drag, so a change
        // to that default takes effect on the next drag.
        setChangeCursor(UIDefaultsLookup.getBoolean("DockingFramework.changeCursor"));
        // update the offset based on the mouse position
        if (!draggedComponent.isShowing() || !draggedComponent.isVisible()) {
            _dragStartOffsetX = 0;
            _dragStartOffsetY = 0;
        }
        else {
            _dragStartOffsetX = currentMouseX - draggedComponent.getLocationOnScreen().x;
            _dragStartOffsetY = currentMouseY - draggedComponent.getLocationOnScreen().y;
        }

        // The grab fractions set here are read by both calculateContourBounds and, through
        // _currentMouseX and _currentMouseY, by arrangeOutline for the rest of the drag.
        _relativeX = relativeX;
        _relativeY = relativeY;
        _single = single;
    }

    private boolean floatingFrameFreeze() {
        // Reads a system property with a default of "false"; only the exact text "true" turns the
        // freeze on.
        return "true".equals(SecurityUtils.getProperty("docking.freezeFloatingWhileNotRearrangable", "false"));
    }

    /**
     * Drags the frame.
     *
     * @param draggedComponent the DockableFrame being dragged.
     * @param currentMouseX    the x position of current mouse
     * @param currentMouseY    the y position of current mouse
     * @param modifier         the mouse modifier.
     */
    public void dragFrame(JComponent draggedComponent, int currentMouseX, int currentMouseY, int modifier) {
        // snap dragged location
        int gridSize = _dockingManager.getSnapGridSize();
        // Snaps the mouse away from the start offset to the next grid multiple. With grid 10 and
        // offset 50, a mouse at 73 gives 73 - 50 = 23, remainder 3, so it moves by 7 to 80; a
        // mouse at 47 gives 50 - 47 = 3, so it moves by 7 to 40. A grid size of 0 or less turns
        // snapping off.
        if (gridSize > 0 && (currentMouseX - _dragStartOffsetX) % gridSize != 0) {
            if (currentMouseX > _dragStartOffsetX) {
                currentMouseX += gridSize - (currentMouseX - _dragStartOffsetX) % gridSize;
            }
            else {
                currentMouseX -= gridSize - (_dragStartOffsetX - currentMouseX) % gridSize;
            }
        }
        if (gridSize > 0 && (currentMouseY - _dragStartOffsetY) % gridSize != 0) {
            if (currentMouseY > _dragStartOffsetY) {
                currentMouseY += gridSize - (currentMouseY - _dragStartOffsetY) % gridSize;
            }
            else {
                currentMouseY -= gridSize - (_dragStartOffsetY - currentMouseY) % gridSize;
            }
        }

        // The saved values reflect the snapped position, so getSaveX and getSaveY return
        // grid-aligned coordinates.
        _saveDraggedComponent = draggedComponent;
        _saveX = currentMouseX;
        _saveY = currentMouseY;
        _saveMouseModifier = modifier;
        // The cast requires the dragged component to be a DockableFrame; its undocked bounds give
        // the size used whenever the outline floats.
        DockableFrame candidate = (DockableFrame) draggedComponent;
        Rectangle unmaximizedBounds = candidate.getUndockedBounds();

        // a floated frame that can't be rearranged, or a frame that can't be docked, moves its floating container directly
        if ((candidate.isFloated()
            && (!_dockingManager.isRearrangable()
            || !candidate.isRearrangable())
            && !floatingFrameFreeze())
            || !candidate.isDockable()) {
            // The floating container itself moves instead of an outline; the bounds start from the
            // undocked size placed by the grab fractions, are converted to screen, and an
            // undecorated container is moved 20 pixels further down. No contour is shown on this
            // path.
            Rectangle contourBounds = calculateContourBounds(new Rectangle(0, 0, unmaximizedBounds.width, unmaximizedBounds.height), currentMouseX, currentMouseY);
            Point newLoc = contourBounds.getLocation();
            SwingUtilities.convertPointToScreen(newLoc, getRootPaneContainerAsComponent());
            Container topLevelAncestor = candidate.getTopLevelAncestor();
            if (topLevelAncestor instanceof FloatingContainer) {
                topLevelAncestor.setLocation(newLoc.x, newLoc.y + (DockingUtils.isFloatingContainerDecorated((FloatingContainer) topLevelAncestor) ? 0 : 20));
                LOGGER_OUTLINE.fine("FloatingContainer.setLocation " + topLevelAncestor.getX() + ", " + topLevelAncestor.getY());
            }
            return;
        }

        // When the frame or manager is not rearrangable but the first branch did not run, because
        // the frame is docked and dockable or the freeze property is set, nothing below runs and
        // the contour keeps its previous state.
        if (_dockingManager.isRearrangable() && candidate.isRearrangable()) {
            Point currentLocOnScreen = new Point(currentMouseX, currentMouseY);
            SwingUtilities.convertPointToScreen(currentLocOnScreen, getRootPaneContainerAsComponent());
            // Used only when nested floating is allowed, to target a floating container under the
            // mouse instead of the main window.
            Component floatingComponent = (Component) _dockingManager.findFloatingComponentAt(currentLocOnScreen.x, currentLocOnScreen.y);

            boolean vertical = true;
            boolean horizontal = true;
            Component dockedFrameComponent = getDockingManager().getDockedFrameContainer();
            // Walks from the docked-frame container up to the JRootPane: any invisible ancestor
            // clears vertical and stops, any ancestor not showing clears horizontal. vertical
            // gates all docking below; horizontal gates each individual drop.
            for (Component component = dockedFrameComponent; component != null; component = component.getParent()) {
                if (!(component instanceof JRootPane)) {
                    if (!component.isVisible()) {
                        vertical = false;
                        break;
                    }
                    if (!component.isShowing()) {
                        horizontal = false;
                    }
                }
                else {
                    break;
                }
            }

            if (candidate.isDockable() && isAllowDocking() && getDockingManager().isAutoDocking() && vertical) {
                Point newLocationOnDockedFrameContainer = SwingUtilities.convertPoint(getRootPaneContainerAsComponent(), currentMouseX, currentMouseY, dockedFrameComponent);
                // sides: 1 north, 2 south, 4 east, 8 west, 16 tab, 32 none
                int outsideSide = _dockingManager.isSideDockAllowed() ?
                    DockingUtils.outsideOfComponent(dockedFrameComponent, newLocationOnDockedFrameContainer.x,
                        newLocationOnDockedFrameContainer.y, getOutsideSensitiveAreaSize()) : 32;
                // With preserved state a floated frame cannot be docked to the outside of the main
                // container, so that check is turned off.
                if (candidate.getDockingManager().isPreserveStateOnDragging() && candidate.isFloated()) {
                    outsideSide = 32;
                }

                Rectangle contourBounds;

                // Find container container on a side
                int contourBoundsX = 0, contourBoundsY = 0, contourBoundsWidth = 0, contourBoundsHeight = 0;
                FloatingContainer floatingContainer = null;
                if (getDockingManager().isNestedFloatingAllowed() && floatingComponent instanceof FloatingContainer) {
                    floatingContainer = (FloatingContainer) floatingComponent;
                }

                // The outside edge is dropped when that side is not among the allowed dock sides,
                // when a frame is maximized, or when a container container already sits on that
                // side of the docked-frame container.
                if (floatingContainer == null) {
                    if (outsideSide != 32 && (outsideSide & getDockingManager().getAllowedDockSides()) == 0) {
                        outsideSide = 32;
                    }
                    if (outsideSide != 32 && getDockingManager().getMaximizedFrameKey() != null) {
                        outsideSide = 32;
                    }
                    if (outsideSide != 32 && outsideSide != 16) {
                        if (DockingUtils.getContainerContainerOnSide(outsideSide, getDockingManager().getDockedFrameContainer(), getDockingManager().getWorkspace()) != null) {
                            outsideSide = 32;
                        }
                    }

                    // The outline hugs the chosen edge and takes at most half the container: in a
                    // container 800 by 600 with a docked height of 400, a north or south outline
                    // is min(400, 300) = 300 tall, and a south one starts at y 300.
                    switch (outsideSide) {
                        case 1: {
                            contourBoundsWidth = dockedFrameComponent.getWidth();
                            contourBoundsHeight = Math.min(candidate.getDockedHeight(), dockedFrameComponent.getHeight() / 2);
                            contourBoundsX = 0;
                            contourBoundsY = 0;
                            break;
                        }
                        case 2: {
                            contourBoundsWidth = dockedFrameComponent.getWidth();
                            contourBoundsHeight = Math.min(candidate.getDockedHeight(), dockedFrameComponent.getHeight() / 2);
                            contourBoundsX = 0;
                            contourBoundsY = dockedFrameComponent.getHeight() - contourBoundsHeight;
                            break;
                        }
                        case 8: {
                            contourBoundsWidth = Math.min(candidate.getDockedWidth(), dockedFrameComponent.getWidth() / 2);
                            contourBoundsHeight = dockedFrameComponent.getHeight();
                            contourBoundsX = 0;
                            contourBoundsY = 0;
                            break;
                        }
                        case 4: {
                            contourBoundsWidth = Math.min(candidate.getDockedWidth(), dockedFrameComponent.getWidth() / 2);
                            contourBoundsHeight = dockedFrameComponent.getHeight();
                            contourBoundsX = dockedFrameComponent.getWidth() - contourBoundsWidth;
                            contourBoundsY = 0;
                            break;
                        }
                    }

                    if (outsideSide != 32) {
                        if (getDockingManager().isDropAllowed(candidate, dockedFrameComponent, outsideSide) && horizontal) {
                            // The attached values are set before showing and before the flag
                            // setters, since each of those setters reruns updateCursor and the
                            // last call must see the final state.
                            setAttachedComponent(dockedFrameComponent);
                            setAttachedDockingManager(getDockingManager());
                            setAttachedSide(outsideSide);

                            if (!isVisible()) {
                                setVisible(true);
                            }
                            contourBounds = calculateContourBounds(new Rectangle(contourBoundsX, contourBoundsY, contourBoundsWidth, contourBoundsHeight), dockedFrameComponent);
                            setContourBounds(contourBounds);
                            setTabDocking(false);
                            setFloating(false);
                            LOGGER_OUTLINE.fine("Dock to outside " + outsideSide);
                            return;
                        }
                    }
                }


                Component candidateComponent;
                if (floatingContainer == null) {
                    // The contour moves to the main window's layered pane before searching, so
                    // coordinates and painting refer to the window that contains the mouse.
                    showOutline(getRootPaneContainer().getLayeredPane());
                    Point newLocationOnWorkspace = SwingUtilities.convertPoint(getRootPaneContainerAsComponent(), currentMouseX, currentMouseY, getDockingManager().getDockedFrameContainer());
                    candidateComponent = getDockingManager().getDockedFrameContainer().findComponentAt(newLocationOnWorkspace.x, newLocationOnWorkspace.y);
                    setAttachedDockingManager(getDockingManager());

                    // With cross dragging, when nothing is under the mouse in this manager, every
                    // other manager that accepts cross drops and does not already hold a frame
                    // with the candidate's key is searched at the same point.
                    if (candidateComponent == null && getDockingManager().isCrossDraggingAllowed()) {
                        List<DockingManager> allDockingManagers = DefaultDockingManager.getAllDockingManagers();
                        if (allDockingManagers.size() >= 1 && !getDockingManager().isWithinFrameBoundsOnDragging()) {
                            for (DockingManager dockingManager : allDockingManagers) {
                                if (dockingManager != getDockingManager() && dockingManager.isCrossDroppingAllowed() && dockingManager.getFrame(candidate.getKey()) == null) {
                                    Container dockedFrameContainer = dockingManager.getDockedFrameContainer();
                                    Point candidateNewLocationOnWorkspace = SwingUtilities.convertPoint(getDockingManager().getDockedFrameContainer(), newLocationOnWorkspace, dockedFrameContainer);
                                    candidateComponent = dockedFrameContainer.findComponentAt(candidateNewLocationOnWorkspace.x, candidateNewLocationOnWorkspace.y);
                                    if (candidateComponent != null) {
                                        // Climbs from the found component to a
                                        // DockedFrameContainer; same is true when it is the one
                                        // being searched. A nested container whose manager is the
                                        // candidate's own or accepts cross drops ends the climb
                                        // with same false; otherwise the climb goes on through
                                        // parent containers.
                                        Container parent = candidateComponent.getParent();
                                        boolean same = true;
                                        while (true) {
                                            if (parent instanceof DockedFrameContainer) {
                                                same = (parent == dockedFrameContainer);
                                                if (same || !(parent.getParent() instanceof ContainerContainer)) {
                                                    break;
                                                }
                                                else {
                                                    DockingManager parentDockingManager = ((ContainerContainer) parent.getParent()).getDockingManager();
                                                    if (candidate.getDockingManager() == parentDockingManager || parentDockingManager.isCrossDroppingAllowed()) {
                                                        break;
                                                    }
                                                    else {
                                                        parent = parent.getParent();
                                                    }
                                                }
                                            }
                                            else {
                                                parent = parent.getParent();
                                            }
                                            if (parent == null) {
                                                break;
                                            }
                                        }
                                        // On a match the contour switches to that manager and its
                                        // window's layered pane and the search ends; without one
                                        // the next manager is tried with the component found so
                                        // far kept.
                                        if (same) {
                                            if (dockingManager != getAttachedDockingManager()) {
                                                setAttachedDockingManager(dockingManager);
                                                showOutline(getAttachedDockingManager().getRootPaneContainer().getLayeredPane());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    showOutline(floatingContainer.getLayeredPane());
                    Point newLocationOnFloatingFrameContainer = SwingUtilities.convertPoint(getRootPaneContainerAsComponent(), currentMouseX, currentMouseY, floatingContainer.getContentPane());
                    candidateComponent = floatingContainer.getContentPane().findComponentAt(newLocationOnFloatingFrameContainer.x, newLocationOnFloatingFrameContainer.y);
                    setAttachedDockingManager(floatingContainer.getDockingManager());
                }

                // The found component is replaced by the parent that DockingUtils accepts as a
                // drop target for this candidate and single state.
                candidateComponent = DockingUtils.getValidParentOf(candidateComponent, candidate, isSingle());

                DockableFrame candidateFrame = null;
                // The attached manager follows the target: the frame's own manager, the selected
                // frame's manager for a FrameContainer, or the holder's manager; any other
                // component keeps the manager set above.
                if (candidateComponent instanceof DockableFrame) {
                    candidateFrame = (DockableFrame) candidateComponent;
                    setAttachedComponent(candidateFrame);
                    setAttachedDockingManager(candidateFrame.getDockingManager());
                }
                else if (candidateComponent instanceof FrameContainer) {
                    candidateFrame = ((FrameContainer) candidateComponent).getSelectedFrame();
                    setAttachedComponent(candidateComponent);
                    setAttachedDockingManager(candidateFrame.getDockingManager());
                }
                else if (candidateComponent instanceof DockableHolder) {
                    setAttachedComponent(candidateComponent);
                    setAttachedDockingManager(((DockableHolder) candidateComponent).getDockingManager());
                }
                else {
                    setAttachedComponent(candidateComponent);
                }

                // With preserved state the target is dropped when it would change the candidate
                // between docked and floated: a docked frame over a floated frame, or a floated
                // frame over the main container.
                if (candidate.getDockingManager().isPreserveStateOnDragging()) {
                    if (candidate.isDocked() && candidateFrame != null && candidateFrame.isFloated()) {
                        candidateComponent = null;
                    }
                    if (candidate.isFloated() && DockingUtils.containsInMainContainer(getDockingManager().getDockedFrameContainer(), candidateComponent)) {
                        candidateComponent = null;
                    }
                }

                // Pointing at a frame's title pane tab-docks into that frame. visible is false
                // when its FrameContainer hides tabs, so no tab strip is added to the bounds. A
                // frame whose parent is not a FrameContainer leaves the contour as it was, yet the
                // method still returns.
                if (getDockingManager().isTabDockAllowed() && candidate.isTabDockAllowed()
                    && candidateComponent instanceof BasicDockableFrameTitlePane && horizontal) {
                    Container candidateParent = candidateComponent.getParent();
                    if (candidateParent instanceof DockableFrame) {
                        DockableFrame newTabFrame = (DockableFrame) candidateParent;
                        if (newTabFrame.getDockingManager().isDropAllowed(candidate, newTabFrame, 16)) {
                            boolean visible = true;
                            if (newTabFrame.getParent() != null && newTabFrame.getParent() instanceof FrameContainer) {
                                if (!((FrameContainer) newTabFrame.getParent()).isTabShown()) {
                                    visible = false;
                                }
                            }
                            if (newTabFrame.getParent() instanceof FrameContainer) {
                                setTabHeight(((FrameContainer) newTabFrame.getParent()).getTabHeight());
                                setTabSide(((FrameContainer) newTabFrame.getParent()).getTabPlacement());
                                if (!isVisible()) {
                                    setVisible(true);
                                }
                                contourBounds = calculateTabContourBounds(visible, newTabFrame);
                                setContourBounds(contourBounds);
                                setTabDocking(true);
                                setFloating(false);
                            }
                            LOGGER_OUTLINE.fine("tabDocking to " + newTabFrame.getKey());
                            return;
                        }
                    }
                }
                else if (_dockingManager.isSideDockAllowed() && candidateComponent != null && candidateComponent instanceof ContainerContainerDivider && horizontal) {
                    Container container = candidateComponent.getParent();
                    ContainerContainer frameContainer = null;
                    if (container instanceof ContainerContainer) {
                        frameContainer = (ContainerContainer) container;
                    }
                    if (frameContainer != null && ((ContainerContainer) frameContainer).getDockingManager().isDropAllowed(candidate, candidateComponent, -1)) {
                        int contourWidth;
                        int contourHeight;
                        int contourX;
                        int contourY;
                        if (frameContainer.getOrientation() == 1) { // we are adding to the east or west side
                            contourWidth = candidate.getDockedWidth();
                            contourHeight = frameContainer.getHeight();
                            contourX = candidateComponent.getX() - (contourWidth / 2);
                            contourY = candidateComponent.getY();
                        }
                        else {
                            contourWidth = frameContainer.getWidth();
                            contourHeight = candidate.getDockedHeight();
                            contourX = candidateComponent.getX();
                            contourY = candidateComponent.getY() - (contourHeight / 2);
                        }
                        contourBounds = calculateContourBounds(new Rectangle(contourX, contourY, contourWidth, contourHeight), frameContainer);

                        if (!isVisible()) {
                            setVisible(true);
                        }
                        setContourBounds(contourBounds);
                        setTabDocking(false);
                        setFloating(false);
                        LOGGER_OUTLINE.fine("sideDocking");
                        return;
                    }
                }
                else if (candidateComponent != null && horizontal && (candidateComponent instanceof Workspace ||
                    (candidateComponent instanceof FrameContainer) && candidateComponent.getParent() instanceof ContainerContainer)) {
                    Point newLocationOnWorkspace = SwingUtilities.convertPoint(getRootPaneContainerAsComponent(), currentMouseX, currentMouseY, candidateComponent);
                    boolean docAllowed = true;

                    // Side docking is refused when the selected frame of the target forbids it or
                    // the manager does; docAllowed false then forces the tab side 16 further down.
                    if (candidateComponent instanceof FrameContainer && ((FrameContainer) candidateComponent).getSelectedFrame() != null
                        && !((FrameContainer) candidateComponent).getSelectedFrame().isSideDockAllowed()) {
                        docAllowed = false;
                    }
                    else if (!_dockingManager.isSideDockAllowed()) {
                        docAllowed = false;
                    }

                    // Over a tab or the empty tab area of a frame container the drop becomes a tab
                    // dock into the selected frame, sized by that frame's parent tab height and
                    // placement.
                    if (candidateComponent instanceof FrameContainer && docAllowed && ((FrameContainer) candidateComponent).getUI() instanceof BasicJideTabbedPaneUI) {
                        Point newLocationOnTabbedPane = SwingUtilities.convertPoint(getRootPaneContainerAsComponent(), currentMouseX, currentMouseY,
                            ((BasicJideTabbedPaneUI) ((FrameContainer) candidateComponent).getUI())._tabScroller.viewport);
                        // the mouse is over a tab or the empty tab area
                        if ((((BasicJideTabbedPaneUI) ((FrameContainer) candidateComponent).getUI()).getTabAtLocation(newLocationOnTabbedPane.x, newLocationOnTabbedPane.y) >= 0 ||
                            ((BasicJideTabbedPaneUI) ((FrameContainer) candidateComponent).getUI()).isEmptyTabArea(newLocationOnTabbedPane.x, newLocationOnTabbedPane.y))
                            && _dockingManager.isDropAllowed(candidate, candidateComponent, 16)) { // means we are tab docking
                            boolean visible = true;
                            if (candidateFrame.getParent() != null && candidateFrame.getParent() instanceof FrameContainer) {
                                if (!((FrameContainer) candidateFrame.getParent()).isTabShown()) {
                                    visible = false;
                                }
                            }
                            setTabHeight(((FrameContainer) candidateFrame.getParent()).getTabHeight());
                            setTabSide(((FrameContainer) candidateFrame.getParent()).getTabPlacement());
                            if (!isVisible()) {
                                setVisible(true);
                            }
                            contourBounds = calculateTabContourBounds(visible, candidateFrame);
                            setContourBounds(contourBounds);
                            setTabDocking(true);
                            setFloating(false);
                            LOGGER_OUTLINE.fine("tabDocking to DockableFrame " + candidateFrame.getKey());
                            return;
                        }
                    }

                    int side;
                    if (docAllowed) {
                        side = DockingUtils.sideOfComponent(candidateComponent, newLocationOnWorkspace.x, newLocationOnWorkspace.y, getSensitiveAreaSize(), candidate.isTabDockAllowed());
                    }
                    else {
                        side = 16;
                    }

                    // Side 16 without tab-dock permission, or a side missing from the attached
                    // manager's allowed sides, becomes 32 so no docking happens on this target.
                    if (16 == side && !candidate.isTabDockAllowed()) {
                        side = 32;
                    }

                    if ((candidateComponent instanceof Workspace || candidateComponent instanceof FrameContainer) && side != 32
                        && ((side & getAttachedDockingManager().getAllowedDockSides()) == 0)) {
                        side = 32;
                    }

                    // For east or west on a frame container inside a container container with
                    // orientation 0 whose parent has more than one pane, the side is checked again
                    // against that container container with half the band; if it gives the same
                    // side the whole container container becomes the target. With a band of 40 the
                    // second check uses 20.
                    if (candidateComponent instanceof FrameContainer && docAllowed) {
                        if (side == 4 || side == 8) {
                            if (candidateComponent.getParent() instanceof ContainerContainer && candidateComponent.getParent().getParent() instanceof ContainerContainer) {
                                ContainerContainer currentFrame = (ContainerContainer) candidateComponent.getParent();
                                ContainerContainer parentFrame = (ContainerContainer) currentFrame.getParent();
                                if (currentFrame.getOrientation() == 0 && parentFrame.getPaneCount() > 1) {
                                    // maybe we can subdivide on this side
                                    if (DockingUtils.sideOfComponent(currentFrame, newLocationOnWorkspace.x, newLocationOnWorkspace.y, getSensitiveAreaSize() / 2, candidate.isTabDockAllowed()) == side) {
                                        candidateComponent = currentFrame;       // less sensitive to this area
                                        setAttachedComponent(candidateComponent);
                                        setAttachedDockingManager(currentFrame.getDockingManager());
                                    }
                                }
                            }
                        }
                        else if (side == 1 || side == 2) {
                            if (candidateComponent.getParent() instanceof ContainerContainer && candidateComponent.getParent().getParent() instanceof ContainerContainer) {
                                ContainerContainer currentFrame = (ContainerContainer) candidateComponent.getParent();
                                ContainerContainer parentFrame = (ContainerContainer) currentFrame.getParent();
                                if (currentFrame.getOrientation() == 1 && parentFrame.getPaneCount() > 1) {
                                    // maybe we can subdivide on this side
                                    if (DockingUtils.sideOfComponent(currentFrame, newLocationOnWorkspace.x, newLocationOnWorkspace.y, getSensitiveAreaSize() / 2, candidate.isTabDockAllowed()) == side) {
                                        candidateComponent = currentFrame;       // less sensitive to this area
                                        setAttachedComponent(candidateComponent);
                                        setAttachedDockingManager(currentFrame.getDockingManager());
                                    }
                                }
                            }
                        }
                    }

                    // The outline takes the target's full length along the edge and a depth scaled
                    // by the share the frame would get: depth = length * docked / (preferred +
                    // docked). With height 300, docked height 200 and preferred height 400 this
                    // gives 300 * 200 / 600 = 100. The manager's own workspace and a preferred
                    // size of 0 keep the unscaled docked size.
                    switch (side) {
                        case 1:
                            contourBoundsWidth = candidateComponent.getWidth();
                            contourBoundsHeight = candidate.getDockedHeight();

                            int preferredHeight = candidateComponent.getPreferredSize().height;
                            if ((preferredHeight != 0) && (_dockingManager == null || _dockingManager.getWorkspace() != candidateComponent)) {
                                contourBoundsHeight = (candidateComponent.getHeight() * contourBoundsHeight) / (preferredHeight + contourBoundsHeight);
                            }
                            contourBoundsX = 0;
                            contourBoundsY = 0;
                            break;
                        case 2:
                            contourBoundsWidth = candidateComponent.getWidth();
                            contourBoundsHeight = candidate.getDockedHeight();

                            preferredHeight = candidateComponent.getPreferredSize().height;
                            if (preferredHeight != 0 && (_dockingManager == null || _dockingManager.getWorkspace() != candidateComponent)) {
                                contourBoundsHeight = (candidateComponent.getHeight() * contourBoundsHeight) / (preferredHeight + contourBoundsHeight);
                            }
                            contourBoundsX = 0;
                            contourBoundsY = candidateComponent.getHeight() - contourBoundsHeight;
                            break;
                        case 8:
                            contourBoundsWidth = candidate.getDockedWidth();

                            int preferredWidth = candidateComponent.getPreferredSize().width;
                            if (preferredWidth != 0 && (_dockingManager == null || _dockingManager.getWorkspace() != candidateComponent)) {
                                contourBoundsWidth = (candidateComponent.getWidth() * contourBoundsWidth) / (preferredWidth + contourBoundsWidth);
                            }
                            contourBoundsHeight = candidateComponent.getHeight();
                            contourBoundsX = 0;
                            contourBoundsY = 0;
                            break;
                        case 4:
                            contourBoundsWidth = candidate.getDockedWidth();

                            preferredWidth = candidateComponent.getPreferredSize().width;
                            if (preferredWidth != 0 && (_dockingManager == null || _dockingManager.getWorkspace() != candidateComponent)) {
                                contourBoundsWidth = (candidateComponent.getWidth() * contourBoundsWidth) / (preferredWidth + contourBoundsWidth);
                            }
                            contourBoundsHeight = candidateComponent.getHeight();
                            contourBoundsX = candidateComponent.getWidth() - contourBoundsWidth;
                            contourBoundsY = 0;
                            break;

                        // Side 16 tab-docks either onto the workspace, with no tab strip on the
                        // outline and the tab size read from a newly created frame container, or
                        // into the selected frame of a frame container. When neither drop applies
                        // it falls through to default and then to the floating check.
                        case 16:
                            DockingManager attachedDockingManager = getAttachedDockingManager();
                            if (attachedDockingManager == null) {
                                attachedDockingManager = getDockingManager();
                            }
                            if (attachedDockingManager.isTabDockAllowed() && attachedDockingManager.isEasyTabDock()
                                && candidateComponent instanceof Workspace && ((Workspace) candidateComponent).isAcceptDockableFrame() && ((Workspace) candidateComponent).getDockingManager().isDropAllowed(candidate, candidateComponent, side)) {
                                FrameContainer frameContainer = attachedDockingManager.createFrameContainer();

                                boolean visible = false; // if it is tab on Workspace, we don't put the tab on the contour
                                setTabHeight(frameContainer.getTabHeight());
                                setTabSide(frameContainer.getTabPlacement());
                                if (!isVisible()) {
                                    setVisible(true);
                                }
                                contourBounds = calculateTabContourBounds(visible, attachedDockingManager.getWorkspace());
                                setContourBounds(contourBounds);
                                setTabDocking(true);
                                setFloating(false);
                                LOGGER_OUTLINE.fine("tabDocking to Workspace");
                                return;
                            }
                            else if (attachedDockingManager.isTabDockAllowed() && attachedDockingManager.isEasyTabDock()
                                && candidateComponent instanceof FrameContainer && ((FrameContainer) candidateComponent).getSelectedFrame() != null
                                && ((FrameContainer) candidateComponent).getSelectedFrame().isTabDockAllowed()) {
                                DockableFrame holder = ((FrameContainer) candidateComponent).getSelectedFrame();
                                if (holder instanceof DockableFrame) {
                                    candidateFrame = (DockableFrame) holder;
                                    if (candidateFrame.getDockingManager().isDropAllowed(candidate, candidateFrame, 16)) {
                                        boolean visible = true;
                                        if (candidateFrame.getParent() != null && candidateFrame.getParent() instanceof FrameContainer) {
                                            if (!((FrameContainer) candidateFrame.getParent()).isTabShown()) {
                                                visible = false;
                                            }
                                        }
                                        setTabHeight(((FrameContainer) candidateFrame.getParent()).getTabHeight());
                                        setTabSide(((FrameContainer) candidateFrame.getParent()).getTabPlacement());
                                        if (!isVisible()) {
                                            setVisible(true);
                                        }
                                        contourBounds = calculateTabContourBounds(visible, candidateFrame);
                                        setContourBounds(contourBounds);
                                        setTabDocking(true);
                                        setFloating(false);
                                        LOGGER_OUTLINE.fine("tabDocking to DockableFrame " + candidateFrame.getKey());
                                        return;
                                    }
                                }
                            }

                        default:
                            break;
                    }

                    // A workspace or a frame that accepts the side drop shows the edge outline;
                    // otherwise no docking target is found and the code continues to the floating
                    // check.
                    if (side != 32 && side != 16) {
                        if (candidateComponent instanceof Workspace && ((Workspace) candidateComponent).getDockingManager().isDropAllowed(candidate, candidateComponent, side)) {
                            setAttachedSide(side);

                            if (!isVisible()) {
                                setVisible(true);
                            }
                            contourBounds = calculateContourBounds(new Rectangle(contourBoundsX, contourBoundsY, contourBoundsWidth, contourBoundsHeight), candidateComponent);
                            setContourBounds(contourBounds);
                            setTabDocking(false);
                            setFloating(false);
                            LOGGER_OUTLINE.fine("sideDocking to Workspace " + side);
                            return;
                        }
                        else if (candidateFrame != null && candidateFrame.getDockingManager().isDropAllowed(candidate, candidateFrame, side)) {
                            setAttachedSide(side);

                            if (!isVisible()) {
                                setVisible(true);
                            }
                            contourBounds = calculateContourBounds(new Rectangle(contourBoundsX, contourBoundsY, contourBoundsWidth, contourBoundsHeight), candidateComponent);
                            setContourBounds(contourBounds);
                            setTabDocking(false);
                            setFloating(false);
                            LOGGER_OUTLINE.fine("sideDocking to Workspace");
                            return;
                        }
                    }
                }
            }

            // if we cannot be docked either side or title area, let's check if we can be floated.
            setAttachedComponent(null);
            // FloatingContainer
            if (candidate.isFloatable() && getDockingManager().isFloatable() && (!getDockingManager().isPreserveStateOnDragging() || candidate.isFloated())) {
                Rectangle contourBounds = calculateContourBounds(new Rectangle(0, 0, unmaximizedBounds.width, unmaximizedBounds.height), currentMouseX, currentMouseY);
                // Keeps the floating outline inside the window: bounds are converted to the root
                // pane's coordinates, clamped to the layered pane and converted back. With a
                // layered pane 800 wide and an outline 300 wide at x 600, x becomes 500.
                if (_dockingManager.isWithinFrameBoundsOnDragging() && _dockingManager.getRootPaneContainer() != null) {
                    RootPaneContainer rootPaneContainer = _dockingManager.getRootPaneContainer();
                    Rectangle layeredPaneBounds = rootPaneContainer.getLayeredPane().getBounds();

                    if (getRelativeContainer() != _dockingManager.getRootPaneContainer()) {
                        contourBounds = SwingUtilities.convertRectangle(getRelativeContainer(), contourBounds, rootPaneContainer.getLayeredPane().getParent());
                    }
                    if (contourBounds.x < layeredPaneBounds.x) {
                        contourBounds.x = layeredPaneBounds.x;
                    }
                    if (contourBounds.y < layeredPaneBounds.y) {
                        contourBounds.y = layeredPaneBounds.y;
                    }
                    if (contourBounds.x > layeredPaneBounds.x + layeredPaneBounds.width - contourBounds.width) {
                        contourBounds.x = layeredPaneBounds.x + layeredPaneBounds.width - contourBounds.width;
                    }
                    if (contourBounds.y > layeredPaneBounds.y + layeredPaneBounds.height - contourBounds.height) {
                        contourBounds.y = layeredPaneBounds.y + layeredPaneBounds.height - contourBounds.height;
                    }
                    if (getRelativeContainer() != _dockingManager.getRootPaneContainer()) {
                        contourBounds = SwingUtilities.convertRectangle(rootPaneContainer.getLayeredPane().getParent(), contourBounds, getRelativeContainer());
                    }
                }
                if (!isVisible()) {
                    setVisible(true);
                }
                setTabDocking(false);
                setFloating(true);
                setContourBounds(contourBounds);
            }
            else {   // can't float
                // When the frame cannot float or dock, the contour is hidden but the floating flag
                // is still set, which gives the hidden-floating cursor in updateCursor.
                setVisible(false);
                setTabDocking(false);
                setFloating(true);
            }
        }
    }

    /**
     * Pauses the dragging of the frame. The contour is hidden and detached from its component.
     */
    public void pauseDragFrame() {
        setVisible(false);
        setAttachedComponent(null);
    }

    /**
     * Cancels the dragging of the frame.
     */
    public void cancelDragFrame() {
        setVisible(false);
        cleanup();
    }

    /**
     * Clean up the contour when it will be no longer used.
     */
    public void cleanup() {
        // Windows are disposed and their fields nulled, so a heavyweight mode needs setOutlineMode
        // or setDockingManager again before the contour can be shown later.
        if (isHeavyweight()) {
            _fullOutline.dispose();
            _fullOutline = null;
            _leftOutline.dispose();
            _leftOutline = null;
            _rightOutline.dispose();
            _rightOutline = null;
            _topOutline.dispose();
            _topOutline = null;
            _bottomOutline.dispose();
            _bottomOutline = null;
            _emptyContent.dispose();
            _emptyContent = null;
        }

        if (_dockingManager.isUseGlassPaneEnabled() && getGlassPane() != null) {
            DockingUtils.clearGlassPaneCursor(_dockingManager);
        }

        // Removing the contour from its layered pane ends the lightweight painting as well.
        hideOutline();
    }

    /**
     * Shows or hides the contour.
     *
     * @param visible whether it should be visible or not.
     */
    public void setVisible(boolean visible) {
        // In heavyweight modes hiding also hides the outline windows and the mouse window; showing
        // leaves them to setBounds.
        super.setVisible(visible);
        // updateCursor runs after the visibility change so the cursor choice reads the new state
        // from isVisible.
        updateCursor();

        if (!visible && isHeavyweight()) {
            _fullOutline.setVisible(false);
            _leftOutline.setVisible(false);
            _rightOutline.setVisible(false);
            _topOutline.setVisible(false);
            _bottomOutline.setVisible(false);
            _emptyContent.setVisible(false);
        }
    }

    /**
     * Tests whether the contour is visible or not.
     *
     * @return whether the contour is visible or not.
     */
    public boolean isVisible() {
        // Counts as visible when this component or any of the full or edge windows is; the Content
        // window is not included, and the null checks let it run after cleanup has nulled the
        // windows.
        return super.isVisible() || isHeavyweight() && ((_fullOutline != null && _fullOutline.isVisible())
            || (_topOutline != null && _topOutline.isVisible())
            || (_bottomOutline != null && _bottomOutline.isVisible())
            || (_leftOutline != null && _leftOutline.isVisible())
            || (_rightOutline != null && _rightOutline.isVisible()));
    }

    /**
     * Gets the current outline mode.
     *
     * @return the outline mode.
     */
    public int getOutlineMode() {
        return _outlineMode;
    }

    /**
     * Sets the outline mode.
     *
     * @param outlineMode mode
     */
    public void setOutlineMode(int outlineMode) {
        _outlineMode = outlineMode;
        // Switching to a heavyweight mode creates a fresh set of unowned windows; checkParent then
        // adjusts the owners when it runs.
        if (isHeavyweight()) {
            initOutline();
        }
    }

    /**
     * Gets the current glass pane.
     *
     * @return the glass pane.
     */
    public Component getGlassPane() {
        return _glassPane;
    }

    /**
     * Sets the glass pane.
     *
     * @param glassPane glass pane
     */
    public void setGlassPane(Component glassPane) {
        _glassPane = glassPane;
    }

    public boolean isChangeCursor() {
        return _changeCursor;
    }

    /**
     * Set this property as true if you want to change the cursor while the contour is being moved.
     *
     * @param changeCursor true if you want to change the cursor.
     */
    public void setChangeCursor(boolean changeCursor) {
        _changeCursor = changeCursor;
    }

    /**
     * Set relative position.
     *
     * @param x x
     * @param y y
     */
    public void setRelativeXY(double x, double y) {
        _relativeX = x;
        _relativeY = y;
    }

    /**
     * Set the root pane container.
     *
     * @param rootPaneContainer root pane container
     */
    public void setRootPaneContainer(RootPaneContainer rootPaneContainer) {
        _rootPaneContainer = rootPaneContainer;

        // The container must be non-null. The contour goes onto the drag layer of its layered
        // pane, which becomes the relative container, so all bounds from now on are in that
        // layered pane's coordinates.
        _activeLayerPane = getRootPaneContainer().getLayeredPane();
        _relativeContainer = _activeLayerPane;
        _glassPane = getRootPaneContainer().getGlassPane();
        _activeLayerPane.add(this, JLayeredPane.DRAG_LAYER);
    }

    private RootPaneContainer getRootPaneContainer() {
        return _rootPaneContainer;
    }

    private Component getRootPaneContainerAsComponent() {
        return (Component) getRootPaneContainer();
    }

    /**
     * Calculate contour bounds based on the real mouse position and return it back to use.
     *
     * @param draggedBounds draggedBounds
     * @param mouseX        mouseX
     * @param mouseY        mouseY
     * @return New bounds
     */
    public Rectangle calculateContourBounds(Rectangle draggedBounds, int mouseX, int mouseY) {
        // Places the dragged rectangle so the mouse keeps its grab fraction, then converts it to
        // the relative container. With width 300, a fraction of 0.25 and the mouse at x 500, x
        // becomes 500 - 75 = 425 and _currentMouseX becomes 75. The passed rectangle is modified
        // in place.
        draggedBounds.x = mouseX - (int) (draggedBounds.getWidth() * _relativeX);
        draggedBounds.y = mouseY - (int) (draggedBounds.getHeight() * _relativeY);

        Rectangle contourBounds = SwingUtilities.convertRectangle(getRootPaneContainerAsComponent(), draggedBounds, getRelativeContainer());
        _currentMouseX = (int) (contourBounds.width * _relativeX);
        _currentMouseY = (int) (contourBounds.height * _relativeY);
        return contourBounds;
    }

    /**
     * Converts bounds from the coordinates of a component to the coordinates of the relative container.
     *
     * @param contourBounds contourBounds
     * @param component     component
     * @return new bounds.
     */
    public Rectangle calculateContourBounds(Rectangle contourBounds, Component component) {
        return SwingUtilities.convertRectangle(component, contourBounds, getRelativeContainer());
    }

    /**
     * Gets the contour bounds.
     *
     * @return contour bounds.
     */
    public Rectangle getContourBounds() {
        return getBounds();
    }

    /**
     * Sets the contour bounds.
     *
     * @param contourBounds contour bounds.
     */
    public void setContourBounds(Rectangle contourBounds) {
        // Rectangle bounds pass through the overridden int setBounds, so the heavyweight, ghost
        // and peerless handling applies here too.
        setBounds(contourBounds);
    }

    public int getSensitiveAreaSize() {
        return _sensitiveAreaSize;
    }

    public void setSensitiveAreaSize(int sensitiveAreaSize) {
        _sensitiveAreaSize = sensitiveAreaSize;
    }

    public int getOutsideSensitiveAreaSize() {
        return _outsideSensitiveAreaSize;
    }

    public void setOutsideSensitiveAreaSize(int outsideSensitiveAreaSize) {
        _outsideSensitiveAreaSize = outsideSensitiveAreaSize;
    }

    /**
     * Gets the associated DockingManager object.
     *
     * @return the DockingManager.
     */
    public DockingManager getDockingManager() {
        return _dockingManager;
    }

    /**
     * Sets the associated DockingManager object.
     *
     * @param dockingManager dockingManager.
     */
    public void setDockingManager(DockingManager dockingManager) {
        _dockingManager = dockingManager;

        // The manager field is assigned first because setAllowDocking calls updateCursor, which
        // reads it. The root pane container is set before checkParent, which needs it to choose
        // the windows' owners.
        setAllowDocking(_dockingManager.isAutoDockingAsDefault());
        setOutlineMode(_dockingManager.getOutlineMode());
        setSensitiveAreaSize(_dockingManager.getSensitiveAreaSize());
        setOutsideSensitiveAreaSize(_dockingManager.getOutsideSensitiveAreaSize());
        setRootPaneContainer(_dockingManager.getRootPaneContainer());
        checkParent();
    }

    /**
     * Gets the layered pane the contour is currently added to.
     *
     * @return active layered pane
     */
    public JLayeredPane getLayeredPane() {
        return _activeLayerPane;
    }

    /**
     * Grows the target's bounds by the tab height on the tab side when the tab strip is visible,
     * then converts them to the relative container. For a 300 by 200 frame, a tab height of 22 and
     * TOP, the rectangle is 0, -22, 300, 222; BOTTOM and unknown sides grow the height downward,
     * RIGHT grows the width.
     */
    private Rectangle calculateTabContourBounds(boolean visible, Component component) {
        Rectangle contourBounds;
        switch (getTabSide()) {
            case SwingConstants.TOP:
                contourBounds = calculateContourBounds(new Rectangle(0, visible ? -getTabHeight() : 0, component.getBounds().width, component.getBounds().height + (visible ? getTabHeight() : 0)), component);
                break;
            case SwingConstants.LEFT:
                contourBounds = calculateContourBounds(new Rectangle(visible ? -getTabHeight() : 0, 0, component.getBounds().width + (visible ? getTabHeight() : 0), component.getBounds().height), component);
                break;
            case SwingConstants.RIGHT:
                contourBounds = calculateContourBounds(new Rectangle(0, 0, component.getBounds().width + (visible ? getTabHeight() : 0), component.getBounds().height), component);
                break;
            default:
                contourBounds = calculateContourBounds(new Rectangle(0, 0, component.getBounds().width, component.getBounds().height + (visible ? getTabHeight() : 0)), component);
                break;
        }
        return contourBounds;
    }

    private void hideOutline() {
        _activeLayerPane.remove(this);
    }

    /**
     * A null or non-showing pane is ignored. The old pane is repainted so the outline left on it
     * disappears, and the relative container follows the new pane so later bounds use its
     * coordinates. Nothing moves while no pane is active yet.
     */
    private void showOutline(JLayeredPane newLayerPaneToAttach) {
        if (newLayerPaneToAttach == null || !newLayerPaneToAttach.isShowing()) {
            return;
        }
        // move the contour to the new layered pane
        if (_activeLayerPane != null && _activeLayerPane != newLayerPaneToAttach) {
            _activeLayerPane.repaint();
            _activeLayerPane = newLayerPaneToAttach;
            _activeLayerPane.add(this, JLayeredPane.DRAG_LAYER);
            setRelativeContainer(_activeLayerPane);
        }
    }


    /**
     * A window painter for full mode.
     */
    class OutlineHW extends JWindow {
        public OutlineHW() {
            initialize();
        }

        public OutlineHW(Window owner) {
            super(owner);
            initialize();
        }

        /**
         * Opacity comes from "Contour.opacity": a Double is converted to float and any other type
         * apart from Float falls back to 0.75. The window background is the line color, and the
         * content pane takes "Contour.background" when that default exists.
         */
        private void initialize() {
            setVisible(false);
            Object value = UIManager.getDefaults().get("Contour.opacity");
            if (value instanceof Double) {
                value = ((Double) value).floatValue();
            }
            else if (!(value instanceof Float)) {
                value = 0.75f;
            }
            JideSwingUtilities.setWindowOpacity(this, (Float) value);
            setBackground(_lineColor);
            Color background = UIDefaultsLookup.getColor("Contour.background");
            if (background != null)
                getContentPane().setBackground(background);
        }

        /**
         * Paints the outline on top of the window content; paintOutline uses the window's own 0, 0
         * origin in modes 4 and 5.
         */
        public void paint(Graphics g) {
            super.paint(g);
            paintOutline(g, false);
        }

    }

    /**
     * A window painting one side of the outline.
     */
    class Outline extends JWindow {
        public Outline() {
            setVisible(false);
            setBackground(_lineColor);
        }

        public Outline(Window owner) {
            super(owner);
            setVisible(false);
            setBackground(_lineColor);
        }

        /**
         * Each edge window is one bar of the outline, so it fills its whole area with the line
         * color.
         */
        public void paint(Graphics g) {
            Color oldColor = g.getColor();
            g.setColor(_lineColor);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(oldColor);
        }
    }

    /**
     * A nearly transparent window placed under the mouse.
     */
    private class Content extends JWindow {
        /**
         * A 2 by 2 window that arrangeOutline centers on the mouse at 0.1 opacity, shown and
         * hidden together with the edge windows.
         */
        public Content() {
            setVisible(false);
            JideSwingUtilities.setWindowOpacity(this, 0.1f);
        }

        public Content(Window owner) {
            super(owner);
            setVisible(false);
            JideSwingUtilities.setWindowOpacity(this, 0.1f);
        }
    }

}
