/*
 * Keeps the support's shared document listener attached to whichever document a property change
 * installs, detaches it from the document being replaced, and then reports the change through the
 * model-changed callback with the property event itself.
 */
package com.jidesoft.margin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.Document;

class TextAreaRowMarginSupportClosure2 implements PropertyChangeListener {
    final MarginSupport.ModelChangedCallback modelChangedCallback;
    final TextAreaRowMarginSupport support;

    TextAreaRowMarginSupportClosure2(TextAreaRowMarginSupport support, MarginSupport.ModelChangedCallback callback) {
        this.support = support;
        modelChangedCallback = callback;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Move the document listener from the replaced document to the new one
        Object oldDocument = evt.getOldValue();
        // instanceof also rejects null, so a missing old or new document is simply skipped.
        if (oldDocument instanceof Document) {
            ((Document) oldDocument).removeDocumentListener(support.documentListener);
        }
        Object newDocument = evt.getNewValue();
        if (newDocument instanceof Document) {
            ((Document) newDocument).addDocumentListener(support.documentListener);
        }
        // Runs even when neither value is a Document.
        modelChangedCallback.modelChanged(evt);
    }
}
