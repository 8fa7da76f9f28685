/*
 * Walks the direct children of an AST node. The first step goes from the parent to its first
 * child, later steps follow next-sibling links, and iteration ends at the first null.
 */
package sellatix.util.antlr;

import antlr.collections.AST;

import java.util.Iterator;

/**
 * An iterator for AST children.
 */
public class ASTChildIterator implements Iterator {
   private AST cursor;
   private boolean initial;

   public ASTChildIterator(AST parent) {
      cursor = parent;
      initial = true;
   }
   /**
    * Peeks through _next without moving the cursor, so repeated calls give the same answer until
    * nextAST advances.
    */
   public boolean hasNext() { return _next() != null; }
   public Object next() { return nextAST(); }
   public void remove() { throw new UnsupportedOperationException(); }

   public AST nextAST() {
      AST nextm = _next();
      cursor = nextm;
      initial = false;
      return nextm;
   }
   /**
    * Gets the next node, but does not do the cursor side-effect.
    */
   private AST _next() {
      AST nextm = null;
      if (cursor != null) {
         if (initial) {
            nextm = cursor.getFirstChild();
         } else {
            nextm = cursor.getNextSibling();
         }
      }
      return nextm;
   }
}
