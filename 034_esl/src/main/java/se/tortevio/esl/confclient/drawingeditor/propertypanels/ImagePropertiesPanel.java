/*
 * Edits an image shape: scaling, rotation in 45-degree steps, inversion, dithering, anchor
 * alignment, fill and fill color. setSubject copies the shape's values into the controls while
 * inSetter is raised. Every control change goes through updateSubject, which reads all controls
 * back and sends them in a single setImageProperties call. The layout differs slightly depending
 * on the kind of drawing that holds the image.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.Color;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentImage;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.shapes.DmDrawing;
import se.tortevio.esl.image.shapes.DrawShapeImage;

public class ImagePropertiesPanel extends AbstractShapePropertyPanel<DrawComponentImage> {
    private static final String PANEL_TITLE = "Alignment";
    private JCheckBox scale2fitCheckBox = new JCheckBox("Scale to fit");
    private JCheckBox invertCheckBox = new JCheckBox("Invert");
    private JCheckBox ditherCheckBox = new JCheckBox("Dither");
    private JCheckBox fillCheckBox = new JCheckBox("Fill");
    private JComboBox<String> angleComboBox = new JComboBox<String>(new String[]
    	{"0", "45", "90", "135", "180", "225", "270", "315"});
    private AnchorSelectionPanel anchorPanel;
    private JColorChooser fillColorChooser;
    /**
     * True only during setSubject, so that programmatic control changes are not written back to
     * the shape.
     */
    private boolean inSetter;
    
    ImagePropertiesPanel(DrawComponentImage imageComponent,
			            StorageFactory storageFactory) {
        super(new MigLayout());

        angleComboBox.addItemListener(e -> updateSubject(subject));
        anchorPanel = new AnchorSelectionPanel(PANEL_TITLE);
        // The anchor values passed to the listener are ignored; updateSubject reads both anchors
        // back from the panel instead.
        anchorPanel.setListener((verticalAnchor, horizontalAnchor) ->
            updateSubject(subject));
        scale2fitCheckBox.addActionListener(updateActionListener);
        invertCheckBox.addActionListener(updateActionListener);

        ditherCheckBox.addActionListener(updateActionListener);
        fillCheckBox.addActionListener(updateActionListener);

        fillColorChooser = new JColorChooser();
        JPanel colorPanel = createColorChooser(fillColorChooser, "Fill Color");

        add(scale2fitCheckBox);
        add(new JLabel("Rotate:"));
        add(angleComboBox, "wrap");

        // The dither box is added to the layout only for a DmDrawing. Its value is still loaded
        // and sent for every drawing.
        if (imageComponent.getDrawShape().getDrawing() instanceof DmDrawing) {
            add(invertCheckBox);
            add(ditherCheckBox, "wrap");
        } else {
            add(invertCheckBox, "wrap");
        }

        add(anchorPanel, "span 1 2");
        add(fillCheckBox, "wrap");
        add(colorPanel, "wrap");
        setSubject(imageComponent);
    }

    @Override
    protected void updateSubject(DrawComponentImage image) {
        // Skipped while setSubject loads the controls, since setting the angle combo there fires
        // its item listener.
        if (inSetter) return;
        
        int angle = Integer.valueOf(angleComboBox.getSelectedItem() == null ? "0" :
            (String)angleComboBox.getSelectedItem());
        // The anchor getters return null when no anchor button is selected, and that null is
        // passed on here.
        image.setImageProperties(scale2fitCheckBox.isSelected(), angle,
                invertCheckBox.isSelected(), anchorPanel.getHorizontalAnchor(),
                anchorPanel.getVerticalAnchor(), ditherCheckBox.isSelected(),
                fillCheckBox.isSelected(), fillColorChooser.getColor());
    }

    final void setSubject(DrawComponentImage imageComponent) {
        // Assigning the same component again does nothing, so the controls are not reloaded.
        if (subject == imageComponent) return;
		inSetter = true;
		
		subject = imageComponent;

        DrawShapeImage drawShapeImage = imageComponent.getDrawShape();

        List<Color> palette = drawShapeImage.getDrawing().getPalette();
        // Inversion is offered only for palettes of at most two colors.
        invertCheckBox.setEnabled(palette.size() <= 2);
        scale2fitCheckBox.setSelected(drawShapeImage.isScale2fit());
        invertCheckBox.setSelected(drawShapeImage.isInvert());
        ditherCheckBox.setSelected(drawShapeImage.isDither());
        fillCheckBox.setSelected(drawShapeImage.isFill());
        anchorPanel.setSelected(drawShapeImage.getHorizontalAnchor(),
                drawShapeImage.getVerticalAnchor());
        // Selection is by string. A rotation that is not one of the eight listed values, for
        // example 30, matches no item and leaves the combo unchanged.
        angleComboBox.setSelectedItem(String.valueOf(drawShapeImage.getRotate()));

        Color color = drawShapeImage.getFillColor();
        fillColorChooser.setColor(color);
        setColorChooserPalette(fillColorChooser, palette);
        
        inSetter = false;
    }
}
