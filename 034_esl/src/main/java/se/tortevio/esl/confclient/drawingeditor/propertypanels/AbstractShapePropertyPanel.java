/*
 * Generic base for property panels that edit a DrawComponent subject. Shared action, document and
 * color-change listeners all route to the subclass's updateSubject(subject). Helpers validate
 * integer text fields, turning invalid ones red, and set up color choosers limited to a palette.
 * subject must be assigned before any of these listeners can fire.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponent;

abstract class AbstractShapePropertyPanel<T extends DrawComponent<?>> extends JPanel {
    /**
     * The component being edited; every listener passes this current value to updateSubject.
     */
    T subject;

    /**
     * Called on every button action, text change and color selection change. Document events
     * include edits that leave a field empty.
     */
    protected abstract void updateSubject(T subject);

    /**
     * A single instance that subclasses attach to buttons and combo boxes.
     */
    ActionListener updateActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            updateSubject(subject);
        }
    };

    /**
     * Fires for every insert, removal or attribute change.
     */
    DocumentListener updateTextFieldListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            updateSubject(subject);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateSubject(subject);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateSubject(subject);
        }
    };

    AbstractShapePropertyPanel(LayoutManager layout) {
        super(layout);
    }


    /**
     * Passes true to the subject's fireShapeUpdated.
     */
    void fireShapeUpdated() {
        subject.fireShapeUpdated(true);
    }


    /**
     * Filled in lazily by getTextFieldBackgroundColor.
     */
    private Color originalTextFieldBackgroundColor;

    private Color getTextFieldBackgroundColorInvalidInput() {
        return Color.red;
    }


    /**
     * A throwaway JTextField is created once to learn the look-and-feel's default background,
     * which valid fields are reset to.
     */
    private Color getTextFieldBackgroundColor() {
        if (originalTextFieldBackgroundColor == null) {
            JTextField f = new JTextField();
            originalTextFieldBackgroundColor = f.getBackground();
        }
        return originalTextFieldBackgroundColor;
    }

    /**
     * Text that cannot be parsed counts as 0 and then goes through the range check. With min 1 and
     * max 10, "5" returns 5 with the normal background, while "abc" becomes 0, turns red and
     * returns Integer.MIN_VALUE. If min ≤ 0 ≤ max, unparsable text is accepted as 0. Callers must
     * treat Integer.MIN_VALUE as a rejection.
     */
    int getIntegerValue(JTextField textField, int min, int max) {
        int value = 0;
        try {
            value = Integer.parseInt(textField.getText());
        } catch (NumberFormatException e) {
            // Invalid text input will set value to 0 by default
        }
        if (value >= min && value <= max) {
            textField.setBackground(getTextFieldBackgroundColor());
            return value;
        } else {
            textField.setBackground(getTextFieldBackgroundColorInvalidInput());
            return Integer.MIN_VALUE;
        }
    }


    /**
     * An empty preview panel replaces the chooser's default preview. Selection changes reach
     * updateSubject through changeListener, and the chooser is returned wrapped in a titled panel.
     */
    JPanel createColorChooser(JColorChooser colorChooser, String title) {
        colorChooser.setPreviewPanel(new JPanel());
        colorChooser.getSelectionModel().addChangeListener(changeListener);

        JPanel bgColorPanel = new JPanel(new MigLayout());
        bgColorPanel.setBorder(new TitledBorder(title));
        bgColorPanel.add(colorChooser);
        return bgColorPanel;
    }


    private ChangeListener changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            updateSubject(subject);
        }
    };

    /**
     * Replaces all of the chooser's panels with one EslColorChooserPanel built from the palette
     * list.
     */
    void setColorChooserPalette(JColorChooser colorChooser, List<Color> palette) {
        colorChooser.setChooserPanels(new AbstractColorChooserPanel[]{
                new EslColorChooserPanel(palette.toArray(new Color[] {}))
        });
    }
}
