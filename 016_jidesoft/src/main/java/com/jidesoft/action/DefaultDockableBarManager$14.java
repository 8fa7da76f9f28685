/*
 * Comparator that orders DockableBarItem objects by ascending getStart() value.
 */
package com.jidesoft.action;

import java.util.Comparator;

class DefaultDockableBarManager$14 implements Comparator {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$14(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public int compare(Object first, Object second) {
      // When either object is not a DockableBarItem, the pair compares as equal and 0 is returned.
      if (first instanceof DockableBarItem && second instanceof DockableBarItem) {
         int firstStart = ((DockableBarItem)first).getStart();
         int secondStart = ((DockableBarItem)second).getStart();
         if (firstStart == secondStart) {
            return 0;
         } else {
            // For starts 10 and 4 this returns 1, placing the item at 10 after the one at 4;
            // comparing instead of subtracting avoids int overflow.
            return firstStart > secondStart ? 1 : -1;
         }
      } else {
         return 0;
      }
   }
}
