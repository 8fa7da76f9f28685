/*
 * Builds the document's File from its current file name and calls loadFile on it.
 */
package com.jidesoft.editor;

import java.io.File;

class LazyLoadDocument$1$0 implements Runnable {
   final LazyLoadDocument$1 outer;

   LazyLoadDocument$1$0(LazyLoadDocument$1 outer) {
      this.outer = outer;
   }

   public void run() {
      this.outer.document.file = new File(this.outer.document.fileName);
      this.outer.document.loadFile();
   }
}
