/*
 * Handles a mouse click on a split grip by resizing a region of the grip's owning split layout. If
 * a first component is visible, the grip's side is set to the minimum size of the first or third
 * component. Otherwise that side grows by the extent of the second component. With no second
 * component, only a grip whose first flag is set reacts.
 */
package com.daltevex.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecondGripListener extends MouseAdapter {

  final SplitGrip owner;

  SecondGripListener(SplitGrip owner) {
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    if (owner.owner.secondComponent != null) {
      if (owner.owner.firstComponent != null && owner.owner.firstComponent.isVisible()) {
        if (owner.first) {
          owner.owner.setFirstSize(owner.minimumSizeOf(owner.owner.firstComponent));
        } else {
          owner.owner.setSecondSize(owner.minimumSizeOf(owner.owner.thirdComponent));
        }
      } else {
        // The extent is taken along the split axis. For example, a vertical layout with a second
        // component 120 high and firstSize 200 sets the first size to 320.
        int componentSize = owner.owner.vertical ? owner.owner.secondComponent.getHeight() : owner.owner.secondComponent.getWidth();

        if (owner.first) {
          owner.owner.setFirstSize(owner.owner.firstSize + componentSize);
        } else {
          owner.owner.setSecondSize(owner.owner.secondSize + componentSize);
        }
      }
    } else {
      if (owner.first) {
        owner.owner.setFirstSize(owner.minimumSizeOf(owner.owner.firstComponent));
      }
    }
  }

}
