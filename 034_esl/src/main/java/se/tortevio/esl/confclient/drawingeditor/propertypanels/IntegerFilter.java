package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Lets only a whole number (optionally negative) into a text field. */
public class IntegerFilter extends DocumentFilter {

    private static boolean valid(String text) {
        return text.isEmpty() || text.equals("-") || text.matches("-?[0-9]+");
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        String current = fb.getDocument().getText(0, fb.getDocument().getLength());
        String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
        if (valid(next)) {
            super.replace(fb, offset, length, text, attrs);
        }
    }

    @Override
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
        String current = fb.getDocument().getText(0, fb.getDocument().getLength());
        if (valid(current.substring(0, offset) + current.substring(offset + length))) {
            super.remove(fb, offset, length);
        }
    }
}
