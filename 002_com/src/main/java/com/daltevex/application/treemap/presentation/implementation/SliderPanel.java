/*
 * Wraps a TreeMapView in an axis frame, with a vertical range slider on the left and a horizontal
 * one at the bottom, and a breadcrumb row below. Each slider gets an IntervalSliderModel wrapping
 * the map component's Y range or X range. Each slider is paired with a RangeSliderPanel strip and
 * a ThumbDragController. update must be called with a data model before the color scheme and
 * breadcrumb selection take effect.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.axislayout.AxisFramePanel;
import com.daltevex.layout.ColumnLayout;
import com.daltevex.layout.MinimumSizeConstraint;
import com.daltevex.layout.PixelConstraint;
import com.daltevex.layout.RowLayout;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.slider.view.RangeSliderPanel;
import com.daltevex.slider.view.ThumbDragController;
import com.daltevex.treemap.TreeMapView;
import com.daltevex.render.TreeDataModel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SliderPanel extends JPanel {

    private final TreeMapView sliderModelHolder;
    private final BreadcrumbPanel breadcrumb;

    public SliderPanel(TreeMapView sliderModelHolder) {

        this.sliderModelHolder = sliderModelHolder;

        setLayout(new BorderLayout());

        final AxisFramePanel frame = new AxisFramePanel();
        add(frame, BorderLayout.CENTER);
        frame.addToCenter(sliderModelHolder);
        frame.setLeftPanelShown(true);
        frame.setLeftPanelVisible(true);
        IntervalSliderModel model0 = new IntervalSliderModel(sliderModelHolder.getMapComponent().getYRange());
        RangeSlider slider0 = new RangeSlider(model0, 1);
        final JComponent labelSlider0 = new RangeSliderPanel(slider0);
        labelSlider0.setOpaque(true);
        labelSlider0.setForeground(new Color(223, 223, 220));
        final JPanel panel = new JPanel();
        panel.setLayout(new ColumnLayout());
        // The slider gets a minimum-size constraint and its label strip a 12-pixel constraint. The
        // bottom row adds the same two parts in reverse order, label first.
        panel.add(slider0, new MinimumSizeConstraint(0, 0, 0, 0));
        panel.add(labelSlider0, new PixelConstraint(12, 0, 0, 0, 0));
        new ThumbDragController(slider0, true);
        frame.addToLeft(panel);
        frame.setBottomPanelVisible(true);

        final IntervalSliderModel model1 = new IntervalSliderModel(sliderModelHolder.getMapComponent().getXRange());
        final RangeSlider slider1 = new RangeSlider(model1, 2);
        final JComponent labelSlider1 = new RangeSliderPanel(slider1);
        labelSlider1.setOpaque(true);
        labelSlider1.setForeground(new Color(223, 223, 220));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new RowLayout());
        panel1.add(labelSlider1, new PixelConstraint(12, 0, 0, 0, 0));
        panel1.add(slider1, new MinimumSizeConstraint(0, 0, 0, 0));
        new ThumbDragController(slider1, true);
        frame.addToBottom(panel1);

        breadcrumb = new BreadcrumbPanel();
        breadcrumb.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
        add(breadcrumb, BorderLayout.SOUTH);
    }

    public void update(TreeDataModel treeDataModel) {
        sliderModelHolder.setColorScheme(treeDataModel);
        // The data model's layout serves as the breadcrumb's selection model. Each call to update
        // adds one more selection listener through setSelection.
        breadcrumb.setSelection(treeDataModel.getLayout());
    }


    public TreeMapView getModel() {
        return sliderModelHolder;
    }
}
