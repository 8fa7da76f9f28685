/*
 * Keeps a StyleChoiceAction in step with the scale model: on each selection change the action is
 * selected when the model's current item equals its option, and deselected otherwise.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.render.TreeDataModel;

class StyleChoiceListener implements SingleSelectionListener {

  final StyleChoiceAction owner;

  private final TreeDataModel context;

  StyleChoiceListener(final StyleChoiceAction owner, final TreeDataModel context) {
    this.owner = owner;

    this.context = context;
  }

  public void selectionChanged(com.daltevex.selection.impl.SingleSelectionEvent e) {
    owner.setSelected(context.getSettings().getScaleModel().getSelectedItem().equals(owner.option));
  }
}
