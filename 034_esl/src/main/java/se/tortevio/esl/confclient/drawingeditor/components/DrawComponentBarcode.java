package se.tortevio.esl.confclient.drawingeditor.components;

import java.awt.Color;

import javax.swing.JPanel;

import se.tortevio.esl.confclient.drawingeditor.propertypanels.PropertyPanelFactory;
import se.tortevio.esl.image.shapes.BarcodeAlignment;
import se.tortevio.esl.image.shapes.BarcodeType;
import se.tortevio.esl.image.shapes.DrawShapeBarcode;
import se.tortevio.esl.image.shapes.Drawing;

public class DrawComponentBarcode extends AbstractRectangleResizableDrawComponent<DrawShapeBarcode> {
    public DrawComponentBarcode(DrawShapeBarcode shape, Drawing drawing, ShapeListener listener) {
        super(shape, drawing, listener);
    }

    public void setBarcodeProperties(boolean showText, BarcodeType type, BarcodeAlignment alignment, int rotate, boolean fill,
            boolean addChecksum, Color fgColor, Color bgColor, int checksumType) {
        getDrawShape().setBarcodeProperties(type, showText, alignment, rotate, fill, addChecksum, fgColor, bgColor, checksumType);
        fireShapeUpdated(true);
    }

    /** Without data a sample code of the type is shown, so the editor shows the symbology. */
    @Override
    protected String getText() {
        String t = super.getText();
        if (getData() == null && (t.isEmpty() || t.startsWith("["))) {
            switch (getDrawShape().getType()) {
                case EAN13: return "123456789012";
                case EAN8: return "1234567";
                case MSI: return "1234";
                default: return "ABC123";
            }
        }
        return t;
    }

    @Override
    public JPanel getShapePropertyPanel() {
        return PropertyPanelFactory.getSingleton().getBarcodePropertiesPanel(this);
    }

    @Override
    public JPanel getAdvancedPropertiesPanel() {
        return PropertyPanelFactory.getSingleton().getAdvancedBarcodePropertiesPanel(this);
    }
}
