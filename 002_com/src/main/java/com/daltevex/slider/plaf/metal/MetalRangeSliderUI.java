/*
 * Draws the range slider in Metal style, keeping the paint order of BasicRangeSliderUI while
 * replacing how the range area and the thumbs look. As in the base class, createUI hands out one
 * shared instance, so the colours read by the constructor apply to every slider. paintRange moves
 * the origin to the track bounds, paints the painter component or background there, and then draws
 * an etched border whose lines follow the track's height or width depending on the start value,
 * plus a divider at the label edge while the model's end differs from its maximum. paintThumb
 * clears the thumb box, draws a solid triangle for direction codes 1 to 4 and outlines the box
 * with highlight and dark shadow lines, or a single Metal shadow rectangle when disabled.
 */
package com.daltevex.slider.plaf.metal;

import com.daltevex.slider.plaf.basic.BasicRangeSliderUI;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.slider.view.SliderModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A Metal Look and Feel rendering of the range slider control.
 */
public class MetalRangeSliderUI extends BasicRangeSliderUI {

    /**
     * Built at class initialisation; the base constructor runs first and then this one, so both
     * sets of static colours come from the look and feel active then.
     */
    private final static MetalRangeSliderUI instance = new MetalRangeSliderUI();

    public static ComponentUI createUI(JComponent x) {
        return instance;
    }

    /**
     * These statics hide the same-named fields of the base class, so inherited methods such as
     * paintBevel keep using the base values while the code here uses these.
     */
    private static Color shadow;

    private static Color highlight;

    private static Color darkShadow;

    private static Color thumb;

    private static Color thumbShadow;

    private static Color thumbHighlight;

    private static Color thumbLightShadow;

    private static Color thumbDarkShadow;

    private static Color track;

    private TiledPatternIcon thumbBevel;

    /**
     * Assigning statics from an instance constructor means any later construction replaces the
     * colours for all instances.
     */
    public MetalRangeSliderUI() {
        shadow = UIManager.getColor("ScrollBar.shadow");
        highlight = UIManager.getColor("ScrollBar.highlight");
        darkShadow = UIManager.getColor("ScrollBar.darkShadow");
        thumb = UIManager.getColor("ScrollBar.thumb");
        thumbShadow = UIManager.getColor("ScrollBar.thumbShadow");
        thumbHighlight = UIManager.getColor("ScrollBar.thumbHighlight");
        thumbLightShadow = UIManager.getColor("ScrollBar.thumbLightShadow");
        thumbDarkShadow = UIManager.getColor("ScrollBar.thumbDarkShadow");
        track = UIManager.getColor("ScrollBar.track");
        // The bevel icon is built from the colours just read, so this line must stay after those
        // assignments.
        thumbBevel = new TiledPatternIcon(this, 10, 10, MetalRangeSliderUI.thumbHighlight, MetalRangeSliderUI.thumbShadow, MetalRangeSliderUI.thumb);
    }

