/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.J2TextPrinter: prints a text or HTML
 * pane wrapped to the body width, breaking pages between lines.
 */
package com.pridarel.j2printerworks;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

public class J2TextPrinter extends J2PanelPrinter {
    private JEditorPane pane;

    public J2TextPrinter() {
        this(new JTextPane());
    }

    public J2TextPrinter(JEditorPane pane) {
        super(pane);
        this.pane = pane;
    }

    public void setPane(JEditorPane pane) {
        this.pane = pane;
        setComponent(pane);
    }

    public JEditorPane getPane() {
        return pane;
    }

    /** A non-editable pane showing the given HTML. */
    public static JTextPane makeHTMLPane(String html) {
        JTextPane textPane = new JTextPane();
        textPane.setContentType("text/html");
        textPane.setEditable(false);
        textPane.setText(html);
        return textPane;
    }

    protected void prepare(Component c, int width) {
        c.setSize(width, Short.MAX_VALUE);
        c.setSize(width, c.getPreferredSize().height);
        layoutTree(c);
    }

    protected int breakHeight(int offset, int height) {
        int end = offset + height;
        int best = -1;
        try {
            for (int pos = 0; pos <= pane.getDocument().getLength(); pos++) {
                Rectangle r = modelToView(pos);
                if (r == null) {
                    break;
                }
                int lineEnd = r.y + r.height;
                if (lineEnd <= end && lineEnd > offset) {
                    best = Math.max(best, lineEnd);
                } else if (r.y >= end) {
                    break;
                }
            }
        } catch (BadLocationException e) {
            return height;
        }
        return best > offset ? best - offset : height;
    }

    private Rectangle modelToView(int pos) throws BadLocationException {
        java.awt.geom.Rectangle2D r = pane.modelToView2D(pos);
        return r == null ? null : r.getBounds();
    }
}
