/*
 * Relays every document insert, removal and attribute change to one model-changed callback,
 * passing the DocumentEvent on as is, so the margin reacts to any edit the same way.
 */
package com.jidesoft.margin;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextAreaRowMarginSupportClosure implements DocumentListener {
    final MarginSupport.ModelChangedCallback modelChangedCallback;
    final TextAreaRowMarginSupport support;

    TextAreaRowMarginSupportClosure(TextAreaRowMarginSupport support, MarginSupport.ModelChangedCallback callback) {
        this.support = support;
        modelChangedCallback = callback;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        modelChangedCallback.modelChanged(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        modelChangedCallback.modelChanged(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute-only changes, which alter no text, still count as a model change here.
        modelChangedCallback.modelChanged(e);
    }
}
