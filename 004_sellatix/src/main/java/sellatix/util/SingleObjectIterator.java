/*
 * Presents one non-container object as an iterator that yields it once. getInstance rejects
 * arrays, collections and maps by class, and the flag that next sets ends iteration.
 */
package sellatix.util;

import java.util.Iterator;

public class SingleObjectIterator
    implements Iterator {
  private final Object obj;
  private boolean nextCalled = false;

  private SingleObjectIterator(Object o) {
    obj = o;
  }

  public static SingleObjectIterator getInstance(Object o) {
    // A null argument fails here with NullPointerException.
    Class c = o.getClass();
    if (ReflectionUtil.isArrayClass(c) ||
        ReflectionUtil.isCollectionClass(c) ||
        ReflectionUtil.isMapClass(c)) {
      throw new IllegalArgumentException("Invalid type: " + c);
    }
    return new SingleObjectIterator(o);
  }

  public boolean hasNext() {
    return !nextCalled;
  }

  public Object next() {
    // The flag is not checked, so further calls return the same object again.
    nextCalled = true;
    return obj;
  }

  public void remove() {
    throw new UnsupportedOperationException("Method remove() not implemented.");
  }
}
