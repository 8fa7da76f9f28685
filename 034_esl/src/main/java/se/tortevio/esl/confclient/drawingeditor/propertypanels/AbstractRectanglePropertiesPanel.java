/*
 * Base for property panels that edit a rectangular shape through a Metrics sub-panel of x, y,
 * width and height fields. Typing in a field parses the text, writes that one coordinate into the
 * shape's rectangle, and reports a SCROLL_PAGE data modification to ClientState. updateProperties
 * copies the component's rectangle back into the fields. Subclasses call it with ignoreEvents set
 * to true, so the programmatic setText calls do not loop back into action. getMetricsPanel must
 * run before updateProperties, because it creates the fields.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.drawingeditor.components.AbstractRectangleResizableDrawComponent;
import se.tortevio.esl.image.shapes.RectangularDrawShape;

abstract class AbstractRectanglePropertiesPanel extends JPanel {
    private JTextField xPos;
    private JTextField yPos;
    private JTextField width;
    private JTextField height;
    /**
     * Set by subclasses before updateProperties runs or any field is edited; both paths
     * dereference it.
     */
    AbstractRectangleResizableDrawComponent drawComponent;
    /**
     * While true, action returns immediately, so field refreshes do not write back into the shape.
     */
    boolean ignoreEvents;


    AbstractRectanglePropertiesPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Creates fresh text fields on every call, replacing those that updateProperties and action
     * use.
     */
    JPanel getMetricsPanel() {
        JLabel positionLabel = new JLabel("Position");
        JLabel sizeLabel = new JLabel("Size");

        xPos = new JTextField(5);
        yPos = new JTextField(5);
        width = new JTextField(5);
        height = new JTextField(5);

        ((PlainDocument) xPos.getDocument()).setDocumentFilter(new IntegerFilter());
        ((PlainDocument) yPos.getDocument()).setDocumentFilter(new IntegerFilter());
        ((PlainDocument) width.getDocument()).setDocumentFilter(new IntegerFilter());
        ((PlainDocument) height.getDocument()).setDocumentFilter(new IntegerFilter());

        // Each listener tags its field with a command string, and action switches on that string
        // to choose which coordinate to update.
        xPos.getDocument().addDocumentListener(new TextDocumentListener("x"));
        yPos.getDocument().addDocumentListener(new TextDocumentListener("y"));
        width.getDocument().addDocumentListener(new TextDocumentListener("width"));
        height.getDocument().addDocumentListener(new TextDocumentListener("height"));

        // Two rows: the Position label with x and y, then the Size label with width and height.
        JPanel metricsPanel = new JPanel(new MigLayout());
        metricsPanel.setBorder(new TitledBorder("Metrics"));
        metricsPanel.add(positionLabel);
        metricsPanel.add(xPos);
        metricsPanel.add(yPos, "wrap");
        metricsPanel.add(sizeLabel);
        metricsPanel.add(width);
        metricsPanel.add(height, "wrap");

        return metricsPanel;
    }

    /**
     * Skips events that leave the document empty. Clearing a field before typing a new number
     * therefore triggers nothing, and action never parses an empty string.
     */
    private class TextDocumentListener implements DocumentListener {
        private String command;

        private TextDocumentListener(String command) {
            this.command = command;
        }

        public void insertUpdate(DocumentEvent e) {
            if (e.getDocument().getLength() > 0) action(command);
        }

        public void removeUpdate(DocumentEvent e) {
            if (e.getDocument().getLength() > 0) action(command);
        }

        public void changedUpdate(DocumentEvent e) {
            if (e.getDocument().getLength() > 0) action(command);
        }
    }



    /**
     * Reads the rectangle from the draw component and does not set ignoreEvents itself; the
     * subclasses wrap this call.
     */
    void updateProperties() {
        xPos.setText(Integer.toString(drawComponent.getRect().x));
        yPos.setText(Integer.toString(drawComponent.getRect().y));
        width.setText(Integer.toString(drawComponent.getRect().width));
        height.setText(Integer.toString(drawComponent.getRect().height));
    }

    /**
     * Takes the shape's rectangle, replaces one coordinate and passes the rectangle back through
     * setRect. For example, typing 40 in the width field sets rect.width to 40 and leaves x, y and
     * height as they were.
     */
    private void action(String command) {
        if (ignoreEvents) return;
        RectangularDrawShape drawShape = (RectangularDrawShape) drawComponent.getDrawShape();
        Rectangle rect = drawShape.getRect();
        switch (command) {
            case "x":
                rect.x = Integer.parseInt(xPos.getText());
                drawShape.setRect(rect);
                break;
            case "y":
                rect.y = Integer.parseInt(yPos.getText());
                drawShape.setRect(rect);
                break;
            case "width":
                rect.width = Integer.parseInt(width.getText());
                drawShape.setRect(rect);
                break;
            case "height":
                rect.height = Integer.parseInt(height.getText());
                drawShape.setRect(rect);
                break;
        }
        // Reported after every accepted edit, with stateChange true.
        ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE, true);
    }

}
