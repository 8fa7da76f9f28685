package de.ixsavio.tools.gui.comboboxmodel;

import java.io.Serializable;

/**
 * This class wraps any object for displaying it
 * in combo boxes. The toString method returns the toString methode of the
 * wrapped object.
 */
public class ObjectWrapper implements Serializable {
    /**
     * Shows the wrapped object's text, or "" when it is null; it is not Comparable, so it cannot
     * be added through ComboBoxSortedModel.addElement.
     */
    Object object = null;
    int id = -1;

    public ObjectWrapper(Object obj, int id) {
        this.object = obj;
        this.id = id;
    }

    public void setObject(Object obj) {
        this.object = obj;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getObject() {
        return this.object;
    }

    public int getId() {
        return this.id;
    }

    public String toString() {
        if (this.object!=null)
            return object.toString();
        else
            return "";
    }
}
