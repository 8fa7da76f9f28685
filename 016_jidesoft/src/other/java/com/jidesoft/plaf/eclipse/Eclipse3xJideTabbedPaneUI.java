/*
 * Lays out and paints a JideTabbedPane in a style where the selected tab has a stepped leading
 * corner and a long diagonal slope running past its trailing edge; tab shapes other than 7 fall
 * through to the inherited delegate, because every painting override first compares getTabShape()
 * with 7. During a paint, paintTabAreaFill paints the background and the tabs, paintTabShape fills
 * each selected tab and paintTabBorderLines outlines each tab. paintTabAreaBorder then finds the
 * content rectangle, may scroll or widen the tab viewport so the selected tab's slope stays in
 * view, and calls the side-specific border painter to leave a gap at that tab. State inherited
 * from the parent delegate, such as _rects, _tabRuns, _closeButtons and _tabScroller, is read
 * throughout, and layoutTabComponents recalculates it first when the pane is not valid. UI default
 * keys come from decodeString, which decodes entries of a table built by the static initializer
 * and caches each result.
 */
package com.jidesoft.plaf.eclipse;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.plaf.vsnet.VsnetJideTabbedPaneUI;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.View;

/**
 * The Eclipse 3.x style UI delegate for {@link JideTabbedPane}.
 */
public class Eclipse3xJideTabbedPaneUI extends VsnetJideTabbedPaneUI {

    /**
     * Read from UI defaults in installDefaults together with the three fields below, so all four
     * hold the values from the most recent installation of defaults.
     */
    protected int tabPadding;
    /**
     * Spacing added after the close button when layoutTabLabel folds that button into the icon
     * rectangle of an unselected tab in resize mode 4.
     */
    protected int tabGap;
    /**
     * Offset from a tab's left edge to its icon in TOP and BOTTOM placements; layoutTabLabel and
     * getTabContentBounds both use it, so the painted title and the reported content bounds start
     * at the same x.
     */
    protected int tabInsetX;
    /**
     * Offset from a tab's top edge to its icon in LEFT and RIGHT placements, shared by
     * layoutTabLabel and getTabContentBounds in the same way as tabInsetX.
     */
    protected int tabInsetY;

    /**
     * UIManager calls this static factory by reflection; a new delegate is returned for each
     * component because the instance keeps per-pane fields such as the values read in
     * installDefaults.
     */
    public static ComponentUI createUI(JComponent c) {
        return new Eclipse3xJideTabbedPaneUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Assigned after super.installUI returns, so this value replaces whatever the inherited
        // installation left in the field.
        this._tabSizeExtension = 12;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // The border and the four sizes below are looked up with keys returned by decodeString;
        // repeated calls with the same arguments return the string cached on the first decode.
        LookAndFeel.installBorder(_tabPane, decodeString(-13274, 26724));
        // UIDefaultsLookup.getInt supplies each size; because this runs every time defaults are
        // installed, a look and feel change picks up new values.
        tabPadding = UIDefaultsLookup.getInt(decodeString(-13280, 20241));
        tabGap = UIDefaultsLookup.getInt(decodeString(-13273, 28160));
        tabInsetX = UIDefaultsLookup.getInt(decodeString(-13276, -15166));
        tabInsetY = UIDefaultsLookup.getInt(decodeString(-13277, -28786));
    }


    @Override
    public void paintBackground(Graphics g, Component c) {
        // Only tab shape 7 gets the flat fill below; every other shape keeps the inherited
        // background painting.
        if (getTabShape() == 7) {
            // A pane that is not opaque paints no background here, so whatever lies behind it
            // stays visible.
            if (!_tabPane.isOpaque())
                return;
            // The filled area is the component's size grown to cover the leading and trailing
            // components when they are visible and larger. For a 200x30 pane with a visible 40x36
            // leading component, height becomes 36 and the fill covers 200x36.
            int width = c.getWidth();
            int height = c.getHeight();
            if (isTabLeadingComponentVisible()) {
                if (height < _tabLeadingComponent.getSize().height) {
                    height = _tabLeadingComponent.getSize().height;
                }
                if (width < _tabLeadingComponent.getSize().width) {
                    width = _tabLeadingComponent.getSize().width;
                }
            }
            if (isTabTrailingComponentVisible()) {
                if (height < _tabTrailingComponent.getSize().height) {
                    height = _tabTrailingComponent.getSize().height;
                }
                if (width < _tabTrailingComponent.getSize().width) {
                    width = _tabTrailingComponent.getSize().width;
                }
            }

            // The fill uses _tabBackground rather than _background, which paintTabAreaFill uses
            // for the clip area behind the tabs.
            g.setColor(_tabBackground);
            g.fillRect(0, 0, width, height);
        }
        else super.paintBackground(g, c);
    }

    @Override
    protected void layoutTabComponents() {
        // Close-button bounds are taken from _rects, so an invalid pane first has its layout info
        // recalculated to bring the tab rectangles up to date before any button is placed.
        if (!_tabPane.isValid()) {
            ((BasicJideTabbedPaneUI.TabbedPaneLayout) _tabPane.getLayout()).calculateLayoutInfo();
        }
        // Buttons are positioned only with the scrolling tab layout and only when close buttons
        // are shown on the tabs themselves; in every other case the method stops after the layout
        // refresh.
        if (!scrollableTabLayoutEnabled()) {
            return;
        }
        if (!isShowCloseButton()) {
            return;
        }
        if (!isShowCloseButtonOnTab()) {
            return;
        }
        // Each button is either collapsed to zero bounds, which hides it while keeping it in the
        // container, or placed inside its own tab's rectangle.
        for (int i = 0; i < _closeButtons.length; i++) {
            // With close buttons only on the selected tab, every other tab's button is collapsed;
            // otherwise a button whose index has no entry in _rects yet is collapsed.
            if (_tabPane.isShowCloseButtonOnSelectedTab()) {
                if (i != _tabPane.getSelectedIndex()) {
                    _closeButtons[i].setBounds(0, 0, 0, 0);
                    continue;
                }
            }
            else {
                if (i >= _rects.length) {
                    _closeButtons[i].setBounds(0, 0, 0, 0);
                    continue;
                }
            }
            // A tab that reports it cannot be closed gets a collapsed button even when every
            // earlier condition allowed one.
            if (!_tabPane.isTabClosableAt(i)) {
                _closeButtons[i].setBounds(0, 0, 0, 0);
                continue;
            }

            // The tab rectangle and the button's preferred size are the only inputs to the
            // position computed below.
            Rectangle tabRect = _rects[i];

            Dimension size = _closeButtons[i].getPreferredSize();
            Rectangle newRect;
            // Trailing alignment in a left-to-right TOP or BOTTOM placement puts the button 16
            // pixels in from the tab's right edge and centres it vertically; the shift applies
            // after the subtraction because >> binds more loosely than minus. For a tab at x 100
            // with width 120 and height 24 and a 15x15 button, x is 100 + 120 - 15 - 16 = 189 and
            // y is tabRect.y + 4.
            if (_closeButtonAlignment == SwingUtilities.TRAILING) {
                if (_tabPane.getTabPlacement() == JTabbedPane.TOP || _tabPane.getTabPlacement() == JTabbedPane.BOTTOM) {
                    if (_tabPane.getComponentOrientation().isLeftToRight()) {
                        newRect = new Rectangle(tabRect.x + tabRect.width - size.width - 16, tabRect.y + (tabRect.height - size.height >> 1), size.width, size.height);
                    }
                    else {
                        // Right-to-left swaps which side counts as trailing, so here the button
                        // sits 4 pixels in from the tab's left edge.
                        newRect = new Rectangle(tabRect.x + 4, tabRect.height - size.height >> 1, size.width, size.height);
                    }
                }
                else if (_tabPane.getTabPlacement() == JTabbedPane.LEFT) {
                    newRect = new Rectangle(tabRect.x + (tabRect.width - size.width >> 1), tabRect.y + tabRect.height - size.height - 16, size.width, size.height);
                }
                else {
                    newRect = new Rectangle(tabRect.x + (tabRect.width - size.width >> 1), tabRect.y + tabRect.height - size.height - 16, size.width, size.height);
                }
            }
            else {
                // Leading alignment places the button 4 pixels in from the tab's left edge by
                // default; a right-to-left TOP or BOTTOM placement instead moves it to the spot 16
                // pixels in from the right edge.
                newRect = new Rectangle(tabRect.x + 4, tabRect.height - size.height >> 1, size.width, size.height);
                boolean leftToRight = _tabPane.getComponentOrientation().isLeftToRight();
                if (!leftToRight
                        && (_tabPane.getTabPlacement() == JTabbedPane.TOP
                        || _tabPane.getTabPlacement() == JTabbedPane.BOTTOM)) {
                    newRect = new Rectangle(tabRect.x + tabRect.width - size.width - 16, tabRect.y + (tabRect.height - size.height >> 1), size.width, size.height);
                }
            }
            // The button is given its tab index on every layout pass, so after tabs are inserted
            // or removed the index it holds matches the tab it currently sits on.
            if (_closeButtons[i] instanceof JideTabbedPane.NoFocusButton) {
                ((JideTabbedPane.NoFocusButton) _closeButtons[i]).setIndex(i);
            }
            // Despite its name, changed is true when the bounds are already equal, so setBounds
            // runs only when the position actually moves.
            boolean changed = newRect.equals(_closeButtons[i].getBounds());
            if (!changed) {
                _closeButtons[i].setBounds(newRect);
            }
            // The selected tab's button takes _selectedColor when one is set and otherwise the
            // tab's own background; every other button uses its tab's background.
            if (i == _tabPane.getSelectedIndex()) {
                _closeButtons[i].setBackground(_selectedColor == null ? _tabPane.getBackgroundAt(i) : _selectedColor);
            }
            else {
                _closeButtons[i].setBackground(_tabPane.getBackgroundAt(i));
            }
        }
    }

