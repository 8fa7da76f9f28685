package com.jidesoft.numeric;

import com.jidesoft.swing.DelegateAction;
import com.jidesoft.swing.aJ;
import com.jidesoft.swing.bs;
import com.jidesoft.utils.A;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.N;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

/**
 * This class accepts as input an ip address
 * or subnet mask (such as 255.255.255.0) and responds with a String representation of that
 * address.  It is a regular Swing component that does its own layout and will respond to the
 * setEnabled() call with a disabled appearance.
 *
 */
public class NumberField extends JPanel {
    /**
     * Four JTextFields.
     */
    JTextField[] fields;

    /**
     * The FocusListener to attach to the four JTextFields.
     */
    private FocusListener focusListener;

    private boolean editable = true;

    /**
     * The minimum value of each octet.
     */
    private int[] octets = {0, 0, 0, 0};

    /**
     * Events for this property must carry an int[] new value; PropertyChangeHandler raises any
     * field that is below the matching entry.
     */
    public final String subnetMaskProperty = "subnetMask";

    public final String editableProperty = "editable";

    /**
     * A simple positional map of the bitmask values that are valid
     * in a subnetmask
     */
    private static int[] maskValues;

    // Verifies the license before the class is used
    static {
        try {
            // Exits the JVM unless Lm declares exactly 26 methods. Any exception thrown during
            // that check also exits. This runs on first use of the class.
            if (Lm.class.getDeclaredMethods().length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        } catch (Exception e) {
            System.exit(-1);
        }
        if (!A.a(4)) {
            Lm.showInvalidProductMessage(NumberField.class.getName(), 4);
        }
        maskValues = new int[]{0, 128, 192, 224, 40, 248, 252, 254, 255};
    }

    /**
     * Creates a new instance of NumberField
     */
    public NumberField() {
        buildFields();
    }

    /**
     * Creates the fields, layout and component listeners.
     */
    private void buildFields() {
        // Fields and dot labels sit in one horizontal row: field, dot, field, dot, field, dot,
        // field.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        setOpaque(true);

        //This will be attached as a FocusListener to each of the 4 fields
        focusListener = new NumberFieldFocusHandler(this);

        //create the 4 individual fields
        fields = new JTextField[4];

        // Three separators for four fields.
        JLabel[] labels = new JLabel[fields.length - 1];

        FocusRepaintListener repaint = new FocusRepaintListener(this);
        for (int i = 0; i < fields.length; i++) {
            // Each field is created after the one before it, so that field's document can be given
            // the new one.
            fields[i] = createField(i == 0 ? null : fields[i - 1]);
            add(fields[i]);
            if (i != fields.length - 1) {//skip the last field
                labels[i] = createSeparator();
                add(labels[i]);
            }
            fields[i].addFocusListener(repaint);
        }

        addPropertyChangeListener(new PropertyChangeHandler(this));

        updateUI();
    }

    @Override
    public void updateUI() {
        // The JPanel constructor also calls this, before fields is assigned, so this method must
        // not touch fields.
        super.updateUI();

        // A scratch field in the same enabled and editable state supplies the look-and-feel colors
        // and border passed to aJ.a.
        JTextField field = new JTextField();
        field.setEnabled(isEnabled());
        field.setEditable(isEditable());
        field.updateUI();
        aJ.a(this, field.getBackground(), field.getForeground());
        aJ.a(this, field.getBorder());
    }

    /**
     * Set the address, as a string.  The string
     * is expected to be in the familiar xxx.xxx.xxx.xxx form
     * where what appears in the fields is a value between 0 and
     * 255.  Values below the minimum of an octet are raised to that minimum.
     *
     * @param val The address value
     */
    public void setSubnetMask(String val) {
        // Octets below the minimum in getOctets are raised to it. Text "10.1" puts 10 and 1 in the
        // first two fields and 0, or the minimum, in the rest.
        int[] values = parseAddress(val);
        for (int i = 0; i < values.length; i++) {
            int newValue = values[i];
            int oldValue = getOctets()[i];
            if (newValue < oldValue) {
                newValue = oldValue;
            }
            fields[i].setText(newValue + "");
        }
    }

    /**
     * Get the address, as it has been entered by the user.  This will
     * be a value in dotted quad form - xxx.xxx.xxx.xxx
     *
     * @return The value of this subnet mask address
     */
    public String getSubnetMask() {
        return formatAddress(getSubnetValues());
    }

    /**
     * Get the subnet octets as integers.
     *
     * @return The values
     */
    public int[] getSubnetValues() {
        return parseOctets(getFieldTexts());
    }

    /**
     * Convert the text contents of the fields to a String array.
     *
     * @return The "octets" - The text contents of the fields
     */
    public String[] getFieldTexts() {
        String[] result = new String[4];
        for (int i = 0; i < fields.length; i++) {
            JTextField field = fields[i];
            // Trimmed, so a field holding only spaces counts as empty and parses to 0.
            result[i] = field.getText().trim();
        }
        return result;
    }

    /**
     * Get the minimum values for the octets.
     *
     * @return The minimum values
     */
    public int[] getOctets() {
        // Returns the live array; writing into it changes the minimums that setSubnetMask applies.
        return octets;
    }

    /**
     * Converts an array of integers into a dotted quad - 255.255.255.255, for example.
     * Each value is masked to its lowest 8 bits.
     *
     * @throws IllegalArgumentException if the passed value is null
     * @param val The value to format
     * @return A dotted quad
     */
    public static String formatAddress(int[] val) {
        if (val == null) {
            throw new IllegalArgumentException("The value passed in is null");
        }
        StringBuffer sb = new StringBuffer(15);
        // Needs at least four elements. Masking wraps rather than clamps: 256 gives 0 and -1 gives
        // 255.
        sb.append(val[0] & 255).append('.').append(val[1] & 255).append('.').
            append(val[2] & 255).append('.').append(val[3] & 255);

        return sb.toString();
    }

    /**
     * Splits on dots and parses up to four octets; null throws IllegalArgumentException.
     */
    public static int[] parseAddress(String val) {
        if (val == null) {
            throw new IllegalArgumentException("The value passed in is null");
        }
        // The dot is escaped because split takes a regular expression. Trailing empty parts are
        // dropped, so "1.2." yields {1, 2, 0, 0}.
        return parseOctets(val.split("\\."));
    }

    /**
     * Always returns four values, and missing parts stay 0. More than four parts index past the
     * result and throw ArrayIndexOutOfBoundsException.
     */
    private static int[] parseOctets(String[] strings) {
        int[] result = new int[4];
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if (s.length() == 0) {
                result[i] = 0;
            } else {
                try {
                    result[i] = parseOctet(s);
                } catch (NumberFormatException nfe) {
                    // Non-numeric text, and numbers too large for an int, become 0 instead of
                    // failing.
                    result[i] = 0;
                }
            }
        }
        return result;
    }

