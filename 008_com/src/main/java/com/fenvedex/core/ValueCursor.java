/*
 * Index scanner that yields key/value pairs to the result sink. seekNext decodes the next value
 * from the current buffer and asks IndexScanner for a new entry only when the buffer is exhausted.
 * A PairValue2 is split into its key and value; otherwise the current index key serves as the key.
 * compareTo orders cursors by sort key and then by value, reversed when descending.
 */
package com.fenvedex.core;

public class ValueCursor extends IndexScanner
{
   private VAL key;
   private VAL value;

   public ValueCursor(Snapshot store, int sid, IndexDescriptor2 indexDescriptor2, boolean descending, ResultSink rs, boolean wildcardLowerBound)
   {
      super(store, sid, indexDescriptor2, descending, rs, wildcardLowerBound);
      // A remaining count of zero forces the first seekNext to fetch an entry through
      // super.seekNext.
      buffer.setRemaining(0);
   }

   void processEntry()
   {
      rs.onPair(key, value);
   }

   boolean seekNext()
   {
      if (buffer.remaining() <= 0L)
      {
         if (!super.seekNext())
            return false;
      }

      value = ValueUtil.read(buffer);
      if (value instanceof PairValue2)
      {
         PairValue2 pair = (PairValue2) value;
         key = pair.getKey();
         value = pair.getValue();
      }
      else
         key = currentKey;

      return true;
   }

   protected boolean matches(VAL key)
   {
      return filter.accepts(sid, key);
   }

   public int compareTo(Object qi)
   {
      ValueCursor v2 = (ValueCursor) qi;
      int order = super.currentSortKey.compareTo(v2.currentSortKey);

      if (order == 0)
         order = value.compareTo(v2.value);

      return descending ? -order : order;
   }
}
