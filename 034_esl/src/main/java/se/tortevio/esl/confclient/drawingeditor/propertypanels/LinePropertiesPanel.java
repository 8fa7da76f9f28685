/*
 * Edits a line shape's width, ending style and color. setSubject loads the shape into the controls
 * while inSetter is raised. Text edits, radio clicks and color changes all run updateSubject.
 * updateSubject checks the width, writes width, ending and color in a single setLineProperties
 * call, and then calls fireShapeUpdated.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.Color;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentLine;
import se.tortevio.esl.image.shapes.LineEnding;

public class LinePropertiesPanel extends AbstractShapePropertyPanel<DrawComponentLine> {

    /**
     * Upper bound for the width field; the lower bound passed alongside it is 1.
     */
    private static final int MAX_LINE_WIDTH = 99;

    private JTextField lineWidthTextField = new JTextField(2);
    private JRadioButton lineEndingSquareRadioButton;
    private JRadioButton lineEndingRoundRadioButton;
    private JColorChooser colorChooser;
    private boolean inSetter;

    LinePropertiesPanel(DrawComponentLine line) {
        super(new MigLayout());

        lineWidthTextField.setToolTipText("Line width in pixels");
        // Every edit to the text, including each typed character, runs updateSubject.
        lineWidthTextField.getDocument().addDocumentListener(updateTextFieldListener);
        colorChooser = new JColorChooser();
        JPanel colorPanel = createColorChooser(colorChooser, "Color");
        ButtonGroup group = new ButtonGroup();
        lineEndingSquareRadioButton = new JRadioButton("Cut");
        lineEndingSquareRadioButton.addActionListener(updateActionListener);
        group.add(lineEndingSquareRadioButton);
        lineEndingRoundRadioButton = new JRadioButton("Round");
        lineEndingRoundRadioButton.addActionListener(updateActionListener);
        group.add(lineEndingRoundRadioButton);

        JPanel lineEndingsPanel = new JPanel(new MigLayout());
        lineEndingsPanel.setBorder(new TitledBorder("Line endings"));
        lineEndingsPanel.add(lineEndingSquareRadioButton, "wrap");
        lineEndingsPanel.add(lineEndingRoundRadioButton, "wrap");

        add(new JLabel("Line weight:"));
        add(lineWidthTextField, "wrap");
        add(lineEndingsPanel);
        add(colorPanel);
        setSubject(line);
    }

    @Override
    protected void updateSubject(DrawComponentLine line) {
        if (inSetter) return;

        // If getIntegerValue returns Integer.MIN_VALUE for bounds 1 to 99, the method returns
        // without touching the line or firing an update.
        int lineWidth = getIntegerValue(lineWidthTextField, 1, MAX_LINE_WIDTH);
        if (lineWidth == Integer.MIN_VALUE)
            return;

        line.setLineProperties(lineWidth, getLineEnding(), colorChooser.getColor());
        // Listeners are notified only after the new properties have been written to the line.
        fireShapeUpdated();
    }

    final void setSubject(DrawComponentLine line) {
        if (subject == line) return;
        inSetter = true;
        
        subject = line;

        // Setting the text fires the document listener, which inSetter turns into a no-op.
        lineWidthTextField.setText(""+line.getDrawShape().getLineWidth());
        switch (line.getDrawShape().getLineEnding()) {
            case SQUARE:
                lineEndingSquareRadioButton.setSelected(true);
                break;

            case ROUND:
                lineEndingRoundRadioButton.setSelected(true);
                break;
        }

        List<Color> palette = line.getDrawShape().getDrawing().getPalette();
        Color color = line.getDrawShape().getColor();
        setColorChooserPalette(colorChooser, palette);
        colorChooser.setColor(color);
        
        inSetter = false;
    }

    /**
     * Any state other than the Cut button being selected, including neither button selected, maps
     * to ROUND.
     */
    private LineEnding getLineEnding() {
        if (lineEndingSquareRadioButton.isSelected())
            return LineEnding.SQUARE;
        return LineEnding.ROUND;
    }
}