    @Override
    protected void paintTabAreaFill(Graphics g, int tabPlacement, int selectedIndex, Component tabContainer) {
        // Shapes other than 7 use the inherited fill for the whole tab area.
        if (getTabShape() != 7) {
            super.paintTabAreaFill(g, tabPlacement, selectedIndex, tabContainer);
            return;
        }
        int tabCount = _tabPane.getTabCount();

        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();

        // Work is limited to the clip: the opaque fill covers only the clip bounds, and a tab is
        // painted only when its rectangle intersects them.
        Rectangle clipRect = g.getClipBounds();
        // The viewport's view rectangle, read before any tab is painted, anchors the corner pixels
        // drawn at the end of the method.
        Rectangle viewport = _tabScroller.viewport.getViewRect();
        if (_tabPane.isOpaque()) {
            g.setColor(_background);
            g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        }

        // Paint the tabs of every run, starting with the last run
        for (int i = _runCount - 1; i >= 0; i--) {
            // Run i spans from its start index to one before the next run's start; for the last
            // run the next index wraps to _tabRuns[0], and when that entry is 0 the end becomes
            // tabCount - 1. With 10 tabs and runs starting at 0, 4 and 7, the loop paints tabs 7
            // to 9, then 4 to 6, then 0 to 3.
            int start = _tabRuns[i];
            int next = _tabRuns[(i == (_runCount - 1)) ? 0 : i + 1];
            int end = (next != 0) ? next - 1 : tabCount - 1;
            for (int j = start; j <= end; j++) {
                if (_rects[j].intersects(clipRect)) {
                    paintTab(g, tabPlacement, _rects, j, iconRect, textRect);
                }
            }
        }

        // Paint the selected tab again if it is in the first run
        if (selectedIndex >= 0) {
            // Painting it a second time puts the selected tab, whose filled slope reaches past its
            // own rectangle, on top of the tabs already painted beside it.
            if (getRunForTab(tabCount, selectedIndex) == 0) {
                if (_rects[selectedIndex].intersects(clipRect)) {
                    paintTab(g, tabPlacement, _rects, selectedIndex, iconRect, textRect);
                }
            }
        }

        // Corner pixels are drawn only for an opaque pane. In _borderColor a stepped corner of 2,
        // 1, 1 and 2 pixels is drawn at the viewport's leading end unless a leading component
        // occupies it, and at the trailing end when isTrailingAreaEmpty reports nothing there; the
        // 3-2-1 pixel triangle then painted in _background rounds off the leading corner.
        if (_tabPane.isOpaque()) {
            g.setColor(_borderColor);
            int selectedPlacement = tabPlacement;
            switch (selectedPlacement) {
                // For LEFT the strip runs down the viewport's left side, with the leading corner
                // at the top and the trailing corner at the bottom.
                case JTabbedPane.LEFT:
                    if (!isTabLeadingComponentVisible()) {
                        g.fillRect(viewport.x, viewport.y + 3, 1, 2);
                        g.fillRect(viewport.x + 1, viewport.y + 2, 1, 1);
                        g.fillRect(viewport.x + 2, viewport.y + 1, 1, 1);
                        g.fillRect(viewport.x + 3, viewport.y, 2, 1);
                    }
                    if (isTrailingAreaEmpty()) {
                        g.fillRect(viewport.x + 3, viewport.y + viewport.height - 1, 2, 1);
                        g.fillRect(viewport.x + 2, viewport.y + viewport.height - 2, 1, 1);
                        g.fillRect(viewport.x + 1, viewport.y + viewport.height - 3, 1, 1);
                        g.fillRect(viewport.x, viewport.y + viewport.height - 5, 1, 2);
                    }
                    // The _background triangle covers the outermost pixels at the top-left,
                    // outside the stepped line just drawn.
                    g.setColor(_background);
                    g.fillRect(viewport.x, viewport.y, 3, 1);
                    g.fillRect(viewport.x, viewport.y + 1, 2, 1);
                    g.fillRect(viewport.x, viewport.y + 2, 1, 1);
                    break;
                // For BOTTOM both corners sit on the viewport's bottom row, the leading one at the
                // left and the trailing one at the right, and the triangle clears the bottom-left
                // pixels.
                case JTabbedPane.BOTTOM:
                    if (!isTabLeadingComponentVisible()) {
                        g.fillRect(viewport.x + 3, viewport.y + viewport.height - 1, 2, 1);
                        g.fillRect(viewport.x + 2, viewport.y + viewport.height - 2, 1, 1);
                        g.fillRect(viewport.x + 1, viewport.y + viewport.height - 3, 1, 1);
                        g.fillRect(viewport.x, viewport.y + viewport.height - 5, 1, 2);
                    }
                    if (isTrailingAreaEmpty()) {
                        g.fillRect(viewport.x + viewport.width - 5, viewport.y + viewport.height - 1, 2, 1);
                        g.fillRect(viewport.x + viewport.width - 3, viewport.y + viewport.height - 2, 1, 1);
                        g.fillRect(viewport.x + viewport.width - 2, viewport.y + viewport.height - 3, 1, 1);
                        g.fillRect(viewport.x + viewport.width - 1, viewport.y + viewport.height - 5, 1, 2);
                    }
                    g.setColor(_background);
                    g.fillRect(viewport.x, viewport.y + viewport.height - 1, 3, 1);
                    g.fillRect(viewport.x, viewport.y + viewport.height - 2, 2, 1);
                    g.fillRect(viewport.x, viewport.y + viewport.height - 3, 1, 1);
                    break;
                // RIGHT mirrors LEFT along the viewport's right column, clearing the top-right
                // pixels.
                case JTabbedPane.RIGHT:
                    if (!isTabLeadingComponentVisible()) {
                        g.fillRect(viewport.x + viewport.width - 5, viewport.y, 2, 1);
                        g.fillRect(viewport.x + viewport.width - 3, viewport.y + 1, 1, 1);
                        g.fillRect(viewport.x + viewport.width - 2, viewport.y + 2, 1, 1);
                        g.fillRect(viewport.x + viewport.width - 1, viewport.y + 3, 1, 2);
                    }
                    if (isTrailingAreaEmpty()) {
                        g.fillRect(viewport.x + viewport.width - 5, viewport.y + viewport.height - 1, 2, 1);
                        g.fillRect(viewport.x + viewport.width - 3, viewport.y + viewport.height - 2, 1, 1);
                        g.fillRect(viewport.x + viewport.width - 2, viewport.y + viewport.height - 3, 1, 1);
                        g.fillRect(viewport.x + viewport.width - 1, viewport.y + viewport.height - 5, 1, 2);
                    }
                    g.setColor(_background);
                    g.fillRect(viewport.x + viewport.width - 3, viewport.y, 3, 1);
                    g.fillRect(viewport.x + viewport.width - 2, viewport.y + 1, 2, 1);
                    g.fillRect(viewport.x + viewport.width - 1, viewport.y + 2, 1, 1);
                    break;
                // TOP, and any placement value not matched above, uses the viewport's top row with
                // the leading corner at the left and the trailing corner at the right.
                case JTabbedPane.TOP:
                default:
                    if (!isTabLeadingComponentVisible()) {
                        g.fillRect(viewport.x + 3, viewport.y, 2, 1);
                        g.fillRect(viewport.x + 2, viewport.y + 1, 1, 1);
                        g.fillRect(viewport.x + 1, viewport.y + 2, 1, 1);
                        g.fillRect(viewport.x, viewport.y + 3, 1, 2);
                    }
                    if (isTrailingAreaEmpty()) {
                        g.fillRect(viewport.x + viewport.width - 5, viewport.y, 2, 1);
                        g.fillRect(viewport.x + viewport.width - 3, viewport.y + 1, 1, 1);
                        g.fillRect(viewport.x + viewport.width - 2, viewport.y + 2, 1, 1);
                        g.fillRect(viewport.x + viewport.width - 1, viewport.y + 3, 1, 2);
                    }
                    g.setColor(_background);
                    g.fillRect(viewport.x, viewport.y, 3, 1);
                    g.fillRect(viewport.x, viewport.y + 1, 2, 1);
                    g.fillRect(viewport.x, viewport.y + 2, 1, 1);
                    break;
            }
        }
    }

    // true when neither a scroll button, the close button nor the trailing component is visible
    private boolean isTrailingAreaEmpty() {
        if (_tabScroller.scrollForwardButton.isVisible()) {
            return false;
        }
        if (_tabScroller.scrollBackwardButton.isVisible()) {
            return false;
        }
        if (_tabScroller.closeButton.isVisible()) {
            return false;
        }

        // This test is reached only when all three scroller buttons are hidden, so the trailing
        // component alone decides the result from here.
        if (!isTabTrailingComponentVisible()) {
            return true;
        }
        return false;
    }

    @Override
    protected void layoutTabLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon,
                                  Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
        // Origins are reset before layoutCompoundLabel, which fills in the rectangles; the
        // positions it chooses are then partly overwritten below.
        iconRect.y = 0;
        iconRect.x = 0;
        textRect.y = 0;
        textRect.x = 0;

        // When the tab has a text view, it is put on the pane as a client property, under a key
        // from decodeString, only for the duration of the layout call; the property is set to null
        // right after.
        View v = getTextViewForTab(tabIndex);

        if (v != null) {
            _tabPane.putClientProperty(decodeString(-13279, -5446), v);
        }
        // All alignments are CENTER with the text TRAILING the icon, so the label is first laid
        // out centred in tabRect and then pinned towards the tab's start by the assignments below.
        SwingUtilities.layoutCompoundLabel(_tabPane,
                metrics, title, icon,
                SwingUtilities.CENTER,
                SwingUtilities.CENTER,
                SwingUtilities.CENTER,
                SwingUtilities.TRAILING,
                tabRect,
                iconRect,
                textRect,
                _textIconGap);

        _tabPane.putClientProperty(decodeString(-13269, 3019), null);

