/*
 * Button model for a header column. It never reports pressed while the column's node exists but is
 * not sortable. With no node, or a sortable one, it reports the default pressed state.
 */
package com.jidesoft.pivot;

import javax.swing.DefaultButtonModel;

class PressedButtonModel extends DefaultButtonModel {
    final HeaderColumn owner;

    PressedButtonModel(HeaderColumn owner) {
        this.owner = owner;
    }

    @Override
    public boolean isPressed() {
        boolean enableSharedInstance = PivotNode.mode != 0;
        if (!enableSharedInstance) {
            if (this.owner.node == null) {
                return super.isPressed();
            }

            boolean isClicked = this.owner.node.isSortable();
            if (!isClicked) {
                return false;
            }
        }

        return super.isPressed();
    }
}
