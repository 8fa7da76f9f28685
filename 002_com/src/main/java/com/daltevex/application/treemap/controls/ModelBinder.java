/*
 * Keeps one single-selection model and one value component in step both ways: a model selection
 * change sets the view's value, and an action on the view passes its value to the model's toggle.
 * The two listeners are created once and moved between pairs by bind, which first detaches them
 * from the previous model and view.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.jide.ValueComponent;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModelBinder {
    MutableSingleSelectionModel model;
    ValueComponent view;

    private final SingleSelectionListener modelListener;
    private final ActionListener viewListener;

    final TreeMapSettingsPanel treeMapSettings;

    ModelBinder(TreeMapSettingsPanel treeMapSettings) {
        this.treeMapSettings = treeMapSettings;

        this.modelListener = new SingleSelectionListener() {
            public void selectionChanged(SingleSelectionEvent event) {
                view.setValue(model.getSelectedItem());
            }
        };

        this.viewListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                model.toggle(view.getValue());
            }
        };
    }

    @SuppressWarnings({"unchecked"})
    public void bind(MutableSingleSelectionModel model, ValueComponent view) {
        if (this.model != null) {
            this.model.removeListener(modelListener);
        }

        this.model = model;

        if (this.view != null) {
            this.view.removeActionListener(viewListener);
        }

        this.view = view;

        model.addListener(modelListener);
        // The view gets the current selection before its action listener is attached, so this
        // binder does not send the initial value back to model.toggle.
        view.setValue(model.getSelectedItem());
        view.addActionListener(viewListener);
    }
}
