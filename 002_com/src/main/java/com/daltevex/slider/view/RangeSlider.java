/*
 * Swing component showing a range selection, horizontal or vertical. It listens to its SliderModel
 * through a ModelRepaintListener and to size changes through a ComponentResizeHandler. Both call
 * layoutComponents, which maps the model's start and end to pixels and fills the thumb, range and
 * fill rectangles. The UI delegate paints those rectangles, and the mouse handlers hit-test
 * against them. updateUI picks the delegate from UIManager or from the current look and feel.
 */
package com.daltevex.slider.view;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.UIManager;

import com.daltevex.slider.ComponentFactory;
import com.daltevex.slider.SliderComponent;
import com.daltevex.slider.plaf.RangeSliderUI;

/**
 * A range slider, either horizontal or vertical.
 *
 */
public class RangeSlider extends SliderComponent {

    protected boolean layoutEnabled = true;

    /**
     * Set to the same bounds as trackRect on every layout.
     */
    protected java.awt.Rectangle fillRect = new java.awt.Rectangle();

    protected java.awt.Rectangle trackRect = new java.awt.Rectangle();

    /**
     * 2 means vertical; any other value is laid out horizontally.
     */
    private int orientation;

    protected SliderModel model;

    protected java.awt.Rectangle startThumbRect = new java.awt.Rectangle();

    protected java.awt.Rectangle endThumbRect = new java.awt.Rectangle();

    /**
     * The area between the thumb-sized margins at both ends; it depends only on the component
     * size.
     */
    protected java.awt.Rectangle rangeRect = new java.awt.Rectangle();

    private ComponentFactory painter;

    /**
     * While false, values beyond min or max are drawn at the nearest edge.
     */
    private boolean rawValues = false;

    /**
     * A single instance, so each setModel call registers this same object.
     */
    private final SliderModelListener modelListener = new ModelRepaintListener(this);

    public RangeSlider(int slider) {
        updateUI();
        this.orientation = slider;

        addComponentListener(new ComponentResizeHandler(this));
    }

    /**
     * setModel runs after the delegating constructor has installed the UI and the resize handler.
     */
    public RangeSlider(SliderModel settings, int slider) {
        this(slider);
        setModel(settings);
    }

    /**
     * settings must not be null, since a listener is added to it straight away.
     */
    public void setModel(SliderModel settings) {
        this.model = settings;
        this.model.addListener(modelListener);

        layoutComponents();
    }

    /**
     * Lays out again once the component has a peer, because its size may only now be set.
     */
    public void addNotify() {
        super.addNotify();
        layoutComponents();
        repaint();
    }

    public void setRangeSliderUI(RangeSliderUI ui) {
        super.setUI(ui);
    }

    /**
     * A delegate registered under MRangeSliderUI takes priority and must be a RangeSliderUI for
     * the cast to succeed. Otherwise the current look and feel chooses Synth, Metal, Windows or
     * the basic delegate, in that order.
     */
    public void updateUI() {
        if (UIManager.get(getUIClassID()) != null) {
            setRangeSliderUI((RangeSliderUI) UIManager.getUI(this));
        } else if (com.daltevex.ui.LookAndFeelUtil.isSynthLookAndFeel()) {
            setRangeSliderUI(new com.daltevex.slider.plaf.synth.SynthRangeSliderUI());
        } else if (com.daltevex.ui.LookAndFeelUtil.isCrossPlatformLookAndFeel()) {
            setRangeSliderUI(new com.daltevex.slider.plaf.metal.MetalRangeSliderUI());
        } else if (com.daltevex.ui.LookAndFeelUtil.isWindowsLookAndFeel()) {
            setRangeSliderUI(new com.daltevex.slider.plaf.windows.WindowsRangeSliderUI());
        } else {
            setRangeSliderUI(new com.daltevex.slider.plaf.basic.BasicRangeSliderUI());
        }
    }

    public String getUIClassID() {
        return "MRangeSliderUI";
    }

    /**
     * Returns the orientation of the slider; 2 means vertical.
     *
     * @return orientation of the slider
     */
    public int getStart() {
        return orientation;
    }

    /**
     * Returns the bounding rectangle of the slider track.
     *
     * @return  the bounding rectangle of the slider track
     */
    public Rectangle getTrackRect() {
        return rangeRect;
    }


    /**
     * The fill area between the two thumbs; DragHandler and PressHandler treat a hit here as
     * grabbing the whole range.
     */
    public Rectangle getLabelBounds() {
        return fillRect;
    }

    /**
     * Returns the bounding rectangle of the start thumb.
     *
     * @return  the bounding rectangle of the start thumb
     */
    public Rectangle getTrackBounds() {
        return startThumbRect;
    }

    /**
     * Returns the bounding rectangle of the end thumb.
     *
     * @return  the bounding rectangle of the end thumb
     */
    public Rectangle getThumbBounds() {
        return endThumbRect;
    }

    public SliderModel getSettings() {
        return model;
    }

    /**
     * With ScrollBar.width w, a vertical slider needs w × (3w + 10), so w 16 gives 16 × 58; the
     * values swap for horizontal. Without that key the size is 16 × 48 or 48 × 16. The stored
     * value must be an Integer.
     */
    public Dimension getMinimumSize() {
        if (UIManager.get("ScrollBar.width") != null) {
            final int width = (int) (Integer) UIManager.get("ScrollBar.width");

            if (getStart() == 2) {
                return new Dimension(width, 3 * width + 10);
            } else {
                return new Dimension(3 * width + 10, width);
            }
        } else {
            if (getStart() == 2) {
                return new Dimension(16, 48);
            } else {
                return new Dimension(48, 16);
            }
        }
    }

