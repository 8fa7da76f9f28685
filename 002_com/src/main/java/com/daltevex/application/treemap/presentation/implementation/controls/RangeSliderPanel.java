/*
 * Assembles the plot area: an AxisFramePanel wraps the canvas's X controller and Y axis panel,
 * which are then told that the frame owns them, and the InteractionPanel fills its center. Two
 * range sliders are added, one over the canvas's X range in the left column and one over its Y
 * range in the bottom row, each with a label strip and a ThumbDragController. The panel keeps no
 * fields; the sliders work on the canvas's own range objects.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

import com.daltevex.axislayout.AxisFramePanel;
import com.daltevex.layout.ColumnLayout;
import com.daltevex.layout.MinimumSizeConstraint;
import com.daltevex.layout.PixelConstraint;
import com.daltevex.layout.RowLayout;
import com.daltevex.slider.model.RangeSliderModel;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.slider.view.ThumbDragController;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Range Slider Panel
 */
public class RangeSliderPanel extends JPanel {
    public RangeSliderPanel(InteractionPanel controller) {
        final BorderLayout layout = new BorderLayout();
        setLayout(layout);

        final AxisFramePanel axesFrame = new AxisFramePanel(controller.getCanvas().getXController(), controller.getCanvas().getYAxisPanel());
        // Owners can only be set once the frame exists, since the frame takes both components in
        // its constructor.
        controller.getCanvas().getXController().setOwner(axesFrame);
        controller.getCanvas().getYAxisPanel().setOwner(axesFrame);

        add(axesFrame, BorderLayout.CENTER);
        axesFrame.addToCenter(controller);

        JComponent topPanel = axesFrame.getTopPanel();
        // The top and right margins share one off-white tone; the label strips use a slightly
        // darker foreground.
        topPanel.setBackground(new Color(250, 250, 247));

        JComponent rightPanel = axesFrame.getRightPanel();
        rightPanel.setBackground(new Color(250, 250, 247));

        axesFrame.setLeftPanelShown(true);
        axesFrame.setLeftPanelVisible(true);

        RangeSliderModel model1 = new RangeSliderModel(controller.getCanvas().getXRange());
        RangeSlider rangeSlider1 = new RangeSlider(model1, 1);

        JComponent rangeSlider1Labels = new com.daltevex.slider.view.RangeSliderPanel(rangeSlider1);
        rangeSlider1Labels.setOpaque(true);
        rangeSlider1Labels.setForeground(new Color(223, 223, 220));

        JPanel leftPanel = new JPanel();
        final ColumnLayout columnLayout = new ColumnLayout();
        leftPanel.setLayout(columnLayout);
        leftPanel.add(rangeSlider1, new MinimumSizeConstraint(0, 0, 0, 0));
        // The slider gets a zero minimum-size constraint while its label strip, added after it,
        // gets a fixed 12-pixel constraint.
        leftPanel.add(rangeSlider1Labels, new PixelConstraint(12, 0, 0, 0, 0));
        // Attaches itself to the slider
        new ThumbDragController(rangeSlider1, true);

        axesFrame.addToLeft(leftPanel);
        axesFrame.setTopPanelVisible(true);
        axesFrame.setBottomPanelVisible(true);
        axesFrame.setVerticalAxisShown(true);

        RangeSliderModel model2 = new RangeSliderModel(controller.getCanvas().getYRange());
        RangeSlider rangeSlider2 = new RangeSlider(model2, 2);

        JComponent rangeSlider2Labels = new com.daltevex.slider.view.RangeSliderPanel(rangeSlider2);
        rangeSlider2Labels.setOpaque(true);
        rangeSlider2Labels.setForeground(new Color(223, 223, 220));

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new RowLayout());
        // In the bottom row the order is reversed from the left column: the labels come first,
        // then the slider.
        bottomPanel.add(rangeSlider2Labels, new PixelConstraint(12, 0, 0, 0, 0));
        bottomPanel.add(rangeSlider2, new MinimumSizeConstraint(0, 0, 0, 0));
        // Attaches itself to the slider
        new ThumbDragController(rangeSlider2, true);
        axesFrame.addToBottom(bottomPanel);
    }
}
