package com.daltevex.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecondGripListener extends MouseAdapter {

  final SplitGrip owner;

  SecondGripListener(SplitGrip owner) {
    this.owner = owner;
  }

  /**
   * Clicking the grip jumps the divider: if a visible sibling exists it shrinks that side to its
   * minimum, otherwise it grows by the neighbor's full extent along the split axis.
   */
  public void mouseClicked(MouseEvent e) {
    if (owner.split.neighbor != null) {
      if (owner.split.sibling != null && owner.split.sibling.isVisible()) {
        if (owner.first) {
          owner.split.resizeFirst(owner.minimumSizeOf(owner.split.sibling));
        } else {
          owner.split.resizeSecond(owner.minimumSizeOf(owner.split.fallback));
        }
      } else {
        int componentSize = owner.split.vertical ? owner.split.neighbor.getHeight() : owner.split.neighbor.getWidth();

        if (owner.first) {
          owner.split.resizeFirst(owner.split.firstOffset + componentSize);
        } else {
          owner.split.resizeSecond(owner.split.secondOffset + componentSize);
        }
      }
    } else {
      // Without a neighbor only the first grip acts; a click on the second grip does nothing.
      if (owner.first) {
        owner.split.resizeFirst(owner.minimumSizeOf(owner.split.sibling));
      }
    }
  }

}
