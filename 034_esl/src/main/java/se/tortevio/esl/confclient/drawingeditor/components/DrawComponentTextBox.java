package se.tortevio.esl.confclient.drawingeditor.components;

import java.awt.Color;

import javax.swing.JPanel;

import se.tortevio.esl.confclient.drawingeditor.propertypanels.PropertyPanelFactory;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.image.shapes.HorizontalAnchor;
import se.tortevio.esl.image.shapes.VerticalAnchor;

public class DrawComponentTextBox extends AbstractRectangleResizableDrawComponent<DrawShapeTextBox> {
    public DrawComponentTextBox(DrawShapeTextBox shape, Drawing drawing, ShapeListener listener) {
        super(shape, drawing, listener);
    }

    public void setProperties(HorizontalAnchor horizontalAnchor, VerticalAnchor verticalAnchor, String fontName, int fontSize,
            boolean bold, boolean italic, boolean underline, boolean strikeThrough, boolean fill, int rotate, boolean wrap,
            boolean shrinkToFit, boolean shrinkToFitHorizontally, Color fgColor, Color bgColor) {
        getDrawShape().setProperties(horizontalAnchor, verticalAnchor, fontName, fontSize, bold, italic, underline, strikeThrough,
                fill, rotate, wrap, shrinkToFit, shrinkToFitHorizontally, fgColor, bgColor);
        fireShapeUpdated(true);
    }

    @Override
    public JPanel getShapePropertyPanel() {
        return PropertyPanelFactory.getSingleton().getTextBoxPropertiesPanel(this);
    }

    @Override
    public JPanel getAdvancedPropertiesPanel() {
        return PropertyPanelFactory.getSingleton().getAdvancedTextBoxPropertiesPanel(this);
    }
}
