/*
 * Keeps a LayoutChoiceAction in step with the rendering model: on each selection change the action
 * is selected when the model's current item equals its option, and deselected otherwise.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.render.TreeDataModel;

class LayoutChoiceListener implements SingleSelectionListener {

  final LayoutChoiceAction owner;

  private final TreeDataModel context;

  LayoutChoiceListener(final LayoutChoiceAction owner, final TreeDataModel context) {
    this.owner = owner;

    this.context = context;
  }

  public void selectionChanged(com.daltevex.selection.impl.SingleSelectionEvent e) {
    owner.setSelected(context.getSettings().getRenderingModel().getSelectedItem().equals(owner.option));
  }
}
