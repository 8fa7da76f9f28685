package se.tortevio.esl.confclient.drawingeditor.components;

import java.awt.Color;

import javax.swing.JPanel;

import se.tortevio.esl.confclient.drawingeditor.propertypanels.PropertyPanelFactory;
import se.tortevio.esl.image.shapes.DrawShapeRectangle;
import se.tortevio.esl.image.shapes.Drawing;

public class DrawComponentRectangle extends AbstractRectangleResizableDrawComponent<DrawShapeRectangle> {
    public DrawComponentRectangle(DrawShapeRectangle shape, Drawing drawing, ShapeListener listener) {
        super(shape, drawing, listener);
    }

    public void setRectangleProperties(int lineWidth, boolean roundedCorners, int cornerRadius, boolean filled, Color fgColor,
            Color bgColor) {
        getDrawShape().setProperties(lineWidth, roundedCorners, cornerRadius, filled, fgColor, bgColor);
        fireShapeUpdated(true);
    }

    @Override
    public JPanel getShapePropertyPanel() {
        return PropertyPanelFactory.getSingleton().getRectanglePropertiesPanel(this);
    }

    @Override
    public JPanel getAdvancedPropertiesPanel() {
        return PropertyPanelFactory.getSingleton().getAdvancedRectanglePropertiesPanel(this);
    }
}