    public Dimension getPreferredSize() {
        return this.getMinimumSize();
    }

    /**
     * Horizontal example: width 240, height 20, min 0, max 100, start 25 and end 75. Thumbs are 20
     * wide and the track is 200 long, so the start thumb sits at x 50 and the end thumb at 20 +
     * 150 = 170. The fill then spans x 70 with width 100.
     */
    public void layoutComponents() {
        if (model == null) {
            return;
        }
        // Vertical example: height 240, width 20 and the same values. valueToPixel gives 150 for
        // 25 and 50 for 75, so the start thumb sits at y 170 and the end thumb at y 50. The fill
        // then spans y 70 with height 100.
        if (getStart() == 2) {
            Dimension size = getSize();
            int min = 0;
            int max = (size.width - min);
            int startThumbH = max;
            int startThumbY = startThumbH + valueToPixel(getDisplayEnd());
            int endThumbY = valueToPixel(getDisplayStart());
            endThumbRect.setBounds(min, endThumbY, max, startThumbH);
            startThumbRect.setBounds(min, startThumbY, max, startThumbH);
        } else {
            Dimension size = getSize();
            int min = 0;
            int max = (size.height - min);
            int startThumbW = max;
            int startThumbX = valueToPixel(getDisplayEnd());
            int endThumbX = (startThumbW + valueToPixel(getDisplayStart()));

            endThumbRect.setBounds(endThumbX, min, startThumbW, max);
            startThumbRect.setBounds(startThumbX, min, startThumbW, max);
        }


        // Must follow the thumb placement, since the fill and track rectangles are measured from
        // the thumb rectangles.
        if (getStart() == 2) {
            Dimension size = getSize();
            rangeRect.setBounds(0, startThumbRect.height, size.width, size.height - startThumbRect.height - endThumbRect.height);
            fillRect.setBounds(0, endThumbRect.y + endThumbRect.height, size.width, startThumbRect.y - endThumbRect.y - endThumbRect.height);
            trackRect.setBounds(0, endThumbRect.y + endThumbRect.height, size.width, startThumbRect.y - endThumbRect.y - endThumbRect.height);
        } else {
            Dimension size = getSize();
            rangeRect.setBounds((startThumbRect.width), 0, (size.width - startThumbRect.width - endThumbRect.width), size.height);

            fillRect.setBounds((startThumbRect.x + startThumbRect.width), 0, (endThumbRect.x - startThumbRect.x - startThumbRect.width), size.height);
            trackRect.setBounds((startThumbRect.x + startThumbRect.width), 0, (endThumbRect.x - startThumbRect.x - startThumbRect.width), size.height);
        }
    }

    /**
     * Returns the model's end, limited to max unless rawValues is set.
     */
    private double getDisplayStart() {
        if (!rawValues && (model.getEnd() > model.getMax())) {
            return model.getMax();
        } else {
            return model.getEnd();
        }
    }

    /**
     * Returns the model's start, limited to min unless rawValues is set.
     */
    private double getDisplayEnd() {
        if (!rawValues && (model.getStart() < model.getMin())) {
            return model.getMin();
        } else {
            return model.getStart();
        }
    }

    /**
     * Gives the offset within the track, which is the long side minus two thumb sizes. Horizontal
     * runs left to right from min. Vertical is flipped so max maps to 0 and min to the full track
     * length; for example, height 240, width 20 and value 75 of 0..100 give 200 × 25 / 100 = 50.
     */
    public int valueToPixel(final double value) {

        if (getStart() == 2) {
            final double end = getHeight() - 2 * getWidth();
            final double range = model.getMax() - model.getMin();

            return (int) Math.round(end * (range - (value - model.getMin())) / range);
        } else {
            final double end = getWidth() - 2 * getHeight();
            final double range = model.getMax() - model.getMin();

            return (int) Math.round(end * (value - model.getMin()) / range);
        }
    }

    /**
     * Track length in pixels, the same length valueToPixel uses. DragHandler divides pointer
     * offsets by it, and it is zero or negative when the component is too short.
     */
    public int getEnd() {
        Dimension size = getSize();
        int w = size.width;
        int h = size.height;
        if (getStart() == 2) {
            return h - 2 * w;
        } else {
            return w - 2 * h;
        }
    }

    /**
     * Returns the bounding rectangle of the left or top thumb.
     *
     * @return  the bounding rectangle of the left or top thumb.
     */
    public Rectangle getStartThumbRect() {
        return startThumbRect;
    }

    /**
     * Returns the bounding rectangle of the right or bottom thumb.
     *
     * @return  the bounding rectangle of the right or bottom thumb.
     */
    public Rectangle getEndThumbRect() {
        return endThumbRect;
    }

    /**
     * Returns the painter of components.
     *
     * @return the painter of components.
     */
    public ComponentFactory getPainter() {
        return painter;
    }

    /**
     * Sets the painter used in this slider.
     *
     * @param painter the painter of components.
     */
    public void setPainter(ComponentFactory painter) {
        this.painter = painter;
    }

    public boolean isTrackPaintable() {
        return true;
    }

    public boolean isThumbPaintable() {
        return true;
    }
}
