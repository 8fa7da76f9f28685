// Stand-in for Synthetica's add-on component de.javasoft.swing.TextAreaLabel, not served: a read-only,
// word-wrapping text area that looks like a label.
package de.javasoft.swing;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TextAreaLabel extends JTextArea {

    private static final long serialVersionUID = 1L;

    public TextAreaLabel() {
        this("");
    }

    public TextAreaLabel(String text) {
        super(text);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
        setFocusable(false);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }
}
