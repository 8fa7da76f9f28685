package sellatix.util.gui;

import javax.swing.JPanel;

/**
 * Base of the preference editors (a panel editing one value). An editor turns dirty when the
 * user changes its value and then tells its property change listeners (the property pane enables
 * Apply); onValidate checks the value before it is stored.
 */
public abstract class AbstractPropertyEditor extends JPanel {

    /** The property the editors report changes under. */
    public static final String VALUE_PROPERTY = "value";

    private boolean dirty;

    /**
     * The edited value in its stored (string) form; an editor that is no preference editor (the
     * VLAN list editor) keeps its value under its own accessors and stores none here.
     */
    public Object getValue() {
        return null;
    }

    public void setValue(Object value) {
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Marks the value changed (telling the listeners) or stored. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        if (dirty) {
            firePropertyChange();
        }
    }

    /** True when the value may be stored. */
    public boolean onValidate() {
        return true;
    }

    /** Puts the keyboard focus into the editor (its edit field, in the editors that have one). */
    public void requestEditorFocus() {
        requestFocusInWindow();
    }

    /** Tells the listeners that the value changed. */
    public void firePropertyChange() {
        firePropertyChange(VALUE_PROPERTY, Boolean.FALSE, Boolean.TRUE);
    }
}