    /**
     * All drawing here is relative to the track's top-left corner, so the translate at the start
     * must be matched by the one at the end; nothing at all is drawn when thumbs are not
     * paintable.
     */
    @Override
    public void paintRange(SliderModel model, RangeSlider slider, Graphics g, int start, Rectangle bounds, Rectangle labelBounds) {
        if (slider.isThumbPaintable()) {
            g.translate(bounds.x, bounds.y);

            if (slider.getPainter() != null) {
                Component component = slider.getPainter().create(slider, model.getColorMapping());
                if (component != null) {
                    component.setSize(bounds.width, bounds.height);
                    // The origin is already at the track corner, so the child graphics starts at
                    // (0, 0) rather than at the bounds position.
                    Graphics child = g.create(0, 0, bounds.width, bounds.height);
                    component.paint(child);
                    child.dispose();
                }

            } else if (slider.isOpaque()) {
                g.setColor(background);
                g.fillRect(0, 0, bounds.width, bounds.height);
            }

            // Start value 2 draws the side edges along the track's height; any other value draws
            // the top and bottom edges along its width.
            if (start == 2) {
                // sizeAdjusted and legacyBorder start true, so with these values the widening is
                // skipped; when it runs, bounds itself is changed and the matching step after the
                // drawing must undo it exactly.
                if (!sizeAdjusted) {
                    if (!legacyBorder) {
                        bounds.width++;
                        g.translate(-1, 0);
                    } else {
                        bounds.width += 2;
                    }
                }

                if (slider.isEnabled()) {
                    g.setColor(darkShadow);
                    g.drawLine(0, 0, 0, bounds.height - 1);
                    g.drawLine(bounds.width - 2, 0, bounds.width - 2,
                            bounds.height - 1);
                    g.drawLine(2, bounds.height - 1, bounds.width - 1,
                            bounds.height - 1);
                    g.drawLine(2, 0, bounds.width - 2, 0);

                    g.setColor(shadow);
                    g.drawLine(1, 1, 1, bounds.height - 2);
                    g.drawLine(1, 1, bounds.width - 3, 1);

                    // The divider is drawn only while the model's end differs from its maximum, at
                    // the bottom of the label bounds measured from the track top: label y 30 and
                    // height 40 on a track at y 10 give row 60.
                    if (model.getEnd() != model.getMax()) {
                        int right = labelBounds.y + labelBounds.height - bounds.y;
                        g.drawLine(1, right, bounds.width - 1, right);
                    }

                    g.setColor(highlight);
                    g.drawLine(bounds.width - 1, 0, bounds.width - 1,
                            bounds.height - 1);
                } else {
                    // A disabled slider gets a single shadow outline in place of the etched lines.
                    paintDisabled(g, 0, 0, bounds.width, bounds.height);
                }

                if (!sizeAdjusted) {
                    if (!legacyBorder) {
                        bounds.width--;
                        g.translate(1, 0);
                    } else {
                        bounds.width -= 2;
                    }
                }
            } else {
                if (!sizeAdjusted) {
                    bounds.height += 2;
                }

                if (slider.isEnabled()) {
                    g.setColor(darkShadow);
                    g.drawLine(0, 0, bounds.width - 1, 0);
                    g.drawLine(0, 2, 0, bounds.height - 2);
                    g.drawLine(0, bounds.height - 2, bounds.width - 1,
                            bounds.height - 2);
                    g.drawLine(bounds.width - 1, 2, bounds.width - 1,
                            bounds.height - 1);

                    g.setColor(shadow);
                    g.drawLine(1, 1, bounds.width - 2, 1);
                    g.drawLine(1, 1, 1, bounds.height - 3);
                    g.drawLine(0, bounds.height - 1, bounds.width - 1,
                            bounds.height - 1);
                    // The same divider turned sideways: label x 20 and width 50 on a track at x 5
                    // give column 65.
                    if (model.getEnd() != model.getMax()) {
                        int left = labelBounds.x + labelBounds.width - bounds.x;
                        g.drawLine(left, 1, left, bounds.height - 1);
                    }

                    g.setColor(highlight);
                    g.drawLine(0, bounds.height - 1, bounds.width - 1,
                            bounds.height - 1);
                } else {
                    paintDisabled(g, 0, 0, bounds.width, bounds.height);
                }

                if (!sizeAdjusted) {
                    bounds.height -= 2;
                }
            }
            // Restores the origin moved at the start of the method.
            g.translate(-bounds.x, -bounds.y);
        }
    }

    /**
     * Both flags are true as initialised, which skips every one-pixel widening in paintRange and
     * paintThumb.
     */
    private boolean sizeAdjusted = true;
    private boolean legacyBorder = true;

    /**
     * Moves the origin by (x, y) and outlines a w by h box in the Metal control shadow colour.
     */
    private static void paintDisabled(Graphics g, int x, int y, int w, int h) {
        g.translate(x, y);
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawRect(0, 0, w - 1, h - 1);
    }

    /**
     * Reports whether the component lays out left to right; paintThumb uses it to pick which side
     * a widened thumb grows toward.
     */
    private static boolean isLeftToRight2(Component c) {
        return c.getComponentOrientation().isLeftToRight();
    }

