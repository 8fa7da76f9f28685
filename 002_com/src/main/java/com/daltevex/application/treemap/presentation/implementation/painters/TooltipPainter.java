/*
 * Paints a tooltip box next to the mouse for the data selection's current item, with one row per
 * groupable label variable showing its formatted value. A first pass measures the bold value label
 * for each such variable to get the box height. The box is then placed, filled and outlined, and a
 * second pass paints the rows through a CellRendererPane, each optionally preceded by a "name: "
 * label. The two labels are static and reused: font and colors are set on every call, and text and
 * alignment on every row.
 */
package com.daltevex.application.treemap.presentation.implementation.painters;

import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;
import com.daltevex.ui.label.LabelFactory;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

public class TooltipPainter implements LayerPainter {

    private final Color tooltipBackground = new Color(177, 218, 227, 200);
    private final Color tooltipBorder = Color.black;
    /**
     * The CellRendererPane lets the labels paint into g at a given rectangle without being added
     * to the plot.
     */
    private final CellRendererPane rendererPane = new CellRendererPane();

    /**
     * These labels are shared by every TooltipPainter instance, and each paint overwrites their
     * font, colors and text.
     */
    private static final JLabel measureLabel = LabelFactory.getInstance().createNormalLabel();
    private static final JLabel valueLabel= new JLabel();

    public void paintLayer(Graphics2D g, TreeMapPlot plot, FutureTask future) {


        TreeDataModel dataModel = plot.getModel().getDataModel();
        if (dataModel == null) {
            return;
        }

        Point point = plot.getMousePosition();
        Object node = plot.getModel().getDataSelection().getSelectedItem();
        // Component.getMousePosition returns null when the pointer is not over the plot, so no
        // tooltip is drawn then, nor when no item is selected.
        if (point == null || node == null) {
            return;
        }

        int mouseX = point.x;
        int mouseY = point.y;

        plot.getPlotShape(dataModel.getRoot());

        Font font = plot.getModel().getDataView().getLabelingFont();

        List<Variable> variables = dataModel.getLabelVariables();
        if (variables == null || variables.size() <= 0) {
            return;
        }

        valueLabel.setFont(font.deriveFont(Font.BOLD));
        valueLabel.setForeground(plot.getModel().getDataView().getLabelingForegroundColor());
        valueLabel.setBackground(plot.getModel().getDataView().getLabelingBackgroundColor());

        measureLabel.setFont(font);
        measureLabel.setForeground(plot.getModel().getDataView().getLabelingForegroundColor());
        measureLabel.setBackground(plot.getModel().getDataView().getLabelingBackgroundColor());

        int tooltipHeight = 0;
        // Only groupable variables add height: three groupable values whose labels are 16 pixels
        // tall give a 48-pixel box.
        for (Variable variable : variables) {
            if (variable.isGroupable()) {
                String value = dataModel.formatValue(node, variable);
                valueLabel.setIcon(null);
                valueLabel.setText(value);
                Dimension prefSize = valueLabel.getPreferredSize();
                tooltipHeight += prefSize.height;
            }
        }

        // The box is 230 wide, placed 30 pixels right of and 7 below the cursor.
        Rectangle tooltipRect = new Rectangle(mouseX + 30, mouseY + 7, 230, tooltipHeight);
        // Near the right edge the box flips left: with plot width 800 and mouseX 600, which
        // exceeds 540, x becomes 310 and the box spans 310 to 540.
        if (mouseX > plot.getWidth() - 30 - 230) {
            tooltipRect.x = mouseX - 290;
        }
        // Near the bottom the box is pushed up so it ends 7 pixels above the plot's lower edge:
        // with plot height 600, a 48-pixel box and mouseY 560, y becomes 545.
        if (mouseY > plot.getHeight() - tooltipHeight - 7) {
            tooltipRect.y = plot.getHeight() - tooltipHeight - 7;
        }

        g.setColor(tooltipBackground);
        g.fill(tooltipRect);
        g.setColor(tooltipBorder);
        g.draw(tooltipRect);

        int currentTooltipY = tooltipRect.y;

        for (Variable variable : variables) {
            if (!variable.isGroupable()) {
                continue;
            }

            String value = dataModel.formatValue(node, variable);

            valueLabel.setIcon(null);
            valueLabel.setText(value);
            Dimension prefSize = valueLabel.getPreferredSize();

            // A row is painted only if it fits inside the measured height; the first row that
            // would overflow ends the loop.
            if (currentTooltipY + prefSize.height <= tooltipRect.y + tooltipRect.height) {
                // Two pixels of left padding and one on the right leave 227 of the 230-pixel width
                // for the row.
                int valueX = tooltipRect.x + 2;
                int valueWidth = tooltipRect.width - 2 - 1;

                // Display measures differently
                if (dataModel.isShowLabel(variable)) {

                    measureLabel.setIcon(null);
                    measureLabel.setText(variable.getName() + ": ");

                    Dimension prefSize2 = measureLabel.getPreferredSize();
                    // When the name and value together are too wide, the name is narrowed, never
                    // below zero, so the value keeps its full width: with a 227-pixel row, a
                    // 150-pixel value and a 100-pixel name, the name gets 77.
                    if (prefSize2.width + prefSize.width > valueWidth) {
                        prefSize2.width = Math.max(0, valueWidth - prefSize.width);
                    }
                    Rectangle r2 = new Rectangle(valueX, currentTooltipY, prefSize2.width, prefSize2.height);
                    rendererPane.paintComponent(g, measureLabel, plot, r2);

                    if (variable.isColorable()) {
                        // The value starts right after the name, and its width shrinks by the same
                        // amount.
                        valueX += prefSize2.width;
                        valueWidth -= prefSize2.width;
                    } else {
                        valueX += prefSize2.width;
                        valueWidth -= prefSize2.width;
                    }
                }

                // Colorable values are right-aligned in the remaining width; all others are
                // left-aligned.
                if (variable.isColorable()) {
                    valueLabel.setHorizontalAlignment(JLabel.RIGHT);
                } else {
                    valueLabel.setHorizontalAlignment(JLabel.LEFT);
                }
                Rectangle r = new Rectangle(valueX, currentTooltipY, valueWidth, prefSize.height);
                rendererPane.paintComponent(g, valueLabel, plot, r.x, r.y, r.width, r.height);

                currentTooltipY += prefSize.height;
            } else {
                break;
            }
        }
    }


}
