/*
 * Holds one Page and, when run, passes it to access$1900 on the enclosing document.
 */
package com.jidesoft.editor;

class LazyLoadDocument$2$0 implements Runnable {
   final LazyLoadDocument.Page page;
   final LazyLoadDocument$2 outer;

   LazyLoadDocument$2$0(LazyLoadDocument$2 outer, LazyLoadDocument.Page page) {
      this.outer = outer;
      this.page = page;
   }

   public void run() {
      LazyLoadDocument.access$1900(this.outer.this$0, this.page);
   }
}
