/*
 * Iterates over any array, primitive arrays included, through java.lang.reflect.Array, which boxes
 * each element as it is read; getInstance rejects non-arrays, and the cursor only moves forward.
 */
package sellatix.util;

import java.lang.reflect.Array;
import java.util.Iterator;

/** A custom iterator used to iterate over an underlying array
  * of objects.  
  */
public class ArrayIterator implements Iterator {

   // Construction
   private ArrayIterator(Object array) {
      this.array = array;
      this.size = Array.getLength(this.array);
   }

   public static ArrayIterator getInstance(Object o) {
      if (o.getClass().isArray()) {
         return new ArrayIterator(o);
      } else {
         throw new IllegalArgumentException("Invalid type: " + o.getClass());
      }
   }

   // Operations
   public boolean hasNext() {
      return cursor < size;
   }

   public Object next() {
      // Past the end, Array.get throws ArrayIndexOutOfBoundsException, not NoSuchElementException.
      return Array.get(array, cursor++);
   }

   public void remove() {
      throw new UnsupportedOperationException("Method remove() not implemented.");
   }

   //Data members
   private final int size;
   private int cursor = 0;
   private final Object array;
}
