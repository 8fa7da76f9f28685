/*
 * Paints a range slider as a Swing UI delegate, with one shared instance handed to every component
 * by createUI. paint casts the component to RangeSlider and asks it to lay itself out. It then
 * draws in order the range area, the bevel over the label bounds and the two thumbs, so each thumb
 * lands on top. Range drawing uses the slider's painter component when it has one and otherwise
 * fills with the background colour. Each thumb is a raised box drawn by paintThumb, with
 * paintArrow adding a small triangle whose direction code is chosen from the slider's start value;
 * colours come from the ScrollBar keys of UIManager.
 */
package com.daltevex.slider.plaf.basic;

import com.daltevex.slider.plaf.RangeSliderUI;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.slider.view.SliderModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class BasicRangeSliderUI extends RangeSliderUI {

    /**
     * Created at class initialisation, so the UIManager colours read by the constructor are those
     * of the look and feel active at that moment.
     */
    private final static BasicRangeSliderUI instance = new BasicRangeSliderUI();

    /**
     * Ignores the component and always returns the same delegate, so every range slider shares
     * these fields and their values.
     */
    public static ComponentUI createUI(JComponent x) {
        return instance;
    }

    protected Color background;

    /**
     * Static, so every construction, including one run through a subclass constructor, overwrites
     * the value for all instances.
     */
    private static Color foreground;

    /**
     * Static like foreground and reassigned on each constructor run; a subclass that declares its
     * own field of this name does not change the one paintBevel reads.
     */
    private static Color thumbHighlight;

    private Color thumbLightShadow;

    private Color thumbDarkShadow;

    protected Color thumb;

    private Color track;

    private Color trackHighlight;

    /**
     * Fill colour for thumb bodies in paintThumb; it is not assigned anywhere in this class.
     */
    protected Color fillColor;

    /** Edge and highlight colours, set by subclasses. */
    protected Color borderColor;

    protected Color highlightColor;

    /**
     * Reads each colour once from the UIManager ScrollBar entries; a key with no colour leaves
     * that field null. The orientation is set to vertical.
     */
    public BasicRangeSliderUI() {
        background = UIManager.getColor("ScrollBar.background");
        foreground = UIManager.getColor("ScrollBar.foreground");
        thumbHighlight = UIManager.getColor("ScrollBar.thumbHighlight");
        thumbLightShadow = UIManager.getColor("ScrollBar.thumbLightShadow");
        thumbDarkShadow = UIManager.getColor("ScrollBar.thumbDarkShadow");
        thumb = UIManager.getColor("ScrollBar.thumb");
        track = UIManager.getColor("ScrollBar.track");
        trackHighlight = UIManager.getColor("ScrollBar.trackHighlight");
        orientation = JSlider.VERTICAL;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        RangeSlider slider = (RangeSlider) c;
        // Layout runs before any bounds are read, so the track, label and thumb rectangles reflect
        // the current size and values.
        slider.layoutComponents();

        // The range is painted first and the bevel over it, so the thumbs drawn next end on top of
        // both.
        paintRange(slider.getSettings(), slider, g, slider.getStart(), slider.getTrackRect(), slider.getLabelBounds());
        paintBevel(slider, g, slider.getStart(), slider.getLabelBounds());

        final Rectangle labelBounds = slider.getEndThumbRect();
        final Rectangle thumbBounds = slider.getStartThumbRect();
        // Start value 2 gives the end thumb arrow code 2 and the start thumb code 1 (down and up);
        // any other value uses codes 4 and 3 (left and right).
        if (slider.getStart() == 2) {
            // paintThumb draws from (0, 0), so the origin is moved to each thumb rectangle and
            // moved back right after; without the reverse translate everything painted later would
            // be offset.
            g.translate(labelBounds.x, labelBounds.y);
            paintThumb(slider, g, 2, new Rectangle(0, 0, labelBounds.width, labelBounds.height));
            g.translate(-labelBounds.x, -labelBounds.y);
            g.translate(thumbBounds.x, thumbBounds.y);
            paintThumb(slider, g, 1, new Rectangle(0, 0, thumbBounds.width, thumbBounds.height));
            g.translate(-thumbBounds.x, -thumbBounds.y);
        } else {
            g.translate(labelBounds.x, labelBounds.y);
            paintThumb(slider, g, 4, new Rectangle(0, 0, labelBounds.width, labelBounds.height));
            g.translate(-labelBounds.x, -labelBounds.y);

            g.translate(thumbBounds.x, thumbBounds.y);
            paintThumb(slider, g, 3, new Rectangle(0, 0, thumbBounds.width, thumbBounds.height));
            g.translate(-thumbBounds.x, -thumbBounds.y);
        }
    }

    /**
     * With a painter, its component is sized to the bounds and painted into a child graphics,
     * which is disposed afterwards; without one, only an opaque slider gets a plain background
     * fill. Nothing is drawn when the slider reports its thumb as not paintable.
     */
    public void paintRange(SliderModel model, RangeSlider slider, Graphics g, int start, Rectangle bounds, Rectangle labelBounds) {
        if (slider.isThumbPaintable()) {
            if (slider.getPainter() != null) {
                Component component = slider.getPainter().create(slider, model.getColorMapping());
                if (component != null) {
                    component.setSize(bounds.width, bounds.height);
                    // The child graphics takes the bounds as its origin and clip, so the component
                    // paints at its own (0, 0).
                    Graphics child = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
                    component.paint(child);
                    child.dispose();
                }

            } else if (slider.isOpaque()) {
                g.setColor(background);
                g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }
    }

    /**
     * Draws a raised box over the given bounds only when the track is paintable and no painter is
     * set.
     */
    public void paintBevel(RangeSlider slider, Graphics g, int start, Rectangle bounds) {
        if (slider.isTrackPaintable() && slider.getPainter() == null) {
            // Do nothing for zero sized bounds or if disabled.
            if (bounds.isEmpty() || !slider.isEnabled()) {
                return;
            }

            // Width runs along the slide and height is the box thickness; for a 60 by 10 box the
            // outline covers (0, 0) to (59, 9) and the bevel lines sit one pixel inside it.
            int slideLength = bounds.width;
            int thickness = bounds.height;
            g.translate(bounds.x, bounds.y);
            g.setColor(thumbDarkShadow);
            g.drawRect(0, 0, slideLength - 1, thickness - 1);
            g.setColor(thumb);
            // The fill covers the outline's top and left edges, leaving only its right and bottom
            // edges dark; the highlight then lights the inner top and left, and the light shadow
            // darkens the inner bottom and right.
            g.fillRect(0, 0, slideLength - 1, thickness - 1);
            g.setColor(thumbHighlight);
            g.drawLine(1, 1, 1, thickness - 2);
            g.drawLine(2, 1, slideLength - 3, 1);
            g.setColor(thumbLightShadow);
            g.drawLine(2, thickness - 2, slideLength - 2, thickness - 2);
            g.drawLine(slideLength - 2, 1, slideLength - 2, thickness - 3);
            g.translate(-bounds.x, -bounds.y);
        }
    }

    private boolean trackVisible = true;
    private boolean thumbVisible = true;
    protected int orientation;

    /**
     * Draws a raised box from (0, 0) to (w, h) with an arrow in the middle and leaves the graphics
     * colour as it found it; callers translate the origin to the thumb first.
     */
    public void paintThumb(JComponent c, Graphics g, int start, Rectangle rBounds) {
        int w = rBounds.width;
        int h = rBounds.height;

        Color oldColor = g.getColor();
        // Fixed at false, so only the raised-edge branch below runs.
        boolean isFreeStanding = false;
        boolean enabled = c.isEnabled();

        g.setColor(fillColor);
        g.fillRect(1, 1, w - 2, h - 2);
        if (isFreeStanding) {
            g.setColor(UIManager.getColor("controlShadow"));
            g.drawRect(0, 0, w - 1, h - 1);
        } else {
            // The colour has not changed since the fill, so these left and top edges are drawn in
            // fillColor.
            g.drawLine(0, 0, 0, h - 1);
            g.drawLine(1, 0, w - 2, 0);

            g.setColor(UIManager.getColor("controlLtHighlight"));
            g.drawLine(1, 1, 1, h - 3);
            g.drawLine(2, 1, w - 3, 1);

            g.setColor(UIManager.getColor("controlShadow"));
            g.drawLine(1, h - 2, w - 2, h - 2);
            g.drawLine(w - 2, 1, w - 2, h - 3);

            g.setColor(UIManager.getColor("controlDkShadow"));
            g.drawLine(0, h - 1, w - 1, h - 1);
            g.drawLine(w - 1, h - 1, w - 1, 0);
        }

        // Not enough room for an arrow
        if (h < 5 || w < 5) {
            g.setColor(oldColor);
            return;
        }

        // If enough room, paint the arrow for the given direction
        if (isFreeStanding) {
            g.translate(1, 1);
        }

        // A third of the smaller inner side, but at least 2: for w = 14 and h = 20 this is min(5,
        // 3) = 3, and the arrow is placed at ((14 - 3) / 2, (20 - 3) / 2) = (5, 8).
        int arrowSize = Math.max(Math.min((h - 4) / 3, (w - 4) / 3), 2);
        paintArrow(g, (w - arrowSize) / 2, (h - arrowSize) / 2, arrowSize, start, enabled);

        if (isFreeStanding) {
            g.translate(-1, -1);
        }

        g.setColor(oldColor);
    }

    /**
     * Draws a filled triangle starting at (x, y), in the dark shadow colour when enabled and the
     * shadow colour otherwise; codes 1 to 4 pick the direction and any other value draws nothing.
     */
    public void paintArrow(Graphics g, int x, int y, int size, int direction, boolean enabled) {
        Color oldColor = g.getColor();

        int mid, i, j;
        j = 0;
        // Sizes below 2 are raised to 2, so the smallest arrow is two rows deep; mid is the centre
        // the triangle grows out from.
        size = Math.max(size, 2);
        mid = size / 2;

        g.translate(x, y);
        if (enabled) {
            g.setColor(UIManager.getColor("controlDkShadow"));
        } else {
            g.setColor(UIManager.getColor("controlShadow"));
        }

        switch (direction) {
            case 1: // pointing up
                mid--;
                // Row i spans mid - i to mid + i, so the tip is at row 0 and the base at row size
                // - 1.
                for (i = 0; i < size; i++) {
                    g.drawLine(mid - i, i, mid + i, i);
                }
                // After the loop i equals size, so the disabled highlight lands on the row just
                // below the base.
                if (!enabled) {
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(mid - i + 2, i, mid + i, i);
                }
                break;
            case 2: // pointing down
                mid--;
                // When disabled, a highlight copy is drawn first one pixel down and right, then
                // the shadow-coloured triangle over it, so the highlight shows only along its
                // lower and right side.
                if (!enabled) {
                    g.translate(1, 1);
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    for (i = size - 1; i >= 0; i--) {
                        g.drawLine(mid - i, j, mid + i, j);
                        j++;
                    }
                    g.translate(-1, -1);
                    g.setColor(UIManager.getColor("controlShadow"));
                }

                j = 0;
                // j counts rows from 0 while i shrinks, so the widest row is at the top and the
                // tip at row size - 1.
                for (i = size - 1; i >= 0; i--) {
                    g.drawLine(mid - i, j, mid + i, j);
                    j++;
                }
                break;
            case 4: // pointing left
                for (i = 0; i < size; i++) {
                    g.drawLine(i, mid - i, i, mid + i);
                }
                // As with the up arrow, i equals size after the loop, so the highlight is the
                // column just right of the base.
                if (!enabled) {
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(i, mid - i + 2, i, mid + i);
                }
                break;
            case 3: // pointing right
                if (!enabled) {
                    g.translate(1, 1);
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    for (i = size - 1; i >= 0; i--) {
                        g.drawLine(j, mid - i, j, mid + i);
                        j++;
                    }
                    g.translate(-1, -1);
                    g.setColor(UIManager.getColor("controlShadow"));
                }

                j = 0;
                // Column 0 is the widest and the columns narrow to a tip at column size - 1, so
                // the arrow points right.
                for (i = size - 1; i >= 0; i--) {
                    g.drawLine(j, mid - i, j, mid + i);
                    j++;
                }
                break;
            default:
        }
        // Undoing the translate and the colour here leaves the caller's graphics state as it was.
        g.translate(-x, -y);
        g.setColor(oldColor);
    }
}
