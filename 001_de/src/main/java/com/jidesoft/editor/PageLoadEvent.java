/*
 * Event about loading a page. Its type is LOADING_START (0) or LOADING_FINISHED (1),
 * startLineIndex is the line index the sender supplies, and changeTriggered flags loads caused by
 * a change.
 */
package com.jidesoft.editor;

import java.util.EventObject;

public class PageLoadEvent extends EventObject {
   public static final int LOADING_START = 0;
   public static final int LOADING_FINISHED = 1;
   private int type;
   private int startLineIndex;
   private boolean changeTriggered;
   private static final long serialVersionUID = -5480840110581923237L;

   public PageLoadEvent(Object source, int type, int startLineIndex) {
      // changeTriggered defaults to false.
      this(source, type, startLineIndex, false);
   }

   public PageLoadEvent(Object source, int type, int startLineIndex, boolean changeTriggered) {
      super(source);
      this.type = type;
      this.startLineIndex = startLineIndex;
      this.changeTriggered = changeTriggered;
   }

   public int getType() {
      return this.type;
   }

   public int getStartLineIndex() {
      return this.startLineIndex;
   }

   /**
    * Package-private, so only code in this package can read the flag.
    */
   boolean isChangeTriggered() {
      return this.changeTriggered;
   }
}