    /**
     * Clamps to 0..255: "300" gives 255 and "-5" gives 0. Unlike parseOctets, this lets
     * NumberFormatException through.
     */
    static int parseOctet(String octet) {
        int result = Integer.parseInt(octet);
        if (result < 0) {
            result = 0;
        }
        if (result > 255) {
            result = 255;
        }
        return result;
    }

    @Override
    public void requestFocus() {
        // Focuses the first editable field. If none is editable, nothing happens and the panel
        // itself is not focused.
        JTextField field = findFirstEditableField();
        if (field == null) {
            return;
        }
        field.requestFocus();
    }

    @Override
    public boolean requestFocus(boolean arg0) {
        JTextField field = findFirstEditableField();
        if (field == null) {
            // With no editable field, falls back to focusing the panel itself.
            return super.requestFocus(arg0);
        }

        return field.requestFocus(arg0);
    }

    @Override
    public boolean requestFocusInWindow() {
        JTextField field = findFirstEditableField();
        if (field == null) {
            return super.requestFocusInWindow();
        }

        return field.requestFocusInWindow();
    }

    /**
     * Returns true if any of the subcomponents has focus.
     *
     * @return If this component has focus
     */
    @Override
    public boolean hasFocus() {
        // The panel counts as focused while any field has focus; its own focus state is never
        // checked.
        for (JTextField field : fields) {
            if (field.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create a field and set it up with appropriate settings for use in this component.
     * If there is a previous sibling, the new field is linked to the previous sibling's
     * document.
     *
     * @param previousSibling (if there is one)
     * @return A field suitable for editing a single octet of an IP address/subnet mask
     */
    protected JTextField createField(JTextField previousSibling) {
        // Each field gets its own NumberFieldDocument and is three columns wide, one octet.
        JTextField result = new JTextField(new NumberFieldDocument(this), "", 3);

        result.setOpaque(false);
        result.addFocusListener(focusListener);

        result.setBorder(BorderFactory.createEmptyBorder());

        result.setHorizontalAlignment(JTextField.CENTER);

        // Hands the new field to the previous field's document; the first field has no
        // predecessor.
        if (previousSibling != null) {
            ((NumberFieldDocument) previousSibling.getDocument()).setTextField(result);
        }
        result.getDocument().addDocumentListener(new DocumentChangeListener(this));

        result.addFocusListener(new FocusForwarder(this));

        // These bindings replace the field's own handling of Backspace, the arrows, Home and End,
        // so the caret can move between fields.
        DelegateAction.replaceAction(result, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), new BackspaceAction(this));
        DelegateAction.replaceAction(result, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), new LeftArrowAction(this));
        DelegateAction.replaceAction(result, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), new RightArrowAction(this));
        DelegateAction.replaceAction(result, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), new HomeAction(this));
        DelegateAction.replaceAction(result, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), new EndAction(this));

        return result;
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Applies to the fields only; the panel's own focusability is left unchanged.
        for (JTextField field : fields) {
            field.setFocusable(focusable);
        }
    }

    /**
     * Adds a FocusListener to the component. The listener
     * will receive FocusEvents this component gains or loses.
     *
     * @param listener the FocusListener
     */
    @Override
    public void addFocusListener(FocusListener listener) {
        // Kept in the Swing listener list instead of as AWT focus listeners. These listeners then
        // hear only the panel-level events sent through fireFocusEvent.
        listenerList.add(FocusListener.class, listener);
    }

    /**
     * Removes a FocusListener from the component.
     *
     * @param listener the FocusListener
     */
    @Override
    public void removeFocusListener(FocusListener listener) {
        listenerList.remove(FocusListener.class, listener);
    }

    /**
     * Returns all FocusListeners which have been added to this component.
     *
     * @return all FocusListeners which have been added to this component.
     */
    @Override
    public FocusListener[] getFocusListeners() {
        return listenerList.getListeners(FocusListener.class);
    }

    /**
     * Notify all FocusListeners that have registered interest for notification
     * on this event type activated.
     *
     * @param e The relevant FocusEvent containing information about the focus
     * change.
     */
    void fireFocusEvent(FocusEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // Entries come in class/listener pairs, and walking from the end notifies the most
        // recently added listener first. IDs other than gained or lost are dropped.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == FocusListener.class) {
                if (e.getID() == FocusEvent.FOCUS_GAINED) {
                    ((FocusListener) listeners[i + 1]).focusGained(e);
                } else if (e.getID() == FocusEvent.FOCUS_LOST) {
                    ((FocusListener) listeners[i + 1]).focusLost(e);
                }
            }
        }
    }

    /**
     * For an incoming FocusEvent from a component, determine if the other
     * component is part of this component, or if the opposite component is
     * outside this one.
     *
     * @param c The component
     * @return True if the component is part of this component
     */
    boolean isFieldComponent(Component c) {
        // A null opposite component returns false, so it counts as outside the panel.
        for (JTextField field : fields) {
            if (c == field) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create a label to be used as a separator (a dot)
     *
     * @return a label
     */
    private JLabel createSeparator() {
        JLabel result = new bs(".");//NOI18N
        result.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        return result;
    }

    final void setFieldText(String val, JTextField source) {
        if (source == null) {
            return;
        }
        // Focus moves to the target first, then its whole text is replaced. Both steps go through
        // the field's document and its listeners.
        source.requestFocus();
        javax.swing.text.Document doc = source.getDocument();
        try {
            doc.remove(0, doc.getLength());
            doc.insertString(0, val, new SimpleAttributeSet());
        } catch (BadLocationException ex) {
            //do nothing
        }
    }

    final boolean focusNext() {
        JTextField target = findNextField();
        if (target == null) {
            return false;
        }
        target.requestFocusInWindow();
        return false;
    }

    final boolean focusFirst() {
        JTextField field = findFirstEditableField();
        if (field == null) {
            return false;
        }
        field.requestFocusInWindow();
        // The caret goes to the start after focusing; focusLast puts it at the end instead.
        field.setCaretPosition(0);
        return true;
    }

    final boolean focusLast() {
        JTextField field = findLastEditableField();
        if (field == null) {
            return false;
        }
        field.requestFocusInWindow();
        field.setCaretPosition(field.getText().length());
        return true;
    }

    /**
     * Null when the focused field is the last one or no field has focus.
     */
    private JTextField findNextField() {
        for (int i = 0; i < fields.length; i++) {
            JTextField field = fields[i];
            if (field.hasFocus() && i != fields.length - 1) {
                return fields[i + 1];
            }
        }
        return null;
    }

    private JTextField findFirstEditableField() {
        for (JTextField field : fields) {
            if (field.isEditable()) {
                return field;
            }
        }
        return null;
    }

    private JTextField findLastEditableField() {
        for (int i = fields.length - 1; i >= 0; i--) {
            JTextField field = fields[i];
            if (field.isEditable()) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * -1 when the field is not one of the four.
     */
    int indexOfField(JTextField field) {
        for (int i = 0; i < fields.length; i++) {
            if (field == fields[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Determine if the passed character is a separator between the fields.
     * Only dots and spaces are separators.
     *
     * @param carat The character
     * @return true if this character is a dot or a space
     */
    protected boolean isAllowedChar(char carat) {
        int car = carat;
        boolean isAcceptable = car == '.' || car == ' ';
        return isAcceptable;
    }

    final boolean focusPrevious() {
        JTextField target = findPreviousField();
        if (target == null) {
            return false;
        }
        target.requestFocusInWindow();
        return true;
    }

    private JTextField findPreviousField() {
        for (int i = fields.length - 1; i >= 0; i--) {
            JTextField field = fields[i];
            if (field.hasFocus() && i > 0) {
                return fields[i - 1];
            }
        }
        return null;
    }

    /**
     * @return the editable
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @return the fields
     */
    public JTextField[] getFields() {
        // Returns the internal array itself.
        return fields;
    }

    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // One event is created lazily and reused for every notification; its source is
                // always this panel.
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }

    }

    protected transient ChangeEvent changeEvent = null;

    @Override
    public int getBaseline(int width, int height) {
        if (N.n()) {
            try {
                // Looked up reflectively, and the baseline reported is the first field's. A
                // missing method or failed call falls back to -1.
                Method getBaseline = Component.class.getMethod("getBaseline", int.class, int.class);
                Object baselineObject = getBaseline.invoke(fields[0], width, height);
                if (baselineObject instanceof Integer) {
                    int baseline = (Integer) baselineObject;
                    return baseline;
                }
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return -1;
    }
}
