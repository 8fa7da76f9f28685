/*
 * Edits a barcode shape: its type, shown text, rotation, checksum options, alignment, fill, and
 * foreground and background colors. setSubject copies the shape's values into the controls while
 * inSetter is raised. Every control change ends in updateSubject, which reads all controls back
 * and passes them in a single setBarcodeProperties call. The type combo box also decides which of
 * the other controls are enabled, visible or cleared. Alignment travels in both directions through
 * the radio buttons' action commands, which hold BarcodeAlignment names.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.Color;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentBarcode;
import se.tortevio.esl.image.shapes.BarcodeAlignment;
import se.tortevio.esl.image.shapes.BarcodeChecksumType;
import se.tortevio.esl.image.shapes.BarcodeType;

public class BarcodePropertiesPanel extends AbstractShapePropertyPanel<DrawComponentBarcode> {

    private final String ENABLED_TEXT_TOOLTIP =
            "Enabled the value is printed as text below barcode";
    private final String DISABLED_TEXT_TOOLTIP =
            "This barcode type does not support text printed below";

    private final JColorChooser fgColorChooser;
    private final JColorChooser bgColorChooser;
    private JComboBox barcodeTypeComboBox = new JComboBox<>(BarcodeType.getNames());
    private JCheckBox textCheckBox;
    private ButtonGroup alignGroup;
    private JComboBox<String> angleComboBox;
    private JCheckBox fillCheckBox;
    private JCheckBox addChecksumCheckBox;
    private JComboBox<BarcodeChecksumType> checksumTypeComboBox;
    private boolean inSetter;

    BarcodePropertiesPanel(DrawComponentBarcode barcode) {
        super(new MigLayout());
        // Runs on each item event of the type combo; JComboBox sends one for the deselected item
        // and one for the selected item. Both events read the current selection, so the result is
        // the same either way.
        barcodeTypeComboBox.addItemListener(e -> {
            BarcodeType barcodeType = BarcodeType.valueOf((String)barcodeTypeComboBox.getSelectedItem());
            textCheckBox.setEnabled(barcodeType.isCanShowText());

            if (textCheckBox.isEnabled()) {
                textCheckBox.setToolTipText(ENABLED_TEXT_TOOLTIP);
            } else {
                textCheckBox.setToolTipText(DISABLED_TEXT_TOOLTIP);
            }

            // The checksum type list is shown only for types that define checksum types at all.
            checksumTypeComboBox.setVisible(barcodeType.getChecksumTypes() != null);

            addChecksumCheckBox.setEnabled(barcodeType.isOptionalChecksum());
            // The shape's checksum flag is kept only when the new type allows an optional
            // checksum; otherwise the box is cleared, and updateSubject keeps the shape's own flag
            // instead.
            addChecksumCheckBox.setSelected(barcodeType.isOptionalChecksum() &&
                    subject.getDrawShape().isAddChecksum());

            updateSubject(subject);
        });

        add(barcodeTypeComboBox);

        textCheckBox = new JCheckBox("Show text");
        textCheckBox.addActionListener(updateActionListener);
        add(textCheckBox);

        angleComboBox = new JComboBox<String>(new String[]{"0", "90", "180", "270"});
        angleComboBox.addItemListener(e -> updateSubject(subject));

        add(angleComboBox, "wrap");

        addChecksumCheckBox = new JCheckBox("Add checksum");
        addChecksumCheckBox.addActionListener(updateActionListener);
        add(addChecksumCheckBox);

        checksumTypeComboBox = new JComboBox<>(
                new Vector(BarcodeType.MSI.getChecksumTypes()));
        checksumTypeComboBox.addActionListener(updateActionListener);
        add(checksumTypeComboBox, "wrap");

        JRadioButton leftRadioButton = new JRadioButton("Left");
        leftRadioButton.setActionCommand(BarcodeAlignment.LEFT.name());
        leftRadioButton.addActionListener(updateActionListener);

        JRadioButton centerRadioButton = new JRadioButton("Center");
        centerRadioButton.setActionCommand(BarcodeAlignment.CENTER.name());
        centerRadioButton.addActionListener(updateActionListener);

        JRadioButton rightRadioButton = new JRadioButton("Right");
        rightRadioButton.setActionCommand(BarcodeAlignment.RIGHT.name());
        rightRadioButton.addActionListener(updateActionListener);

        alignGroup = new ButtonGroup();
        alignGroup.add(leftRadioButton);
        alignGroup.add(centerRadioButton);
        alignGroup.add(rightRadioButton);

        fillCheckBox = new JCheckBox("Fill");
        fillCheckBox.addActionListener(updateActionListener);

        fgColorChooser = new JColorChooser();
        JPanel fgColorPanel = createColorChooser(fgColorChooser, "Foreground Color");
        bgColorChooser = new JColorChooser();
        JPanel bgColorPanel = createColorChooser(bgColorChooser, "Background Color");

        add(leftRadioButton);
        add(centerRadioButton);
        add(rightRadioButton, "wrap");
        add(fillCheckBox, "wrap");
        add(fgColorPanel);
        add(bgColorPanel, "wrap");
        setSubject(barcode);
    }

    final void setSubject(DrawComponentBarcode barcode) {
        // Assigning the same component again does nothing, so the fields are not reloaded.
        // inSetter blocks updateSubject while the fields are filled, because setting combo
        // selections fires their listeners.
        if (subject == barcode) return;
        inSetter = true;

        subject = barcode;
        // Combo items are type names, so the name is selected here and parsed back with valueOf.
        // subject must already be assigned at this point, because a type change fires the type
        // listener, which reads subject.
        barcodeTypeComboBox.setSelectedItem(subject.getDrawShape().getType().name());
        textCheckBox.setSelected(subject.getDrawShape().isShowText());
        textCheckBox.setEnabled(subject.getDrawShape().getType().isCanShowText());

        if (textCheckBox.isEnabled()) {
            textCheckBox.setToolTipText(ENABLED_TEXT_TOOLTIP);
        } else {
            textCheckBox.setToolTipText(DISABLED_TEXT_TOOLTIP);
        }

        angleComboBox.setSelectedItem(String.valueOf(subject.getDrawShape().getRotate()));
        addChecksumCheckBox.setSelected(barcode.getDrawShape().isAddChecksum());
        addChecksumCheckBox.setEnabled(BarcodeType.valueOf((String)
                barcodeTypeComboBox.getSelectedItem()).isOptionalChecksum());
        // Builds a probe object with a null second argument. The combo box selects it only if one
        // of its items equals it, so the match depends on BarcodeChecksumType.equals.
        checksumTypeComboBox.setSelectedItem(new BarcodeChecksumType(
                subject.getDrawShape().getChecksumType(), null));
        fillCheckBox.setSelected(barcode.getDrawShape().isFill());

        List<Color> palette = barcode.getDrawShape().getDrawing().getPalette();
        Color fgColor = barcode.getDrawShape().getFgColor();
        if (fgColor == null) {
            // A missing foreground color falls back to palette entry 0 and a missing background to
            // entry 1, so the palette needs at least two colors whenever either color is null.
            fgColor = palette.get(0);
        }

        Color bgColor = barcode.getDrawShape().getBgColor();
        if (bgColor == null) {
            bgColor = palette.get(1);
        }

        setColorChooserPalette(fgColorChooser, palette);
        fgColorChooser.setColor(fgColor);
        setColorChooserPalette(bgColorChooser, palette);
        bgColorChooser.setColor(bgColor);

        // Selects the radio button whose action command equals the alignment's enum name, the same
        // string updateSubject parses back.
        Enumeration<AbstractButton> buttons = alignGroup.getElements();
        while (buttons.hasMoreElements()) {
            AbstractButton b = buttons.nextElement();
            if (barcode.getDrawShape().getAlignment().name().equals(b.getActionCommand())) {
                b.setSelected(true);
                break;
            }
        }

        inSetter = false;
    }

    @Override
    protected void updateSubject(DrawComponentBarcode barcode) {
        // Skipped while setSubject fills the controls, so a half-loaded state is never written to
        // the shape.
        if (inSetter) return;

        String name = (String) barcodeTypeComboBox.getSelectedItem();
        BarcodeType type = BarcodeType.valueOf(name);

        // Stays null if no alignment button is selected, and is passed on as null.
        BarcodeAlignment align = null;
        Enumeration<AbstractButton> buttons = alignGroup.getElements();
        while (buttons.hasMoreElements()) {
            AbstractButton b = buttons.nextElement();
            if (b.isSelected()) {
                align = BarcodeAlignment.valueOf(b.getActionCommand());
                break;
            }
        }

        // An empty angle selection counts as 0; otherwise the chosen string, for example "90", is
        // parsed to 90.
        int angle = Integer.valueOf(angleComboBox.getSelectedItem() == null ? "0" :
                (String)angleComboBox.getSelectedItem());
        boolean addChecksum = addChecksumCheckBox.isSelected();
        // For types without an optional checksum, the checkbox is ignored and the shape's current
        // flag is kept.
        if (!type.isOptionalChecksum()) {
            addChecksum = barcode.getDrawShape().isAddChecksum();
        }

        // The checksum type list is editable only while a checksum is being added.
        checksumTypeComboBox.setEnabled(addChecksum);

        // When no checksum type is selected, 0 is passed.
        int checksumType = checksumTypeComboBox.getSelectedItem() == null ? 0 :
                ((BarcodeChecksumType) checksumTypeComboBox.getSelectedItem()).getType();
        barcode.setBarcodeProperties(textCheckBox.isSelected(), type, align, angle,
                fillCheckBox.isSelected(),
                addChecksum, fgColorChooser.getColor(), bgColorChooser.getColor(), checksumType);
    }
}