    /**
     * Clears the thumb box and draws a solid triangle pointing up for start 1, down for 2, right
     * for 3 and left for 4; other values leave only the fill. The enabled state, and so the
     * triangle colour, comes from the parent component.
     */
    @Override
    public void paintThumb(JComponent c, Graphics g, int start, Rectangle thumbRectangle) {
        boolean ltr = isLeftToRight2(c);
        boolean enabled = c.getParent().isEnabled();
        ColorUIResource thumbColor = (enabled ? MetalLookAndFeel.getControlInfo() : MetalLookAndFeel.getControlDisabled());
        boolean isFreeStanding = false;

        int w = thumbRectangle.width;
        int h = thumbRectangle.height;

        // Kept so the triangle is placed from the size passed in, even after w and h are widened
        // for the border lines.
        int unadjustedWidth = w;
        int unadjustedHeight = h;

        // The triangle is about a quarter of the height deep: h = 20 gives 21 / 4 = 5 rows.
        int thumbHeight = (h + 1) / 4;
        int thumbMiddle = (h + 1) / 2;

        if (isFreeStanding) {
            g.setColor(MetalLookAndFeel.getControlShadow());
        } else {
            // isFreeStanding is false, so the box is cleared with the component's own background.
            g.setColor(c.getBackground());
        }
        g.fillRect(0, 0, w, h);

        if (start == 1) {
            // top of thumb
            if (!sizeAdjusted) {
                h++;
                g.translate(0, -1);
                if (!ltr) {
                    w++;
                    g.translate(-1, 0);
                } else {
                    w += 2;
                }
            }
            g.setColor(thumbColor);
            // For h = 20 and w = 14 the tip is at row (21 - 5) / 2 - 1 = 7 and column 6; rows 7 to
            // 11 widen downward from a two-pixel tip, so the arrow points up.
            int tipY = (unadjustedHeight + 1 - thumbHeight) / 2 - 1;
            int centerX = unadjustedWidth / 2 - 1;
            for (int i = 0; i < thumbHeight; i++) {
                g.drawLine(centerX - i, tipY + i, centerX + i + 1, tipY + i);
            }
            if (enabled) {
                g.setColor(highlight);
                if (!isFreeStanding) {
                    g.drawLine(1, 0, w - 3, 0);
                    g.drawLine(1, 0, 1, h - 3);
                }
                g.drawLine(1, h - 1, w - 1, h - 1);
                g.drawLine(w - 1, 0, w - 1, h - 1);

                g.setColor(darkShadow);
                g.drawLine(0, 0, 0, h - 2);
                g.drawLine(w - 2, 0, w - 2, h - 2);
                g.drawLine(2, h - 2, w - 2, h - 2);
            } else {
                paintDisabled(g, 0, -1, w, h + 1);
            }

            if (!sizeAdjusted) {
                h--;
                g.translate(0, 1);
                if (!ltr) {
                    w--;
                    g.translate(1, 0);
                } else {
                    w -= 2;
                }
            }
        } else if (start == 2) {
            if (!sizeAdjusted) {
                h++;
                if (!ltr) {
                    w++;
                    g.translate(-1, 0);
                } else {
                    w += 2;
                }
            }

            g.setColor(thumbColor);
            // With the same sizes the tip is at row 8 + 5 = 13 and rows 13 down to 9 widen upward,
            // so the arrow points down.
            int tipY = (unadjustedHeight + 1 - thumbHeight) / 2 + thumbHeight - 1 + 1;
            int centerX = unadjustedWidth / 2 - 1;
            for (int i = 0; i < thumbHeight; i++) {
                g.drawLine(centerX - i, tipY - i, centerX + i + 1, tipY - i);
            }
            if (enabled) {
                g.setColor(highlight);
                if (!isFreeStanding) {
                    g.drawLine(1, 1, w - 3, 1);
                    g.drawLine(1, 1, 1, h - 1);
                }
                g.drawLine(w - 1, 1, w - 1, h - 1);

                g.setColor(darkShadow);
                g.drawLine(0, 0, w - 2, 0);
                g.drawLine(0, 0, 0, h - 1);
                g.drawLine(w - 2, 2, w - 2, h - 1);
            } else {
                paintDisabled(g, 0, 0, w, h + 1);
            }

            if (!sizeAdjusted) {
                h--;
                if (!ltr) {
                    w--;
                    g.translate(1, 0);
                } else {
                    w -= 2;
                }
            }
        } else if (start == 3) {
            if (!sizeAdjusted) {
                h += 2;
                w++;
            }

            g.setColor(thumbColor);
            // thumbHeight still comes from the height; columns step left from tipX while widening,
            // which puts the tip on the right.
            int tipX = (unadjustedWidth + 1 - thumbHeight) / 2 + thumbHeight - 1 + 1;
            int centerY = unadjustedHeight / 2 - 1;
            for (int i = 0; i < thumbHeight; i++) {
                g.drawLine(tipX - i, centerY - i, tipX - i, centerY + i + 1);
            }

            if (enabled) {
                g.setColor(highlight);
                if (!isFreeStanding) {
                    g.drawLine(1, 1, w - 1, 1);
                    g.drawLine(1, 1, 1, h - 3);
                }
                g.drawLine(1, h - 1, w - 1, h - 1);

                g.setColor(darkShadow);
                g.drawLine(0, 0, w - 1, 0);
                g.drawLine(0, 0, 0, h - 2);
                g.drawLine(2, h - 2, w - 1, h - 2);
            } else {
                paintDisabled(g, 0, 0, w + 1, h);
            }

            if (!sizeAdjusted) {
                h -= 2;
                w--;
            }
        } else if (start == 4) {
            if (!sizeAdjusted) {
                h += 2;
                w++;
                g.translate(-1, 0);
            }

            g.setColor(thumbColor);
            // Columns step right from tipX while widening, so the tip is on the left.
            int tipX = (unadjustedWidth + 1 - thumbHeight) / 2 - 1;
            int centerY = unadjustedHeight / 2 - 1;
            for (int i = 0; i < thumbHeight; i++) {
                g.drawLine(tipX + i, centerY - i, tipX + i, centerY + i + 1);
            }

            if (enabled) {
                g.setColor(highlight);
                if (!isFreeStanding) {
                    g.drawLine(0, 1, w - 3, 1);
                    g.drawLine(0, 1, 0, h - 3);
                }
                g.drawLine(w - 1, 1, w - 1, h - 1);
                g.drawLine(0, h - 1, w - 1, h - 1);

                g.setColor(darkShadow);
                g.drawLine(0, 0, w - 2, 0);

                g.drawLine(w - 2, 2, w - 2, h - 2);
                g.drawLine(0, h - 2, w - 2, h - 2);
            } else {
                paintDisabled(g, -1, 0, w + 1, h);
            }

            if (!sizeAdjusted) {
                h -= 2;
                w--;
                g.translate(1, 0);
            }
        }
    }
}