        // TOP and BOTTOM placements put the icon tabInsetX in from the tab's left edge and the
        // text right after it plus _textIconGap, or _textInset in from the edge when there is no
        // icon.
        if (tabPlacement == JTabbedPane.TOP || tabPlacement == JTabbedPane.BOTTOM) {
            iconRect.x = tabRect.x + tabInsetX;
            textRect.x = (icon != null) ? iconRect.x + iconRect.width + _textIconGap : tabRect.x + _textInset;
            // The icon width is capped to the tab width minus _contentMargin, and the text takes
            // what remains. With tab width 100, _contentMargin 10, a 16-pixel icon and
            // _textIconGap 4, the text gets 100 - 10 - 16 - 4 = 70 pixels; without an icon
            // _noIconMargin replaces the gap.
            iconRect.width = Math.min(iconRect.width, tabRect.width - _contentMargin);
            textRect.width = tabRect.width - _contentMargin - iconRect.width - (icon != null ? _textIconGap : _noIconMargin);
            // Resize modes 2 and 3 take 10 more pixels from the text and then, when close buttons
            // are on the tabs, the button's preferred width; with buttons only on the selected
            // tab, only the selected tab loses that width.
            if (getTabResizeMode() == 2 || _tabPane.getTabResizeMode() == 3) {
                textRect.width -= 10;
                // Returning here leaves the rectangles as already set and skips the close-button
                // reduction.
                if (!isShowCloseButton() || !isShowCloseButtonOnTab()) {
                    return;
                }
                // leave room for the close button
                if (_tabPane.isShowCloseButtonOnSelectedTab()) {
                    if (isSelected) {
                        textRect.width -= _closeButtons[tabIndex].getPreferredSize().width;
                    }
                }
                else {
                    textRect.width -= _closeButtons[tabIndex].getPreferredSize().width;
                }
            }
            else if (getTabResizeMode() == 4 && isShowCloseButton() && isShowCloseButtonOnTab()
                    && !_tabPane.isShowCloseButtonOnSelectedTab() && !isSelected) {
                iconRect.width += (_closeButtons[tabIndex].getPreferredSize().width + tabGap);
                textRect.width = 0;
            }
        } else {
            // LEFT and RIGHT placements do the same along y: the icon starts tabInsetY below the
            // tab's top and the text follows below it or starts _textInset down when there is no
            // icon.
            iconRect.y = tabRect.y + tabInsetY;
            textRect.y = (icon != null) ? iconRect.y + iconRect.height + _textIconGap : tabRect.y + _textInset;
            // Both rectangles sit 3 pixels in from the tab's left edge, because icon and text are
            // stacked rather than placed side by side.
            iconRect.x = tabRect.x + 3;
            textRect.x = tabRect.x + 3;
            // The text width is the tab width minus _textMargin, independent of the icon; the
            // height takes the icon and gap reductions instead.
            textRect.width = tabRect.width - _textMargin;
            textRect.height = tabRect.height - _contentMargin - iconRect.height - (icon != null ? _textIconGap : _noIconMargin);
            // The same reductions as the horizontal branch, applied to textRect.height and to the
            // close button's preferred height.
            if (getTabResizeMode() == 2 || _tabPane.getTabResizeMode() == 3) {
                textRect.height -= 10;
                if (!isShowCloseButton() || !isShowCloseButtonOnTab()) {
                    return;
                }
                // leave room for the close button
                if (_tabPane.isShowCloseButtonOnSelectedTab()) {
                    if (isSelected) {
                        textRect.height -= _closeButtons[tabIndex].getPreferredSize().height;
                    }
                }
                else {
                    textRect.height -= _closeButtons[tabIndex].getPreferredSize().height;
                }
            }
            else if (getTabResizeMode() == 4 && isShowCloseButton() && isShowCloseButtonOnTab()
                    && !_tabPane.isShowCloseButtonOnSelectedTab() && !isSelected) {
                iconRect.height += (_closeButtons[tabIndex].getPreferredSize().height + tabGap);
                textRect.height = 0;
            }
        }
    }

    @Override
    protected void paintTabBorderLines(Graphics g, int tabPlacement, int tabIndex,
                                       int x1, int y1, int x2, int y2, boolean isSelected) {

        // Shapes other than 7 use the inherited border lines.
        if (getTabShape() != 7) {
            super.paintTabBorderLines(g, tabPlacement, tabIndex, x1, y1, x2, y2, isSelected);
            return;
        }
        g.setColor(_shadow);
        // Orientation only changes the separators of unselected tabs in TOP and BOTTOM placements,
        // where right-to-left swaps which edge gets the line.
        boolean isLeftToRight = _tabPane.getComponentOrientation().isLeftToRight();

        // The local named selectedIndex holds this tab's own index; it is compared with the pane's
        // selection below to choose which edge gets the separator.
        int selectedIndex = tabIndex;
        switch (tabPlacement) {
            case JTabbedPane.LEFT:
                // Without a leading component the outline starts one pixel earlier along the
                // strip.
                if (!isTabLeadingComponentVisible()) {
                    y1--;
                }
                // The selected tab's outline: the top edge, a stepped corner at the top-left, the
                // left edge whose long middle stretch is drawn only when isTabEdgeVisible allows
                // it, a curve, then a diagonal running down-right for x2 - 10 pixels and a second
                // curve that meets the right side x2 - 10 pixels below the tab's bottom.
                if (isSelected) {
                    g.setColor(_borderColor);
                    g.drawLine(x1 + 5, y1, x1 + x2 - 1, y1);
                    g.drawLine(x1 + 4, y1 + 1, x1 + 3, y1 + 1);
                    g.drawLine(x1 + 2, y1 + 2, x1 + 2, y1 + 2);
                    g.drawLine(x1 + 1, y1 + 3, x1 + 1, y1 + 3);
                    g.drawLine(x1, y1 + 4, x1, y1 + 5);
                    if (isTabEdgeVisible(tabPlacement)) {
                        g.drawLine(x1, y1 + 5, x1, y1 + y2 - 21);
                    }
                    g.drawLine(x1, y1 + y2 - 21, x1, y1 + y2 - 19);
                    g.drawLine(x1 + 1, y1 + y2 - 18, x1 + 1, y1 + y2 - 16);
                    g.drawLine(x1 + 2, y1 + y2 - 15, x1 + 2, y1 + y2 - 14);
                    g.drawLine(x1 + 3, y1 + y2 - 13, x1 + 3, y1 + y2 - 13);
                    g.drawLine(x1 + 4, y1 + y2 - 12, x1 + 4, y1 + y2 - 11);

                    // One pixel per step moves one column right and one row down, giving a
                    // 45-degree slope from (x1 + 5, y1 + y2 - 10) to (x1 + x2 - 6, y1 + y2 + x2 -
                    // 21).
                    int i = 0;
                    while (i < x2 - 10) {
                        g.drawLine(x1 + 5 + i, y1 + y2 - 10 + i, x1 + 5 + i, y1 + y2 - 10 + i);
                        i++;
                    }
                    g.drawLine(x1 + x2 - 5, y1 + y2 + x2 - 20, x1 + x2 - 5, y1 + y2 + x2 - 19);
                    g.drawLine(x1 + x2 - 4, y1 + y2 + x2 - 18, x1 + x2 - 4, y1 + y2 + x2 - 18);
                    g.drawLine(x1 + x2 - 3, y1 + y2 + x2 - 17, x1 + x2 - 3, y1 + y2 + x2 - 16);
                    g.drawLine(x1 + x2 - 2, y1 + y2 + x2 - 15, x1 + x2 - 2, y1 + y2 + x2 - 13);
                    g.drawLine(x1 + x2 - 1, y1 + y2 + x2 - 12, x1 + x2 - 1, y1 + y2 + x2 - 10);
                } else {
                    // An unselected tab after the selection gets a line along its bottom edge and
                    // one before it, other than tab 0, along its top edge, so separators sit on
                    // the side facing away from the selected tab.
                    if (selectedIndex > _tabPane.getSelectedIndex())
                    {
                        g.setColor(_borderColor);
                        g.drawLine(x1, y1 + y2 - 1, x1 + x2 - 1, y1 + y2 - 1); // bottom
                    }
                    if (selectedIndex < _tabPane.getSelectedIndex() && tabIndex != 0) {
                        g.setColor(_borderColor);
                        g.drawLine(x1, y1 - 1, x1 + x2 - 1, y1 - 1); // top
                    }
                }
                break;

            // RIGHT mirrors LEFT: the stepped corner is at the top-right, the side edge is at x1 +
            // x2 - 1 and the diagonal runs down-left.
            case JTabbedPane.RIGHT:
                if (!isTabLeadingComponentVisible()) {
                    y1--;
                }
                if (isSelected) {
                    g.setColor(_borderColor);
                    g.drawLine(x1, y1, x1 + x2 - 6, y1);
                    g.drawLine(x1 + x2 - 5, y1 + 1, x1 + x2 - 4, y1 + 1);
                    g.drawLine(x1 + x2 - 3, y1 + 2, x1 + x2 - 3, y1 + 2);
                    g.drawLine(x1 + x2 - 2, y1 + 3, x1 + x2 - 2, y1 + 3);
                    g.drawLine(x1 + x2 - 1, y1 + 4, x1 + x2 - 1, y1 + 5);

                    if (isTabEdgeVisible(tabPlacement)) {
                        g.drawLine(x1 + x2 - 1, y1 + 5, x1 + x2 - 1, y1 + y2 - 21);
                    }
                    g.drawLine(x1 + x2 - 1, y1 + y2 - 21, x1 + x2 - 1, y1 + y2 - 19);
                    g.drawLine(x1 + x2 - 2, y1 + y2 - 18, x1 + x2 - 2, y1 + y2 - 16);
                    g.drawLine(x1 + x2 - 3, y1 + y2 - 15, x1 + x2 - 3, y1 + y2 - 14);
                    g.drawLine(x1 + x2 - 4, y1 + y2 - 13, x1 + x2 - 4, y1 + y2 - 13);
                    g.drawLine(x1 + x2 - 5, y1 + y2 - 12, x1 + x2 - 5, y1 + y2 - 11);

                    // Each step moves one column left and one row down, ending at column x1 + 5
                    // before the closing curve reaches x1.
                    int i = 0;
                    while (i < x2 - 10) {
                        g.drawLine(x1 + x2 - 6 - i, y1 + y2 - 10 + i, x1 + x2 - 6 - i, y1 + y2 - 10 + i);
                        i++;
                    }
                    g.drawLine(x1 + 4, y1 + y2 + x2 - 20, x1 + 4, y1 + y2 + x2 - 19);
                    g.drawLine(x1 + 3, y1 + y2 + x2 - 18, x1 + 3, y1 + y2 + x2 - 18);
                    g.drawLine(x1 + 2, y1 + y2 + x2 - 17, x1 + 2, y1 + y2 + x2 - 16);
                    g.drawLine(x1 + 1, y1 + y2 + x2 - 15, x1 + 1, y1 + y2 + x2 - 13);
                    g.drawLine(x1, y1 + y2 + x2 - 12, x1, y1 + y2 + x2 - 10);
                } else {
                    // The separators for unselected tabs match LEFT: a bottom line after the
                    // selection and a top line before it, skipping tab 0.
                    if (selectedIndex > _tabPane.getSelectedIndex())
                    {
                        g.setColor(_borderColor);
                        g.drawLine(x1, y1 + y2 - 1, x1 + x2 - 1, y1 + y2 - 1); // bottom
                    }
                    if (selectedIndex < _tabPane.getSelectedIndex() && tabIndex != 0) {
                        g.setColor(_borderColor);
                        g.drawLine(x1, y1 - 1, x1 + x2 - 1, y1 - 1); // top
                    }
                }
                break;

            // BOTTOM flips TOP vertically: the stepped corner is at the bottom-left and the
            // diagonal climbs up-right from near the bottom row to the top row, ending y2 - 9
            // pixels past the tab's right edge.
            case JTabbedPane.BOTTOM:
                if (!isTabLeadingComponentVisible()) {
                    x1--;
                }
                if (isSelected) {
                    g.setColor(_borderColor);
                    g.drawLine(x1, y1 + y2 - 6, x1, y1);
                    g.drawLine(x1 + 1, y1 + y2 - 5, x1 + 1, y1 + y2 - 4);
                    g.drawLine(x1 + 2, y1 + y2 - 3, x1 + 2, y1 + y2 - 3);
                    g.drawLine(x1 + 3, y1 + y2 - 2, x1 + 3, y1 + y2 - 2);
                    g.drawLine(x1 + 4, y1 + y2 - 1, x1 + 5, y1 + y2 - 1);

                    // The long straight run of the bottom edge is drawn only when isTabEdgeVisible
                    // allows it; the curve pieces either side are always drawn.
                    if (isTabEdgeVisible(tabPlacement)) {
                        g.drawLine(x1 + 5, y1 + y2 - 1, x1 + x2 - 20, y1 + y2 - 1);
                    }
                    g.drawLine(x1 + x2 - 20, y1 + y2 - 1, x1 + x2 - 18, y1 + y2 - 1);
                    g.drawLine(x1 + x2 - 17, y1 + y2 - 2, x1 + x2 - 15, y1 + y2 - 2);
                    g.drawLine(x1 + x2 - 14, y1 + y2 - 3, x1 + x2 - 13, y1 + y2 - 3);
                    g.drawLine(x1 + x2 - 12, y1 + y2 - 4, x1 + x2 - 12, y1 + y2 - 4);
                    g.drawLine(x1 + x2 - 11, y1 + y2 - 5, x1 + x2 - 10, y1 + y2 - 5);

                    // Each step moves one column right and one row up, starting at (x1 + x2 - 9,
                    // y1 + y2 - 6).
                    int i = 0;
                    while (i < y2 - 10) {
                        g.drawLine(x1 + x2 - 9 + i, y1 + y2 - 6 - i, x1 + x2 - 9 + i, y1 + y2 - 6 - i);
                        i++;
                    }
                    g.drawLine(x1 + x2 + y2 - 19, y1 + 4, x1 + x2 + y2 - 18, y1 + 4);
                    g.drawLine(x1 + x2 + y2 - 17, y1 + 3, x1 + x2 + y2 - 17, y1 + 3);
                    g.drawLine(x1 + x2 + y2 - 16, y1 + 2, x1 + x2 + y2 - 15, y1 + 2);
                    g.drawLine(x1 + x2 + y2 - 14, y1 + 1, x1 + x2 + y2 - 12, y1 + 1);
                    g.drawLine(x1 + x2 + y2 - 11, y1, x1 + x2 + y2 - 9, y1);
                } else {
                    // For unselected tabs the separator is vertical: after the selection it goes
                    // at x1 + x2 - 2 in left-to-right and at x1 in right-to-left, and tabs before
                    // the selection, except tab 0, use the opposite edge.
                    if (selectedIndex > _tabPane.getSelectedIndex())
                    {
                        g.setColor(_borderColor);
                        if (isLeftToRight) {
                            g.drawLine(x1 + x2 - 2, y1 - 1, x1 + x2 - 2, y1 + y2);
                        } else {
                            g.drawLine(x1, y1 - 1, x1, y1 + y2);
                        }
                    }
                    if (selectedIndex < _tabPane.getSelectedIndex() && tabIndex != 0) {
                        g.setColor(_borderColor);
                        if (isLeftToRight) {
                            g.drawLine(x1, y1 - 1, x1, y1 + y2);
                        } else {
                            g.drawLine(x1 + x2 - 2, y1 - 1, x1 + x2 - 2, y1 + y2);
                        }
                    }
                }
                break;

            // TOP outline, traced with x1 already 10, y1 0, x2 80 and y2 24: the left edge and
            // stepped corner rise to the top edge, which ends at x 70; a curve drops to row 4 by x
            // 80; the diagonal runs from (81, 5) to (94, 18); the foot reaches the bottom row at x
            // 105, which is y2 - 9 = 15 pixels past x1 + x2. The same height-minus-9 length is
            // what paintTabAreaBorder and paintTabTopBorder add to a tab's right end.
            case JTabbedPane.TOP:
            default:
                if (!isTabLeadingComponentVisible()) {
                    x1--;
                }
                if (isSelected) {
                    g.setColor(_borderColor);
                    g.drawLine(x1, y1 + 5, x1, y1 + y2);
                    g.drawLine(x1 + 4, y1, x1 + 5, y1);
                    g.drawLine(x1 + 3, y1 + 1, x1 + 3, y1 + 1);
                    g.drawLine(x1 + 2, y1 + 2, x1 + 2, y1 + 2);
                    g.drawLine(x1 + 1, y1 + 3, x1 + 1, y1 + 4);

                    // The straight top stretch between the corner and the curve is skipped when
                    // isTabEdgeVisible returns false; the corner and curve pieces are still drawn.
                    if (isTabEdgeVisible(tabPlacement)) {
                        g.drawLine(x1 + 5, y1, x1 + x2 - 20, y1);
                    }
                    g.drawLine(x1 + x2 - 20, y1, x1 + x2 - 18, y1);
                    g.drawLine(x1 + x2 - 17, y1 + 1, x1 + x2 - 15, y1 + 1);
                    g.drawLine(x1 + x2 - 14, y1 + 2, x1 + x2 - 13, y1 + 2);
                    g.drawLine(x1 + x2 - 12, y1 + 3, x1 + x2 - 12, y1 + 3);
                    g.drawLine(x1 + x2 - 11, y1 + 4, x1 + x2 - 10, y1 + 4);

                    int i = 0;
                    while (i < y2 - 10) {
                        g.drawLine(x1 + x2 - 9 + i, y1 + 5 + i, x1 + x2 - 9 + i, y1 + 5 + i);
                        i++;
                    }
                    // These five lines bend the diagonal into a foot that meets the bottom row,
                    // widening by one or two pixels per row.
                    g.drawLine(x1 + x2 + y2 - 19, y1 + y2 - 5, x1 + x2 + y2 - 18, y1 + y2 - 5);
                    g.drawLine(x1 + x2 + y2 - 17, y1 + y2 - 4, x1 + x2 + y2 - 17, y1 + y2 - 4);
                    g.drawLine(x1 + x2 + y2 - 16, y1 + y2 - 3, x1 + x2 + y2 - 15, y1 + y2 - 3);
                    g.drawLine(x1 + x2 + y2 - 14, y1 + y2 - 2, x1 + x2 + y2 - 12, y1 + y2 - 2);
                    g.drawLine(x1 + x2 + y2 - 11, y1 + y2 - 1, x1 + x2 + y2 - 9, y1 + y2 - 1);
                } else {
                    // Unselected tabs get a vertical separator spanning y1 to y1 + y2 - 1, on the
                    // edge facing away from the selected tab; tab 0 never gets one on its leading
                    // side.
                    if (selectedIndex > _tabPane.getSelectedIndex())
                    {
                        g.setColor(_borderColor);
                        if (isLeftToRight) {
                            g.drawLine(x1 + x2 - 2, y1, x1 + x2 - 2, y1 + (y2 - 1));
                        } else {
                            g.drawLine(x1, y1, x1, y1 + (y2 - 1));
                        }
                    }
                    if (selectedIndex < _tabPane.getSelectedIndex() && tabIndex != 0) {
                        g.setColor(_borderColor);
                        if (isLeftToRight) {
                            g.drawLine(x1, y1, x1, y1 + (y2 - 1));
                        } else {
                            g.drawLine(x1 + x2 - 2, y1, x1 + x2 - 2, y1 + (y2 - 1));
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void paintTabShape(Graphics g, int tabPlacement, int tabIndex,
                                 int x1, int y1, int x2, int y2, boolean selected) {
        // Only the selected tab gets a filled shape; unselected tabs keep what paintTabAreaFill
        // painted beneath them.
        if (!selected) {
            return;
        }
        if (getTabShape() != 7) {
            super.paintTabShape(g, tabPlacement, tabIndex, x1, y1, x2, y2, selected);
            return;
        }
        Graphics2D g2d = (Graphics2D) g;

        Color topGradientLineColor;
        Color bottomGradientLineColor;
        // The top colour is _gradientColor in both cases; the other end is a UI default colour
        // when default colours are in use, otherwise the tab background.
        if (isUseDefaultColor()) {
            topGradientLineColor = _gradientColor;
            bottomGradientLineColor = UIDefaultsLookup.getColor(decodeString(-13275, -27970));
        } else {
            topGradientLineColor = _gradientColor;
            bottomGradientLineColor = _tabBackground;
        }

        int selectedPlacement = tabPlacement;
        switch (selectedPlacement) {
            // The same one-pixel shift as in paintTabBorderLines keeps the fill aligned with the
            // outline drawn for this tab.
            case JTabbedPane.LEFT:
                if (!isTabLeadingComponentVisible()) {
                    y1--;
                }
                // Seven points trace the LEFT outline: along the top from the right edge, round
                // the top-left corner, down the left side, then along the slope to x2 - 10 pixels
                // below the tab's bottom on the right side.
                int[] xPoint1 =
                        {
                                x1 + x2,
                                x1 + 5,
                                x1,
                                x1,
                                x1 + 6,
                                x1 + x2 - 6,
                                x1 + x2,
                        };
                int[] yPoint1 =
                        {
                                y1,
                                y1,
                                y1 + 4,
                                y1 + y2 - 19,
                                y1 + y2 - 8,
                                y1 + y2 + x2 - 21,
                                y1 + y2 + x2 - 10,
                        };

                // The last argument passed to fillGradient is false for LEFT and RIGHT and true
                // for TOP and BOTTOM.
                JideSwingUtilities.fillGradient(g2d, new Polygon(xPoint1, yPoint1, yPoint1.length), topGradientLineColor, bottomGradientLineColor, false);
                break;

            // RIGHT mirrors the LEFT polygon and passes the two colours in reverse order.
            case JTabbedPane.RIGHT:
                if (!isTabLeadingComponentVisible()) {
                    y1--;
                }
                int[] xPoint =
                        {
                                x1,
                                x1 + x2 - 6,
                                x1 + x2,
                                x1 + x2,
                                x1 + x2 - 5,
                                x1 + 5,
                                x1,
                        };
                int[] yPoint =
                        {
                                y1,
                                y1,
                                y1 + 4,
                                y1 + y2 - 21,
                                y1 + y2 - 10,
                                y1 + y2 + x2 - 21,
                                y1 + y2 + x2 - 10,
                        };

                JideSwingUtilities.fillGradient(g2d, new Polygon(xPoint, yPoint, yPoint.length), bottomGradientLineColor, topGradientLineColor, false);
                break;

            case JTabbedPane.BOTTOM:
                if (!isTabLeadingComponentVisible()) {
                    x1--;
                }
                // Eleven points trace the BOTTOM outline: down the left side, round the
                // bottom-left corner, along the bottom, round the curve and up the slope to the
                // top row y2 - 9 pixels past the tab's right edge.
                int[] xPoint2 =
                        {
                                x1,
                                x1,
                                x1 + 6,
                                x1 + x2 - 20,
                                x1 + x2 - 16,
                                x1 + x2 - 14,
                                x1 + x2 - 12,
                                x1 + x2 - 9,
                                x1 + x2 + y2 - 19,
                                x1 + x2 + y2 - 10,
                                x1 + x2 + y2 - 12,
                        };


                int[] yPoint2 =
                        {
                                y1,
                                y1 + y2 - 6,
                                y1 + y2,
                                y1 + y2,
                                y1 + y2 - 2,
                                y1 + y2 - 3,
                                y1 + y2 - 4,
                                y1 + y2 - 6,
                                y1 + 4,
                                y1 + 1,
                                y1,
                        };

                // BOTTOM passes the colours in reverse order compared with TOP, matching the
                // vertically flipped shape.
                JideSwingUtilities.fillGradient(g2d, new Polygon(xPoint2, yPoint2, yPoint2.length), bottomGradientLineColor, topGradientLineColor, true);
                break;

            case JTabbedPane.TOP:
            default:
                if (!isTabLeadingComponentVisible()) {
                    x1--;
                }
                // Eleven points walk from the bottom-left, up the left side and round the stepped
                // corner, along the top to x1 + x2 - 20, round the curve and down the slope to the
                // foot at x1 + x2 + y2 - 9 on the bottom row. With x1 10, x2 80 and y2 24 the last
                // point is (105, 24), the same end the outline reaches.
                int[] xPoint3 =
                        {
                                x1,
                                x1,
                                x1 + 2,
                                x1 + 3,
                                x1 + 6,
                                x1 + x2 - 20,
                                x1 + x2 - 14,
                                x1 + x2 - 12,
                                x1 + x2 - 9,
                                x1 + x2 + y2 - 20,
                                x1 + x2 + y2 - 9,
                        };

                int[] yPoint3 =
                        {
                                y1 + y2,
                                y1 + 5,
                                y1 + 2,
                                y1 + 1,
                                y1,
                                y1,
                                y1 + 2,
                                y1 + 3,
                                y1 + 5,
                                y1 + y2 - 6,
                                y1 + y2,
                        };

                JideSwingUtilities.fillGradient(g2d, new Polygon(xPoint3, yPoint3, xPoint3.length), topGradientLineColor, bottomGradientLineColor, true);
                break;
        }
    }

    @Override
    protected void paintTabAreaBorder(Graphics g, int tabPlacement, int selectedIndex) {
        // Without a selection there is no gap to leave, and this method paints nothing at all.
        if (selectedIndex < 0) {
            return;
        }
        if (getTabShape() != 7) {
            super.paintTabAreaBorder(g, tabPlacement, selectedIndex);
            return;
        }
        int width, height;
        Insets insets;

        // x, y, w and h start as the pane's area inside its insets and are narrowed to the content
        // area by removing the tab area on the placement side.
        width = _tabPane.getWidth();
        height = _tabPane.getHeight();
        insets = _tabPane.getInsets();

        int x = insets.left, y = insets.top;
        int w = width - insets.right - insets.left, h = height - insets.top - insets.bottom;
        // Stays -1 unless the leading component turns out wider or taller than the tab area; the
        // trailing component must exceed this value to move the content edge again.
        int anotherLocation = -1;
        int selectedPlacement = tabPlacement;
        switch (selectedPlacement) {
            case JTabbedPane.LEFT:
                // The content starts after the tab area or, when wider, after the leading
                // component; a trailing component wider than both the widest tab and that leading
                // width pushes it further. With insets 0, a 60-pixel tab area, an 80-pixel leading
                // component and a 90-pixel trailing component, x becomes 90 and w shrinks by 90.
                x += calculateTabAreaWidth(tabPlacement, _runCount, _maxTabWidth);
                if (isTabLeadingComponentVisible()) {
                    if (_tabLeadingComponent.getSize().width > calculateTabAreaWidth(tabPlacement, _runCount, _maxTabWidth)) {
                        x = insets.left + _tabLeadingComponent.getSize().width;
                        anotherLocation = _tabLeadingComponent.getSize().width;
                    }
                }
                if (isTabTrailingComponentVisible()) {
                    if (_maxTabWidth < _tabTrailingComponent.getSize().width) {
                        if (anotherLocation < _tabTrailingComponent.getSize().width) {
                            x = insets.left + _tabTrailingComponent.getSize().width;
                        }
                    }
                }
                w -= (x - insets.left);
                break;

            case JTabbedPane.RIGHT:
                // RIGHT and BOTTOM only shrink the width or height, since the tab area lies after
                // the content there.
                w -= calculateTabAreaWidth(tabPlacement, _runCount, _maxTabWidth);
                break;

            case JTabbedPane.BOTTOM:
                h -= calculateTabAreaHeight(tabPlacement, _runCount, _maxTabHeight);
                break;

            case JTabbedPane.TOP:
            default:
                // TOP follows the LEFT logic with heights: with insets 0, a 26-pixel tab area and
                // a visible 30-pixel leading component, y becomes 30 and h shrinks by 30.
                y += calculateTabAreaHeight(tabPlacement, _runCount, _maxTabHeight);
                if (isTabLeadingComponentVisible()) {
                    if (_tabLeadingComponent.getSize().height > calculateTabAreaHeight(tabPlacement, _runCount, _maxTabHeight)) {
                        y = insets.top + _tabLeadingComponent.getSize().height;
                        anotherLocation = _tabLeadingComponent.getSize().height;
                    }
                }
                if (isTabTrailingComponentVisible()) {
                    if (_maxTabHeight < _tabTrailingComponent.getSize().height) {
                        if (anotherLocation < _tabTrailingComponent.getSize().height) {
                            y = insets.top + _tabTrailingComponent.getSize().height;
                        }
                    }
                }
                h -= (y - insets.top);
                break;
        }
        // The inset strips are filled before any border line, so the lines drawn afterwards stay
        // on top of them.
        paintInsetBorders(g, x, y, w, h);

        // vpRect is the visible part of the tab panel, rect the forward scroll button's bounds and
        // rect2 the tab panel's bounds; they decide below whether the viewport can grow instead of
        // scrolling.
        Rectangle vpRect = _tabScroller.viewport.getViewRect();
        Rectangle selectedTabRect = _rects[selectedIndex];
        Rectangle rect = _tabScroller.scrollForwardButton.getBounds();
        Rectangle rect2 = _tabScroller.tabPanel.getBounds();
        int offset = 0;

        // offset is the leading component's extent along the tab strip, added to the tab panel's
        // end before it is compared with the scroll button's position.
        int anotherPlacement = _tabPane.getTabPlacement();
        if (anotherPlacement == JTabbedPane.TOP || anotherPlacement == JTabbedPane.BOTTOM) {
            if (isTabLeadingComponentVisible()) {
                offset = _tabLeadingComponent.getSize().width;
            }
        } else {
            if (isTabLeadingComponentVisible()) {
                offset = _tabLeadingComponent.getSize().height;
            }
        }

        // scroll the viewport so that the slanted end of the selected tab stays visible,
        // or grow the viewport for the last tab when there is room before the scroll buttons
        switch (tabPlacement) {
            case JTabbedPane.LEFT:
                // Vertical placements test the overflow along y, using the tab's width minus 9 as
                // the slope length.
                if (selectedTabRect.y < vpRect.y + vpRect.height
                        && selectedTabRect.y + selectedTabRect.height + _tabPane.getBoundsAt(selectedIndex).width - 9 > vpRect.y + vpRect.height) {
                    if (selectedIndex == _tabPane.getTabCount() - 1
                            && rect2.y + rect2.height + offset <= rect.y) {
                        _tabScroller.viewport.setSize(vpRect.width, vpRect.height + getViewportExtension());
                    } else {
                        vpRect.y += (selectedTabRect.y + selectedTabRect.height + _tabPane.getBoundsAt(selectedIndex).width - 9 - (vpRect.y + vpRect.height));
                        _tabScroller.viewport.setViewPosition(new Point(vpRect.x, vpRect.y));
                    }
                }
                paintTabLeftBorder(g, tabPlacement, selectedIndex, x, y, w, h);
                break;

            case JTabbedPane.RIGHT:
                // RIGHT uses the same overflow test and response as LEFT before painting the
                // right-hand border.
                if (selectedTabRect.y < vpRect.y + vpRect.height
                        && selectedTabRect.y + selectedTabRect.height + _tabPane.getBoundsAt(selectedIndex).width - 9 > vpRect.y + vpRect.height) {
                    if (selectedIndex == _tabPane.getTabCount() - 1
                            && rect2.y + rect2.height + offset <= rect.y) {
                        _tabScroller.viewport.setSize(vpRect.width, vpRect.height + getViewportExtension());
                    } else {
                        vpRect.y += (selectedTabRect.y + selectedTabRect.height + _tabPane.getBoundsAt(selectedIndex).width - 9 - (vpRect.y + vpRect.height));
                        _tabScroller.viewport.setViewPosition(new Point(vpRect.x, vpRect.y));
                    }
                }
                paintTabRightBorder(g, tabPlacement, selectedIndex, x, y, w, h);
                break;

            case JTabbedPane.BOTTOM:
                // BOTTOM uses the same horizontal test and response as TOP before painting the
                // bottom border.
                if (selectedTabRect.x < vpRect.x + vpRect.width
                        && selectedTabRect.x + selectedTabRect.width + _tabPane.getBoundsAt(selectedIndex).height - 9 > vpRect.x + vpRect.width) {
                    if (selectedIndex == _tabPane.getTabCount() - 1
                            && rect2.x + rect2.width + offset <= rect.x) {
                        _tabScroller.viewport.setSize(vpRect.width + getViewportExtension(), vpRect.height);
                    } else {
                        vpRect.x += (selectedTabRect.x + selectedTabRect.width + _tabPane.getBoundsAt(selectedIndex).height - 9 - (vpRect.x + vpRect.width));
                        _tabScroller.viewport.setViewPosition(new Point(vpRect.x, vpRect.y));
                    }
                }
                paintTabBottomBorder(g, tabPlacement, selectedIndex, x, y, w, h);
                break;

            case JTabbedPane.TOP:
            default:
                // The selected tab starts before the viewport end but its slope, ending tab height
                // minus 9 past its right edge, does not fit. For a 300-wide view at x 0 and a tab
                // at x 250 with width 40 and height 24, the end is 305, so the view scrolls by 5
                // to x 5; if this is the last tab and the tab panel plus offset still ends before
                // the scroll button, the viewport is widened by getViewportExtension instead.
                if (selectedTabRect.x < vpRect.x + vpRect.width
                        && selectedTabRect.x + selectedTabRect.width + _tabPane.getBoundsAt(selectedIndex).height - 9 > vpRect.x + vpRect.width) {
                    if (selectedIndex == _tabPane.getTabCount() - 1
                            && rect2.x + rect2.width + offset <= rect.x) {
                        _tabScroller.viewport.setSize(vpRect.width + getViewportExtension(), vpRect.height);
                    } else {
                        vpRect.x += (selectedTabRect.x + selectedTabRect.width + _tabPane.getBoundsAt(selectedIndex).height - 9 - (vpRect.x + vpRect.width));
                        _tabScroller.viewport.setViewPosition(new Point(vpRect.x, vpRect.y));
                    }
                }
                // The side painter draws the content border along the tab side, leaving the gap at
                // the selected tab.
                paintTabTopBorder(g, tabPlacement, selectedIndex, x, y, w, h);
        }
        // The outer outline uses pane coordinates from 0 to width - 1 and height - 1, ignoring
        // insets. With tabs shown, the two corners on the tab side are stepped and the other two
        // stay square; otherwise a plain rectangle is drawn.
        g.setColor(_borderColor);
        if (_tabPane.isTabShown()) {
            int selectedPlacement1 = tabPlacement;
            switch (selectedPlacement1) {
                case JTabbedPane.TOP:
                default:
                    // For a width of 200 the top line spans x 6 to 193, and each upper corner
                    // steps down four rows to meet its side at y 6.
                    g.drawLine(6, 0, width - 7, 0);           // top
                    g.drawLine(0, height - 1, width - 1, height - 1);  // bottom
                    g.drawLine(width - 1, 6, width - 1, height - 1);   // right
                    g.drawLine(0, 6, 0, height - 1);                    // left
                    g.drawLine(width - 6, 1, width - 5, 1);            // upper right 1st step
                    g.drawLine(width - 4, 2, width - 4, 2);            // upper right 2nd step
                    g.drawLine(width - 3, 3, width - 3, 3);            // upper right 3rd step
                    g.drawLine(width - 2, 4, width - 2, 5);            // upper right 4th step
                    g.drawLine(4, 1, 5, 1);                          // upper left 1st step
                    g.drawLine(3, 2, 3, 2);                          // upper left 2nd step
                    g.drawLine(2, 3, 2, 3);                          // upper left 3rd step
                    g.drawLine(1, 4, 1, 5);                          // upper left 4th step
                    break;
                case JTabbedPane.RIGHT:
                    // RIGHT steps the upper-right and lower-right corners, so the top and bottom
                    // lines stop at width - 7.
                    g.drawLine(0, 0, 0, height - 1);               // left
                    g.drawLine(0, 0, width - 7, 0);                // top
                    g.drawLine(0, height - 1, width - 7, height - 1);  // bottom
                    g.drawLine(width - 1, 6, width - 1, height - 7);  // right
                    g.drawLine(width - 2, height - 6, width - 2, height - 5);// lower right 1st step
                    g.drawLine(width - 3, height - 4, width - 3, height - 4);// lower right 2nd step
                    g.drawLine(width - 4, height - 3, width - 4, height - 3);// lower right 3rd step
                    g.drawLine(width - 5, height - 2, width - 6, height - 2); // lower right 4th step
                    g.drawLine(width - 6, 1, width - 5, 1);            // upper right 1st step
                    g.drawLine(width - 4, 2, width - 4, 2);            // upper right 2nd step
                    g.drawLine(width - 3, 3, width - 3, 3);            // upper right 3rd step
                    g.drawLine(width - 2, 4, width - 2, 5);            // upper right 4th step
                    break;
                case JTabbedPane.BOTTOM:
                    // BOTTOM steps both lower corners, so the side lines stop at height - 7.
                    g.drawLine(0, 0, width - 1, 0);                  // top
                    g.drawLine(0, 0, 0, height - 7);                 // left
                    g.drawLine(width - 1, 0, width - 1, height - 7); // right
                    g.drawLine(6, height - 1, width - 7, height - 1); // bottom
                    g.drawLine(width - 6, height - 2, width - 5, height - 2); // lower right 1st step
                    g.drawLine(width - 4, height - 3, width - 4, height - 3); // lower right 2nd step
                    g.drawLine(width - 3, height - 4, width - 3, height - 4); // lower right 3rd step
                    g.drawLine(width - 2, height - 5, width - 2, height - 6); // lower right 4th step
                    g.drawLine(1, height - 6, 1, height - 5);          // lower left 1st step
                    g.drawLine(2, height - 4, 2, height - 4);          // lower left 2nd step
                    g.drawLine(3, height - 3, 3, height - 3);          // lower left 3rd step
                    g.drawLine(4, height - 2, 5, height - 2);          // lower left 4th step
                    break;
                case JTabbedPane.LEFT:
                    // LEFT steps the upper-left and lower-left corners, so the top and bottom
                    // lines start at x 6.
                    g.drawLine(width - 1, 0, width - 1, height - 1);  // right
                    g.drawLine(6, 0, width - 1, 0);                   // top
                    g.drawLine(6, height - 1, width - 1, height - 1); // bottom
                    g.drawLine(0, 6, 0, height - 7);                  // left
                    g.drawLine(1, height - 6, 1, height - 5);          // lower left 1st step
                    g.drawLine(2, height - 4, 2, height - 4);          // lower left 2nd step
                    g.drawLine(3, height - 3, 3, height - 3);          // lower left 3rd step
                    g.drawLine(4, height - 2, 5, height - 2);          // lower left 4th step
                    g.drawLine(4, 1, 5, 1);                          // upper left 1st step
                    g.drawLine(3, 2, 3, 2);                          // upper left 2nd step
                    g.drawLine(2, 3, 2, 3);                          // upper left 3rd step
                    g.drawLine(1, 4, 1, 5);                          // upper left 4th step
                    break;
            }
        } else
            g.drawRect(0, 0, width - 1, height - 1);
    }

    @Override
    protected void paintInsetBorders(Graphics g, int left, int top, int width, int height) {
        // Shapes other than 7 use the inherited inset painting.
        if (getTabShape() != 7) {
            super.paintInsetBorders(g, left, top, width, height);
            return;
        }
        // With custom colours nothing is painted here, so the inset strips show whatever lies
        // beneath them.
        if (!isUseDefaultColor()) return;
        // Insets come from the current placement, and the four strips overlap at the corners. For
        // insets top 2 and left 1 on a 300x200 area, the top strip is 300x2 and the left strip
        // 1x200.
        Insets insets = getContentBorderInsets(_tabPane.getTabPlacement());
        g.setColor(UIDefaultsLookup.getColor(decodeString(-13278, -2946)));
        g.fillRect(left, top, width, insets.top);
        g.fillRect(left, top, insets.left, height);
        g.fillRect(left, top + height - insets.bottom, width, insets.bottom);
        g.fillRect(left + width - insets.right, top, insets.right, height);
    }

    /**
     * Paints the top border line of the content area, leaving out the part under the selected tab.
     */
    @Override
    protected void paintTabTopBorder(Graphics g, int tabPlacement, int tabIndex, int x1, int y1, int x2, int y2) {
        // Without a selection there is no gap to leave, so no line is drawn.
        if (tabIndex < 0) {
            return;
        }
        if (getTabShape() != 7) {
            super.paintTabTopBorder(g, tabPlacement, tabIndex, x1, y1, x2, y2);
            return;
        }
        // hotArrowRect holds the selected tab's bounds from getTabBounds and supplies the gap's
        // end points, while _rects[tabIndex] is compared with the viewport's view rectangle to
        // tell whether the tab is scrolled out of view.
        Rectangle hotArrowRect = getTabBounds(tabIndex, _calcRect);
        Rectangle clipRect = _tabScroller.viewport.getViewRect();
        Rectangle selectedTabRect = _rects[tabIndex];

        // The content border uses the painter's control shadow colour rather than the _borderColor
        // used for tab outlines.
        g.setColor(getPainter().getControlShadow());

        // With a leading component visible and the tab not at x 0, the line runs from x1 to the
        // tab's start.
        if (isTabLeadingComponentVisible()) {
            if (hotArrowRect.x > 0) {
                g.drawLine(x1, y1, hotArrowRect.x, y1);
            }
        }
        // When the selected tab starts after the view's left edge, the line before the gap ends
        // one pixel short of the tab.
        if (selectedTabRect.x > clipRect.x) {
            g.drawLine(x1, y1,
                    hotArrowRect.x - 1, y1);
        }
        // The part after the gap starts at the slope's end, the tab's right edge plus its height
        // minus 9, matching the outline in paintTabBorderLines; a tab at x 100 with width 80 and
        // height 24 leaves a gap up to x 195. When the tab starts past the view's end, no gap is
        // left and the whole line is drawn.
        if (_tabPane.isTabShown()) {
            if (selectedTabRect.x >= clipRect.x + clipRect.width) {
                g.drawLine(x1, y1, x1 + x2 - 1, y1);
            } else {
                g.drawLine(hotArrowRect.x + hotArrowRect.width + _tabPane.getBoundsAt(tabIndex).height - 9, y1,
                        x1 + x2 - 1, y1);
            }
        }
    }

    /**
     * Paints the bottom border line of the content area, leaving out the part under the selected tab.
     */
    @Override
    protected void paintTabBottomBorder(Graphics g, int tabPlacement, int tabIndex, int x1, int y1, int x2, int y2) {
        // Works like paintTabTopBorder, with every line drawn along the bottom row y1 + y2 - 1.
        if (tabIndex < 0) {
            return;
        }
        if (getTabShape() != 7) {
            super.paintTabBottomBorder(g, tabPlacement, tabIndex, x1, y1, x2, y2);
            return;
        }
        Rectangle hotArrowRect = getTabBounds(tabIndex, _calcRect);
        g.setColor(getPainter().getControlShadow());
        Rectangle clipRect = _tabScroller.viewport.getViewRect();
        Rectangle selectedTabRect = _rects[tabIndex];

        if (isTabLeadingComponentVisible()) {
            if (hotArrowRect.x > 0) {
                g.drawLine(x1, y1 + y2 - 1, hotArrowRect.x, y1 + y2 - 1);
            }
        }
        if (selectedTabRect.x > clipRect.x) {
            g.drawLine(x1, y1 + y2 - 1,
                    hotArrowRect.x - 1, y1 + y2 - 1);
        }
        if (_tabPane.isTabShown()) {
            if (selectedTabRect.x >= clipRect.x + clipRect.width) {
                g.drawLine(x1, y1 + y2 - 1, x1 + x2 - 1, y1 + y2 - 1);
            } else {
                g.drawLine(hotArrowRect.x + hotArrowRect.width + _tabPane.getBoundsAt(tabIndex).height - 9, y1 + y2 - 1,
                        x1 + x2 - 1, y1 + y2 - 1);
            }
        }
    }

    /**
     * Paints the left border line of the content area, leaving out the part beside the selected tab.
     */
    @Override
    protected void paintTabLeftBorder(Graphics g, int tabPlacement, int tabIndex, int x1, int y1, int x2, int y2) {
        // Vertical form of paintTabTopBorder along column x1: the line before the gap stops 3
        // pixels above the tab and is drawn only when the tab starts more than 2 pixels below the
        // view's top, and the gap ends the tab's width minus 9 below its bottom.
        if (tabIndex < 0) {
            return;
        }
        if (getTabShape() != 7) {
            super.paintTabLeftBorder(g, tabPlacement, tabIndex, x1, y1, x2, y2);
            return;
        }
        Rectangle hotArrowRect = getTabBounds(tabIndex, _calcRect);
        Rectangle clipRect = _tabScroller.viewport.getViewRect();
        Rectangle selectedTabRect = _rects[tabIndex];

        g.setColor(getPainter().getControlShadow());

        if (isTabLeadingComponentVisible()) {
            if (hotArrowRect.y > 0) {
                g.drawLine(x1, y1, x1, hotArrowRect.y);
            }
        }
        if (selectedTabRect.y - 2 > clipRect.y) {
            g.drawLine(x1, y1, x1, hotArrowRect.y - 3);
        }
        if (_tabPane.isTabShown()) {
            if (selectedTabRect.y >= clipRect.y + clipRect.height) {
                g.drawLine(x1, y1, x1, y1 + y2 - 1);
            } else {
                g.drawLine(x1, hotArrowRect.y + hotArrowRect.height + _tabPane.getBoundsAt(tabIndex).width - 9, x1, y1 + y2 - 1);
            }
        }
    }

    /**
     * Paints the right border line of the content area, leaving out the part beside the selected tab.
     */
    @Override
    protected void paintTabRightBorder(Graphics g, int tabPlacement, int tabIndex, int x1, int y1, int x2, int y2) {
        // Same as paintTabLeftBorder, drawn along column x1 + x2 - 1.
        if (tabIndex < 0) {
            return;
        }
        if (getTabShape() != 7) {
            super.paintTabRightBorder(g, tabPlacement, tabIndex, x1, y1, x2, y2);
            return;
        }
        Rectangle hotArrowRect = getTabBounds(tabIndex, _calcRect);
        Rectangle clipRect = _tabScroller.viewport.getViewRect();
        Rectangle selectedTabRect = _rects[tabIndex];

        g.setColor(getPainter().getControlShadow());

        if (isTabLeadingComponentVisible()) {
            if (hotArrowRect.y > 0) {
                g.drawLine(x1 + x2 - 1, y1, x1 + x2 - 1, hotArrowRect.y);
            }
        }
        if (selectedTabRect.y - 2 > clipRect.y) {
            g.drawLine(x1 + x2 - 1, y1, x1 + x2 - 1, hotArrowRect.y - 3);
        }
        if (_tabPane.isTabShown()) {
            if (selectedTabRect.y >= clipRect.y + clipRect.height) {
                g.drawLine(x1 + x2 - 1, y1, x1 + x2 - 1, y1 + y2 - 1);
            } else {
                g.drawLine(x1 + x2 - 1, hotArrowRect.y + hotArrowRect.height + _tabPane.getBoundsAt(tabIndex).width - 9, x1 + x2 - 1, y1 + y2 - 1);
            }
        }
    }

    @Override
    protected Rectangle getTabContentBounds(int index) {
        // Recomputes where a tab's title sits outside painting, using the same layoutCompoundLabel
        // call and, for TOP and BOTTOM, the same icon and text x positions as layoutTabLabel; LEFT
        // and RIGHT use an offset of 2 where layoutTabLabel uses 3.
        Rectangle tabRect = _tabPane.getBoundsAt(index);

        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();
        String title = _tabPane.getDisplayTitleAt(index);
        Icon icon = _tabPane.getIconForTab(index);

        // Font metrics come from the pane's current Graphics and font; the gap passed is 0 without
        // an icon so no space is reserved for one.
        SwingUtilities.layoutCompoundLabel(_tabPane,
                _tabPane.getGraphics().getFontMetrics(_tabPane.getFont()), title, icon,
                SwingUtilities.CENTER,
                SwingUtilities.CENTER,
                SwingUtilities.CENTER,
                SwingUtilities.TRAILING,
                tabRect,
                iconRect,
                textRect,
                icon == null ? 0 : _textIconGap);

        // Only the text origin is adjusted; the size stays as layoutCompoundLabel produced it,
        // without the width cuts layoutTabLabel applies for resize modes and close buttons.
        if (_tabPane.getTabPlacement() == JTabbedPane.TOP || _tabPane.getTabPlacement() == JTabbedPane.BOTTOM) {
            iconRect.x = tabRect.x + tabInsetX;
            textRect.x = (icon != null) ? iconRect.x + iconRect.width + _textIconGap : tabRect.x + _textInset;
            return textRect;
        }
        iconRect.y = tabRect.y + tabInsetY;
        textRect.y = (icon != null) ? iconRect.y + iconRect.height + _textIconGap : tabRect.y + _textInset;
        iconRect.x = tabRect.x + 2;
        textRect.x = tabRect.x + 2;

        return textRect;
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
                                       Rectangle iconRect, Rectangle textRect, boolean isSelected) {
        // Only the selected tab of a pane that has focus gets the dashed rectangle, drawn in
        // _focus.
        Rectangle tabRect = rects[tabIndex];
        if (_tabPane.hasFocus() && isSelected) {
            g.setColor(_focus);
            int selectedPlacement = tabPlacement;
            switch (selectedPlacement) {
                case JTabbedPane.LEFT:
                case JTabbedPane.RIGHT:
                    // Vertical tabs inset 2 across and 3 down and stop 19 pixels short of the
                    // tab's bottom; horizontal ones stop 19 pixels short of the right. An 80x24
                    // TOP tab at (10, 0) gets a dashed rectangle at (13, 2) sized 61x21.
                    BasicGraphicsUtils.drawDashedRect(g, tabRect.x + 2, tabRect.y + 3, tabRect.width - 4, tabRect.height - 19);
                    break;
                case JTabbedPane.BOTTOM:
                case JTabbedPane.TOP:
                default:
                    BasicGraphicsUtils.drawDashedRect(g, tabRect.x + 3, tabRect.y + 2, tabRect.width - 19, tabRect.height - 3);
                    break;
            }
        }
    }

    /**
     * Returns the string in a table slot chosen by code, decoding it on first use and caching the
     * interned result in decodedStrings; key supplies the two starting bytes for the decode.
     */
    private static String decodeString(int code, int key) {
        // The slot is the low 16 bits of code XOR the constant and must fall within the nine
        // entries built by the static initializer.
        int index = (code ^ 0xFFFFCC23) & 0xFFFF;
        // A null slot means the entry has not been decoded yet; a filled slot is returned without
        // further work.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int shift;
            // The low byte of the first encoded character selects one of 256 shift values; the
            // default branch covers the single value not listed.
            switch (chars[0] & 0xFF) {
                case 0:
                    shift = 0xAD;
                    break;
                case 1:
                    shift = 0xB8;
                    break;
                case 2:
                    shift = 0xBD;
                    break;
                case 3:
                    shift = 0xF9;
                    break;
                case 4:
                    shift = 0xD4;
                    break;
                case 5:
                    shift = 0x4A;
                    break;
                case 6:
                    shift = 0x71;
                    break;
                case 7:
                    shift = 0xA7;
                    break;
                case 8:
                    shift = 0xE6;
                    break;
                case 9:
                    shift = 0x89;
                    break;
                case 10:
                    shift = 0x0B;
                    break;
                case 11:
                    shift = 0x63;
                    break;
                case 12:
                    shift = 0xBB;
                    break;
                case 13:
                    shift = 0x31;
                    break;
                case 14:
                    shift = 0x2E;
                    break;
                case 15:
                    shift = 0xC0;
                    break;
                case 16:
                    shift = 0x0D;
                    break;
                case 17:
                    shift = 0x27;
                    break;
                case 18:
                    shift = 0x3E;
                    break;
                case 19:
                    shift = 0x0F;
                    break;
                case 20:
                    shift = 0x79;
                    break;
                case 21:
                    shift = 0x80;
                    break;
                case 22:
                    shift = 0x1F;
                    break;
                case 23:
                    shift = 0xB7;
                    break;
                case 24:
                    shift = 0xCB;
                    break;
                case 25:
                    shift = 0xBC;
                    break;
                case 26:
                    shift = 0x13;
                    break;
                case 27:
                    shift = 0x05;
                    break;
                case 28:
                    shift = 0x98;
                    break;
                case 29:
                    shift = 0xEB;
                    break;
                case 30:
                    shift = 0xE1;
                    break;
                case 31:
                    shift = 0xD2;
                    break;
                case 32:
                    shift = 0xFA;
                    break;
                case 33:
                    shift = 0x99;
                    break;
                case 34:
                    shift = 0x8C;
                    break;
                case 35:
                    shift = 0xD0;
                    break;
                case 36:
                    shift = 0xE8;
                    break;
                case 37:
                    shift = 0x3A;
                    break;
                case 38:
                    shift = 0x38;
                    break;
                case 39:
                    shift = 0xC9;
                    break;
                case 40:
                    shift = 0xFB;
                    break;
                case 41:
                    shift = 0x64;
                    break;
                case 42:
                    shift = 0x2A;
                    break;
                case 43:
                    shift = 0xF6;
                    break;
                case 44:
                    shift = 0xDF;
                    break;
                case 45:
                    shift = 0x50;
                    break;
                case 46:
                    shift = 0x43;
                    break;
                case 47:
                    shift = 0xB1;
                    break;
                case 48:
                    shift = 0x6A;
                    break;
                case 49:
                    shift = 0x7B;
                    break;
                case 50:
                    shift = 0x88;
                    break;
                case 51:
                    shift = 0x57;
                    break;
                case 52:
                    shift = 0x39;
                    break;
                case 53:
                    shift = 0xCF;
                    break;
                case 54:
                    shift = 0x41;
                    break;
                case 55:
                    shift = 0xA1;
                    break;
                case 56:
                    shift = 0x8A;
                    break;
                case 57:
                    shift = 0x48;
                    break;
                case 58:
                    shift = 0xA8;
                    break;
                case 59:
                    shift = 0xBE;
                    break;
                case 60:
                    shift = 0x59;
                    break;
                case 61:
                    shift = 0xD3;
                    break;
                case 62:
                    shift = 0xA9;
                    break;
                case 63:
                    shift = 0x47;
                    break;
                case 64:
                    shift = 0xCC;
                    break;
                case 65:
                    shift = 0x01;
                    break;
                case 66:
                    shift = 0x62;
                    break;
                case 67:
                    shift = 0x15;
                    break;
                case 68:
                    shift = 0x72;
                    break;
                case 69:
                    shift = 0xEC;
                    break;
                case 70:
                    shift = 0xB4;
                    break;
                case 71:
                    shift = 0xCD;
                    break;
                case 72:
                    shift = 0xA2;
                    break;
                case 73:
                    shift = 0x82;
                    break;
                case 74:
                    shift = 0x03;
                    break;
                case 75:
                    shift = 0x1B;
                    break;
                case 76:
                    shift = 0x9F;
                    break;
                case 77:
                    shift = 0x5D;
                    break;
                case 78:
                    shift = 0xAC;
                    break;
                case 79:
                    shift = 0x42;
                    break;
                case 80:
                    shift = 0xE9;
                    break;
                case 81:
                    shift = 0x8F;
                    break;
                case 82:
                    shift = 0x33;
                    break;
                case 83:
                    shift = 0x22;
                    break;
                case 84:
                    shift = 0x17;
                    break;
                case 85:
                    shift = 0xCA;
                    break;
                case 86:
                    shift = 0xF0;
                    break;
                case 87:
                    shift = 0x09;
                    break;
                case 88:
                    shift = 0x95;
                    break;
                case 89:
                    shift = 0xE4;
                    break;
                case 90:
                    shift = 0x70;
                    break;
                case 91:
                    shift = 0x0C;
                    break;
                case 92:
                    shift = 0xA5;
                    break;
                case 93:
                    shift = 0xAF;
                    break;
                case 94:
                    shift = 0xD7;
                    break;
                case 95:
                    shift = 0x86;
                    break;
                case 96:
                    shift = 0x61;
                    break;
                case 97:
                    shift = 0x40;
                    break;
                case 98:
                    shift = 0xA6;
                    break;
                case 99:
                    shift = 0x44;
                    break;
                case 100:
                    shift = 0xF7;
                    break;
                case 101:
                    shift = 0x06;
                    break;
                case 102:
                    shift = 0x85;
                    break;
                case 103:
                    shift = 0xAE;
                    break;
                case 104:
                    shift = 0xEF;
                    break;
                case 105:
                    shift = 0x8D;
                    break;
                case 106:
                    shift = 0xF3;
                    break;
                case 107:
                    shift = 0xED;
                    break;
                case 108:
                    shift = 0x45;
                    break;
                case 109:
                    shift = 0xDD;
                    break;
                case 110:
                    shift = 0x0E;
                    break;
                case 111:
                    shift = 0x9B;
                    break;
                case 112:
                    shift = 0xF8;
                    break;
                case 113:
                    shift = 0xC2;
                    break;
                case 114:
                    shift = 0x96;
                    break;
                case 115:
                    shift = 0xA3;
                    break;
                case 116:
                    shift = 0xB9;
                    break;
                case 117:
                    shift = 0x5B;
                    break;
                case 118:
                    shift = 0xE7;
                    break;
                case 119:
                    shift = 0x35;
                    break;
                case 120:
                    shift = 0x5F;
                    break;
                case 121:
                    shift = 0xB3;
                    break;
                case 122:
                    shift = 0x07;
                    break;
                case 123:
                    shift = 0x29;
                    break;
                case 124:
                    shift = 0xC4;
                    break;
                case 125:
                    shift = 0x4F;
                    break;
                case 126:
                    shift = 0x23;
                    break;
                case 127:
                    shift = 0x7D;
                    break;
                case 128:
                    shift = 0x1D;
                    break;
                case 129:
                    shift = 0x7F;
                    break;
                case 130:
                    shift = 0x28;
                    break;
                case 131:
                    shift = 0xDA;
                    break;
                case 132:
                    shift = 0xFE;
                    break;
                case 133:
                    shift = 0x53;
                    break;
                case 134:
                    shift = 0x69;
                    break;
                case 135:
                    shift = 0xDE;
                    break;
                case 136:
                    shift = 0x68;
                    break;
                case 137:
                    shift = 0x2F;
                    break;
                case 138:
                    shift = 0x02;
                    break;
                case 139:
                    shift = 0xE0;
                    break;
                case 140:
                    shift = 0x73;
                    break;
                case 141:
                    shift = 0xE3;
                    break;
                case 142:
                    shift = 0x78;
                    break;
                case 143:
                    shift = 0xF1;
                    break;
                case 144:
                    shift = 0xAA;
                    break;
                case 145:
                    shift = 0xC1;
                    break;
                case 146:
                    shift = 0x18;
                    break;
                case 147:
                    shift = 0xD1;
                    break;
                case 148:
                    shift = 0x76;
                    break;
                case 149:
                    shift = 0x7C;
                    break;
                case 150:
                    shift = 0x6F;
                    break;
                case 151:
                    shift = 0xFC;
                    break;
                case 152:
                    shift = 0x5A;
                    break;
                case 153:
                    shift = 0x2B;
                    break;
                case 154:
                    shift = 0x14;
                    break;
                case 155:
                    shift = 0xD8;
                    break;
                case 156:
                    shift = 0x0A;
                    break;
                case 157:
                    shift = 0x51;
                    break;
                case 158:
                    shift = 0x4E;
                    break;
                case 159:
                    shift = 0xA0;
                    break;
                case 160:
                    shift = 0x9C;
                    break;
                case 161:
                    shift = 0x97;
                    break;
                case 162:
                    shift = 0xDB;
                    break;
                case 163:
                    shift = 0x25;
                    break;
                case 164:
                    shift = 0x94;
                    break;
                case 165:
                    shift = 0xD6;
                    break;
                case 166:
                    shift = 0x4B;
                    break;
                case 167:
                    shift = 0x6B;
                    break;
                case 168:
                    shift = 0x16;
                    break;
                case 169:
                    shift = 0x1C;
                    break;
                case 170:
                    shift = 0x75;
                    break;
                case 171:
                    shift = 0xAB;
                    break;
                case 172:
                    shift = 0x92;
                    break;
                case 173:
                    shift = 0x93;
                    break;
                case 174:
                    shift = 0x1E;
                    break;
                case 175:
                    shift = 0x3B;
                    break;
                case 176:
                    shift = 0xC5;
                    break;
                case 177:
                    shift = 0x08;
                    break;
                case 178:
                    shift = 0x3F;
                    break;
                case 179:
                    shift = 0xF2;
                    break;
                case 180:
                    shift = 0x11;
                    break;
                case 181:
                    shift = 0xB6;
                    break;
                case 182:
                    shift = 0xC8;
                    break;
                case 183:
                    shift = 0xF5;
                    break;
                case 184:
                    shift = 0xBF;
                    break;
                case 185:
                    shift = 0x67;
                    break;
                case 186:
                    shift = 0x10;
                    break;
                case 187:
                    shift = 0x37;
                    break;
                case 188:
                    shift = 0xFD;
                    break;
                case 189:
                    shift = 0x1A;
                    break;
                case 190:
                    shift = 0xB0;
                    break;
                case 191:
                    shift = 0xC3;
                    break;
                case 192:
                    shift = 0x04;
                    break;
                case 193:
                    shift = 0x4C;
                    break;
                case 194:
                    shift = 0x21;
                    break;
                case 195:
                    shift = 0x3D;
                    break;
                case 196:
                    shift = 0xEE;
                    break;
                case 197:
                    shift = 0x65;
                    break;
                case 198:
                    shift = 0xA4;
                    break;
                case 199:
                    shift = 0x90;
                    break;
                case 200:
                    shift = 0xE2;
                    break;
                case 201:
                    shift = 0x81;
                    break;
                case 202:
                    shift = 0x19;
                    break;
                case 203:
                    shift = 0x5C;
                    break;
                case 204:
                    shift = 0x6C;
                    break;
                case 205:
                    shift = 0x60;
                    break;
                case 206:
                    shift = 0xD9;
                    break;
                case 207:
                    shift = 0x34;
                    break;
                case 208:
                    shift = 0xD5;
                    break;
                case 209:
                    shift = 0x54;
                    break;
                case 210:
                    shift = 0x12;
                    break;
                case 211:
                    shift = 0x5E;
                    break;
                case 212:
                    shift = 0x91;
                    break;
                case 213:
                    shift = 0x49;
                    break;
                case 214:
                    shift = 0xDC;
                    break;
                case 215:
                    shift = 0x2D;
                    break;
                case 216:
                    shift = 0x66;
                    break;
                case 217:
                    shift = 0xF4;
                    break;
                case 218:
                    shift = 0x7E;
                    break;
                case 219:
                    shift = 0x9D;
                    break;
                case 220:
                    shift = 0xB5;
                    break;
                case 221:
                    shift = 0x9A;
                    break;
                case 222:
                    shift = 0x52;
                    break;
                case 223:
                    shift = 0x8E;
                    break;
                case 224:
                    shift = 0x3C;
                    break;
                case 225:
                    shift = 0x2C;
                    break;
                case 226:
                    shift = 0x30;
                    break;
                case 227:
                    shift = 0x84;
                    break;
                case 228:
                    shift = 0x36;
                    break;
                case 229:
                    shift = 0x32;
                    break;
                case 230:
                    shift = 0xCE;
                    break;
                case 231:
                    shift = 0x26;
                    break;
                case 232:
                    shift = 0x6E;
                    break;
                case 233:
                    shift = 0xFF;
                    break;
                case 234:
                    shift = 0x74;
                    break;
                case 235:
                    shift = 0x7A;
                    break;
                case 236:
                    shift = 0x20;
                    break;
                case 237:
                    shift = 0x9E;
                    break;
                case 238:
                    shift = 0x6D;
                    break;
                case 239:
                    shift = 0xC6;
                    break;
                case 240:
                    shift = 0x56;
                    break;
                case 241:
                    shift = 0x00;
                    break;
                case 242:
                    shift = 0x8B;
                    break;
                case 243:
                    shift = 0x46;
                    break;
                case 244:
                    shift = 0x4D;
                    break;
                case 245:
                    shift = 0xB2;
                    break;
                case 246:
                    shift = 0x83;
                    break;
                case 247:
                    shift = 0x24;
                    break;
                case 248:
                    shift = 0xBA;
                    break;
                case 249:
                    shift = 0x77;
                    break;
                case 250:
                    shift = 0xE5;
                    break;
                case 251:
                    shift = 0xC7;
                    break;
                case 252:
                    shift = 0x55;
                    break;
                case 253:
                    shift = 0x58;
                    break;
                case 254:
                    shift = 0x87;
                    break;
                default:
                    shift = 0xEA;
                    break;
            }
            // Each starting byte is a key byte minus the shift, wrapped into 0 to 255: a low byte
            // of 16 with a shift of 32 gives -16, which becomes 240. arg1 comes from bits 0 to 7
            // of key and arg2 from bits 8 to 15.
            int count = (key & 0xff) - shift;
            int arg1 = count >= 0 ? count : count + 256;
            count = ((key & 0xffff) >>> 8) - shift;
            int arg2 = count >= 0 ? count : count + 256;
            // even and odd positions use separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= arg1;
                    // After the XOR, the 8-bit key byte is rotated right by 3 and mixed with the
                    // character just produced, so each output depends on every earlier character
                    // at the same parity, including the first.
                    arg1 = (((arg1 >>> 3) | (arg1 << 5)) ^ chars[i]) & 0xff;
                } else {
                    chars[i] ^= arg2;
                    arg2 = (((arg2 >>> 3) | (arg2 << 5)) ^ chars[i]) & 0xff;
                }
            }
            // The interned string is stored in the cache so later calls for this slot return the
            // same instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Encoded entries indexed by the slot decodeString computes; assigned once, when the class
     * initializes.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings; every entry starts null and is filled on first lookup.
     */
    private static final String[] decodedStrings;

    static {
        // Unpacks nine entries from packed literals: each block's characters are XORed with key
        // XOR a mask picked by position modulo 7, the first block is 33 characters long, and each
        // later block's length is the character that follows the previous block.
        String[] strs = new String[9];
        int strsIndex = 0;
        String str = "";
        int length = "".length();
        int blocksize = 33;
        int strIndex = -1;
        int key = 42;
        boolean lastPart = false;
        // The loop walks the first packed literal with key 42, then resets and walks a second one
        // with block size 32 and key 116, stopping when that one is used up.
        for (; ; ) {
            strIndex++;
            char[] chars = str.substring(strIndex, strIndex + blocksize).toCharArray();
            int i = 0;
            do {
                int mask;
                // The masks repeat every seven characters, and positions 3 and 6 of each cycle
                // share the value 20.
                switch (i % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[i] ^= (key ^ mask);
                i++;
            } while (i < chars.length);
            // strs has nine slots, the same size as decodedStrings, and must hold every block from
            // both literals.
            strs[strsIndex++] = new String(chars).intern();
            // strIndex now points at the character after the block; if it is still inside the
            // literal, that character is the next block's length, and the increment at the loop's
            // top skips past it.
            strIndex += blocksize;
            if (strIndex < length) {
                blocksize = str.charAt(strIndex);
                continue;
            }
            // Once the second literal is used up, the table is complete and the loop ends.
            if (lastPart) {
                break;
            }
            // the second part is read with another block size and key
            str = "";
            length = "".length();
            blocksize = 32;
            strIndex = -1;
            key = 116;
            lastPart = true;
        }
        encodedStrings = strs;
        decodedStrings = new String[9];
    }

    /**
     * Close button that paints type 0 as an X sized for a 15x15 area in colours from UI defaults
     * and hands every other type to the parent class.
     */
    public class Eclipse3xTabCloseButton extends TabCloseButton {

        /**
         * UI default key for the X's outline colour, built once when the nested class initializes.
         */
        private static final String closeButtonColorKey;

        static {
            // Each character is XORed with 47 XOR a mask picked by position modulo 7.
            char[] chars = "".toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[i] ^= (47 ^ mask);
                i++;
            } while (i < chars.length);
            closeButtonColorKey = new String(chars).intern();
        }

        public Eclipse3xTabCloseButton(int type) {
            super(type);
        }

        @Override
        public Dimension getPreferredSize() {
            // A fixed size regardless of font or insets; the layout code in this delegate reads it
            // through getPreferredSize when placing buttons and trimming tab text.
            return new Dimension(15, 15);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // A disabled button drops any hover or pressed state, so it never paints as
            // highlighted.
            if (!isEnabled()) {
                setMouseOver(false);
                setMousePressed(false);
            }
            // The outline colour is the UI default colour made one step darker with Color.darker.
            g.setColor(UIDefaultsLookup.getColor(closeButtonColorKey).darker());

            // Drawing is centred on half the width and height; at the 15x15 preferred size that
            // centre is (7, 7) and the X spans x 3 to 12 and y 3 to 12.
            int x = getWidth() >> 1;
            int y = getHeight() >> 1;
            switch (getType()) {
                case 0:
                    // For type 0 the four groups below outline the ends of the X's four arms in
                    // the darker colour.
                    g.drawLine(x - 4, y - 4, x - 2, y - 4);
                    g.drawLine(x - 4, y - 4, x - 4, y - 2);
                    g.drawLine(x - 1, y - 3, x - 0, y - 2);
                    g.drawLine(x - 3, y - 1, x - 2, y - 0);

                    g.drawLine(x + 3, y - 4, x + 5, y - 4);
                    g.drawLine(x + 5, y - 4, x + 5, y - 2);
                    g.drawLine(x + 2, y - 3, x + 1, y - 2);
                    g.drawLine(x + 4, y - 1, x + 3, y - 0);

                    g.drawLine(x - 4, y + 5, x - 2, y + 5);
                    g.drawLine(x - 4, y + 5, x - 4, y + 3);
                    g.drawLine(x - 1, y + 4, x - 0, y + 3);
                    g.drawLine(x - 3, y + 2, x - 2, y + 1);

                    g.drawLine(x + 3, y + 5, x + 5, y + 5);
                    g.drawLine(x + 5, y + 5, x + 5, y + 3);
                    g.drawLine(x + 2, y + 4, x + 1, y + 3);
                    g.drawLine(x + 4, y + 2, x + 3, y + 1);

                    // The inner strokes, three parallel lines per diagonal, are light red while
                    // the mouse is over the button and white otherwise.
                    if (isMouseOver()) {
                        g.setColor(new Color(252, 160, 160));
                    } else {
                        g.setColor(Color.WHITE);
                    }

                    g.drawLine(x - 2, y - 3, x + 4, y + 3);
                    g.drawLine(x - 3, y - 3, x + 4, y + 4);
                    g.drawLine(x - 3, y - 2, x + 3, y + 4);

                    g.drawLine(x - 3, y + 3, x + 3, y - 3);
                    g.drawLine(x - 3, y + 4, x + 4, y - 3);
                    g.drawLine(x - 2, y + 4, x + 4, y - 2);
                    // Returning here keeps the parent's painting from drawing over the X.
                    return;
                default:
                    break;
            }
            // Types other than 0 are painted entirely by the parent class.
            super.paintComponent(g);
        }
    }
}
