package com.daltevex.application.treemap.controls;

import com.daltevex.range.RangeModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AdjustAction extends AbstractAction {

    final TreeMapControlPanel owner;

    AdjustAction(TreeMapControlPanel owner, String string) {
        super(string);
        this.owner = owner;
    }

    /**
     * Only valid continuous or ordinal nodes are adjusted. When either bound is missing, the range
     * collapses to zero width at zero instead of failing on unboxing.
     */
    public void actionPerformed(ActionEvent event) {
        if (owner.selectedNode != null && owner.selectedNode.isValid() && (owner.selectedNode.isContinuous() || owner.selectedNode.isOrdinal())) {
            RangeModel rangeModel = owner.model.getRangeModel(owner.selectedNode.getKey());
            Double min = owner.model.getMinimum(owner.selectedNode);
            Double max = owner.model.getMaximum(owner.selectedNode);
            if (max == null || min == null) {
                max = 0d;
                min = 0d;
            }
            // A range spanning both signs is made symmetric around zero
            if (min < 0 && max > 0) {
                min = -max;
            }
            // Example: min -3 and max 5 become min -5, so the extent is 10.
            double extent = max - min;
            rangeModel.setValueAndExtent(this, min, extent);
        }
    }
}
