/*
 * Frames an MGeo map with two range sliders and a breadcrumb legend. The map sits in the center of
 * an AxisFramePanel. A slider on the left is built on the view's X range model and one at the
 * bottom on its Y range model; each has a RangeSliderPanel beside it and a ThumbDragController
 * built on the slider. The legend sits below the frame. showModel changes the map model and the
 * legend's selection together.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.application.treemap.presentation.implementation.BreadcrumbPanel;
import com.daltevex.axislayout.AxisFramePanel;
import com.daltevex.geo.MGeo;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.layout.ColumnLayout;
import com.daltevex.layout.MinimumSizeConstraint;
import com.daltevex.layout.PixelConstraint;
import com.daltevex.layout.RowLayout;
import com.daltevex.selection.SingleSelectionModel;
import com.daltevex.slider.model.RangeSliderModel;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.slider.view.RangeSliderPanel;
import com.daltevex.slider.view.ThumbDragController;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.AlphaPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class GeoSliderPanel extends AlphaPanel {

    /*
     * Variables
     */
    private final MGeo geo;
    /**
     * Breadcrumb strip under the frame; showModel points it at the selection passed in.
     */
    private final BreadcrumbPanel legend;

    /*
     * Initialization
     */
    public GeoSliderPanel(MGeo geo, RenderHintsProvider renderHintsProvider) {
        super(renderHintsProvider);

        this.geo = geo;

        /* build main panel */
        setLayout(new BorderLayout());

        AxisFramePanel main = new AxisFramePanel();
        add(main, BorderLayout.CENTER);

        // The map fills the frame's center, and the sliders are placed around it.
        main.addToCenter(geo);

        /* left panel */
        main.setLeftPanelShown(true);
        main.setLeftPanelVisible(true);

        RangeSliderModel verticalModel = new RangeSliderModel(geo.getView().getXRangeModel());
        RangeSlider verticalSlider = new RangeSlider(verticalModel, 1);
        JComponent verticalPanel = new RangeSliderPanel(verticalSlider);
        verticalPanel.setOpaque(true);
        verticalPanel.setForeground(new Color(223, 223, 220));

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new ColumnLayout());
        // In the left column the slider gets a MinimumSizeConstraint and its panel a
        // PixelConstraint.
        rightPanel.add(verticalSlider, new MinimumSizeConstraint(0, 0, 0, 0));
        rightPanel.add(verticalPanel, new PixelConstraint(12, 0, 0, 0, 0));

        new ThumbDragController(verticalSlider, true);

        main.addToLeft(rightPanel);

        /* bottom panel */
        main.setBottomPanelVisible(true);

        RangeSliderModel horizontalModel = new RangeSliderModel(geo.getView().getYRangeModel());
        RangeSlider horizontaSlider = new RangeSlider(horizontalModel, 2);
        JComponent horizontalPanel = new RangeSliderPanel(horizontaSlider);
        horizontalPanel.setOpaque(true);
        horizontalPanel.setForeground(new Color(223, 223, 220));

        JPanel bottomLeftPanel = new JPanel();
        bottomLeftPanel.setLayout(new RowLayout());
        // The bottom row adds the panel before the slider, the reverse of the left column's order.
        bottomLeftPanel.add(horizontalPanel, new PixelConstraint(12, 0, 0, 0, 0));
        bottomLeftPanel.add(horizontaSlider, new MinimumSizeConstraint(0, 0, 0, 0));

        new ThumbDragController(horizontaSlider, true);

        main.addToBottom(bottomLeftPanel);

        legend = new BreadcrumbPanel();
        // Empty border on the top, left and bottom, none on the right.
        legend.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
        add(legend, BorderLayout.SOUTH);
    }

    /*
     * Getters and setters
     */
    public void showModel(GeoModel model, SingleSelectionModel legendModel) {
        // Model and legend selection are replaced together so the legend matches the map shown.
        // CartogramPanel calls this at bind time and again with the engine's output map.
        geo.setModel(model);
        legend.setSelection(legendModel);
    }

    public MGeo getGeo() {
        return geo;
    }
}
