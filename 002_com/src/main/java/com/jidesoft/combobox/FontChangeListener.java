/*
 * When the watched property changes, passes its new value to the editor's setValue with false as
 * the second argument, then selects all of the editor's text.
 */
package com.jidesoft.combobox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FontChangeListener implements PropertyChangeListener {
    final DateEditorProvider editor;

    FontChangeListener(DateEditorProvider editor) {
        this.editor=editor;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        editor.setValue(evt.getNewValue(), false);
        editor.getTextComponent().selectAll();
    }
}
