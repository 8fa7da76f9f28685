/*
 * Stacks a TreeMapPlot in an OverlayLayout, gives it its painter layers and attaches an
 * InteractionController. setTool makes a ColumnSettingsModel the plot's model and tells the
 * controller about the change.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

import com.daltevex.application.treemap.presentation.implementation.controls.model.ColumnSettingsModel;
import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;
import com.daltevex.application.treemap.presentation.implementation.painters.BackgroundPainter;
import com.daltevex.application.treemap.presentation.implementation.painters.HierarchyPainter;
import com.daltevex.application.treemap.presentation.implementation.painters.OutlinePainter;
import com.daltevex.application.treemap.presentation.implementation.painters.RadialGradientPainter;
import com.daltevex.application.treemap.presentation.implementation.painters.SelectionPainter;
import com.daltevex.application.treemap.presentation.implementation.painters.TooltipPainter;
import com.daltevex.ui.rendering.RenderHintsProvider;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;

public class InteractionPanel extends JPanel {

    /*
     * Variables
     */
    private final TreeMapPlot canvas;
    private ColumnSettingsModel tool;
    private final InteractionController controller;

    /*
     * Initialization
     */
    public InteractionPanel() {
        // Passes a null provider on to TreeMapPlot.
        this(null);
    }

    public InteractionPanel(RenderHintsProvider renderHintsProvider) {
        setLayout(new OverlayLayout(this));

        canvas = new TreeMapPlot(renderHintsProvider);

        // Background, outline and radial gradient painters are added as top layers in this order.
        // The outline and gradient painters are wrapped in a HierarchyPainter.
        canvas.addTopLayer(new BackgroundPainter());
        canvas.addTopLayer(new HierarchyPainter(new OutlinePainter()));
        canvas.addTopLayer(new HierarchyPainter(new RadialGradientPainter()));

        // Selection and tooltip painters go in the bottom layers.
        canvas.addBottomLayer(new HierarchyPainter(new SelectionPainter()));
        canvas.addBottomLayer(new TooltipPainter());

        // The controller registers its mouse and key handlers on the plot and makes it focusable.
        controller = new InteractionController(canvas);

        add(canvas);
        validate();
    }

    /*
     * Getters and setters
     */
    public void setTool(ColumnSettingsModel newTool) {
        // Only a different model is applied; null is passed on like any other model.
        if (tool != newTool) {
            tool = newTool;
            canvas.setModel(tool);
            controller.onToolChanged(tool);
        }
    }

    public TreeMapPlot getCanvas() {
        return canvas;
    }

    public ColumnSettingsModel getTool() {
        return tool;
    }

}
