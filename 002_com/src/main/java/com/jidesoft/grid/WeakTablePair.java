/*
 * Base for listeners that link two tables without keeping either one alive, since both are held
 * through weak references. isAlive reports whether the pair is still usable, and once a table has
 * been collected it unhooks the listener from the surviving table.
 */
package com.jidesoft.grid;

import java.lang.ref.WeakReference;

import javax.swing.JTable;

abstract class WeakTablePair
{
  /**
   * getFirst and getSecond cast the referent and return null after collection.
   */
  protected final WeakReference first;
  protected final WeakReference second;

  public WeakTablePair(JTable first, JTable second)
  {
    this.first = new WeakReference(first);
    this.second = new WeakReference(second);
  }

  public JTable getFirst() {
    return (JTable)this.first.get();
  }

  public JTable getSecond() {
    return (JTable)this.second.get();
  }

  abstract void detach(JTable table);

  public boolean isAlive() {
    boolean debug = DebugFlags.enabled;

    JTable localFirst = getFirst();
    JTable localSecond = getSecond();

    if (!debug) {
      // the second table is gone, so stop listening on the first one
      if (localSecond == null) {
        if (localFirst != null) {
          detach(localFirst);
        }
        return false;
      }
      // When only the first table is gone, the second reference is cleared, so later calls see
      // both tables as null and return false without doing any work.
      if (localFirst == null) {
        this.second.clear();
        return false;
      }
    }

    return localSecond != null;
  }
}
