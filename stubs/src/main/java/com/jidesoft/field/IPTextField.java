// Stand-in for the commercial JIDE class com.jidesoft.field.IPTextField: four number fields for the
// octets of an IPv4 address. getText() answers "a.b.c.d" (empty octets stay empty); setText()
// spreads a dotted address over the fields.
package com.jidesoft.field;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IPTextField extends JPanel {
    private final JTextField[] fields = new JTextField[4];
    private boolean editable = true;

    public IPTextField() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBorder(UIManager.getBorder("TextField.border"));
        setBackground(UIManager.getColor("TextField.background"));
        for (int i = 0; i < 4; i++) {
            final int index = i;
            JTextField f = new JTextField(3);
            f.setBorder(BorderFactory.createEmptyBorder());
            f.setHorizontalAlignment(JTextField.CENTER);
            f.setDocument(new OctetDocument());
            f.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    if (e.getKeyChar() == '.' && index < 3) {
                        e.consume();
                        fields[index + 1].requestFocusInWindow();
                        fields[index + 1].selectAll();
                    }
                }
            });
            fields[i] = f;
            add(f);
            if (i < 3) {
                JLabel dot = new JLabel(".");
                dot.setForeground(Color.GRAY);
                add(dot);
            }
        }
    }

    /** Accepts only digits, at most three, up to 255. */
    private static final class OctetDocument extends PlainDocument {
        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            StringBuilder digits = new StringBuilder();
            for (char c : str.toCharArray()) {
                if (Character.isDigit(c)) {
                    digits.append(c);
                }
            }
            String next = new StringBuilder(getText(0, getLength())).insert(offs, digits).toString();
            if (digits.length() > 0 && next.length() <= 3 && Integer.parseInt(next) <= 255) {
                super.insertString(offs, digits.toString(), a);
            }
        }
    }

    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(fields[i].getText());
        }
        return sb.toString();
    }

    public void setText(String text) {
        String[] parts = text == null ? new String[0] : text.split("\\.", -1);
        String[] raw = new String[4];
        for (int i = 0; i < 4; i++) {
            raw[i] = i < parts.length ? parts[i].trim() : "";
        }
        setRawText(raw);
    }

    public String[] getRawText() {
        String[] raw = new String[4];
        for (int i = 0; i < 4; i++) {
            raw[i] = fields[i].getText();
        }
        return raw;
    }

    public void setRawText(String[] raw) {
        for (int i = 0; i < 4; i++) {
            fields[i].setText(raw != null && i < raw.length && raw[i] != null ? raw[i] : "");
        }
    }

    /** The four octets, or null while any field is empty. */
    public int[] getValue() {
        int[] value = new int[4];
        for (int i = 0; i < 4; i++) {
            if (fields[i].getText().length() == 0) {
                return null;
            }
            value[i] = Integer.parseInt(fields[i].getText());
        }
        return value;
    }

    public void setValue(int[] value) {
        for (int i = 0; i < 4; i++) {
            fields[i].setText(value == null ? "" : String.valueOf(value[i]));
        }
    }

    public boolean isEditable() { return editable; }
    public void setEditable(boolean b) {
        editable = b;
        for (JTextField f : fields) {
            f.setEditable(b);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (fields != null) {
            for (JTextField f : fields) {
                f.setEnabled(enabled);
            }
        }
    }
}
