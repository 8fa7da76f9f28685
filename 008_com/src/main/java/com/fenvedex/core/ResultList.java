/*
 * A read-only List over a cursor of result values that builds objects lazily into a window buffer
 * of at most fetchSize entries. Each get records whether access stepped forward, stepped back or
 * jumped. On a miss, fillBuffer sizes and positions the window from those counters, builds the
 * elements with the ResultBuilder, and flushes the owner's loader. Access is synchronized on the
 * owning manager. After close, size returns 0 and get throws.
 */
package com.fenvedex.core;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ResultList extends AbstractList
{
   private final AbstractPersistenceManager _owner;
   private ByteStream _cursor;
   private final ResultBuilder _builder;
   private final ObjectFetchPlan _fetchPlan;
   private final int _fetchSize;
   private final int _fetchDepth;
   private boolean _detached;

   private Object[] _buffer;
   private int _bufferStart;
   private int _bufferEnd;

   private int _lastIndex = -1;
   /**
    * The initial counters favour forward access: 500 forward, 1 back and no jumps.
    */
   private int _forward = 500;
   private int _back = 1;
   private int _jump;

   public ResultList(AbstractPersistenceManager owner, ObjectFetchPlan fetchPlan, ByteStream cursor, ResultBuilder builder, int fetchDepth)
   {
      _owner = owner;
      _fetchPlan = fetchPlan;
      _fetchSize = fetchPlan.getFetchSize();
      _buffer = new Object[_fetchSize];
      _cursor = cursor;
      _builder = builder;
      _fetchDepth = fetchDepth;
   }

   public void detach()
   {
      _detached = true;
   }

   public void close()
   {
      if (_cursor != null)
      {
         _cursor.close();
         _cursor = null;
         _buffer = null;
      }
   }

   public int size()
   {
      if (_cursor == null)
         return 0;

      return (int) _cursor.size();
   }

   public Object get(int index)
   {
      try
      {
         if (_cursor == null)
            throw new NoSuchElementException("ResultSet is closed");

         synchronized (_owner)
         {
            // The access is recorded before any refill, so this index's direction already affects
            // the window it triggers.
            trackAccess(index);

            // Load a new buffered fragment
            if (index < _bufferStart || index >= _bufferEnd)
               fillBuffer(index);

            // Return the loaded element
            return _buffer[index - _bufferStart];
         }
      }
      catch (RuntimeException ex)
      {
         // Runtime failures are passed to the owner, which converts them into the exception that
         // is thrown.
         throw _owner.onObjectDBError(ex);
      }
   }

   public Iterator iterator()
   {
      return new ReadOnlyIterator(super.iterator());
   }

   static final class ReadOnlyIterator implements Iterator
   {
      private Iterator _iterator;

      ReadOnlyIterator(Iterator iterator)
      {
         _iterator = iterator;
      }

      public boolean hasNext()
      {
         return _iterator.hasNext();
      }

      public Object next()
      {
         return _iterator.next();
      }

      public void remove()
      {
         throw new UnsupportedOperationException();
      }
   }

   private void trackAccess(int index)
   {
      // Update hit counters
      int dist = index - _lastIndex;
      // Reading the same index again changes no counter.
      if (dist == 1)
         ++_forward;
      else if (dist == -1)
         ++_back;
      else if (dist != 0)
         ++_jump;

      _lastIndex = index;
   }

   private void fillBuffer(int index)
   {
      ByteStream cursor = _cursor;

      // Size and place the fragment by the access rate
      int sum = _forward + _back;
      int total = sum + _jump;
      // The window shrinks as jumps grow. With fetchSize 100, forward 500, back 1 and 0 jumps, n
      // is 100*501/501 = 100. With 501 jumps, n becomes 100*501/1002 = 50.
      int n = Math.min(_fetchSize, _fetchSize * sum / total);
      if (n == 0)
         n = 1;
      // The window starts earlier in proportion to backward access. With n 100, back 1 and sum
      // 501, the shift is 0. With forward and back both 250, the shift is 100*250/501 = 49.
      int start = index - (n * _back / (sum + 1));
      if (start < 0)
         start = 0;
      int end = start + n;
      if (end > cursor.size())
         end = (int) cursor.size();

      // Decay forgotten access
      if (total > 1000)
      {
         _forward = _forward * 400 / total;
         _back = _back * 400 / total;
         _jump = _jump * 400 / total;
      }

      // Read fragment according to access rate
      try
      {
         Object[] buffer = _buffer;
         for (int i = start; i < end; ++i)
            buffer[i - start] = _builder.buildResult(cursor.get(i), _owner, !_detached, _fetchPlan, _fetchDepth);
         _bufferStart = start;
         _bufferEnd = end;
      }
      finally
      {
         _owner.flushLoader();
      }
   }
}
