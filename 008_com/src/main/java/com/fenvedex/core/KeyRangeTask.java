/*
 * Finds keys lying between an optional lower and upper BoundSpec, with an optional filter. On
 * inner pages, scanRanged locates the first relevant child through findChild and walks the
 * separator keys, dispatching one child task per child until a separator passes the upper bound.
 * splitRange drops any bound that a child's separator span already satisfies, so descendant tasks
 * do fewer comparisons. On leaf pages, scanFull binary-searches the lower bound and emits keys
 * until the upper bound is passed.
 */
package com.fenvedex.core;

public final class KeyRangeTask extends ScanTask
{
   private final ValueLiteral _range;

   public KeyRangeTask(Task parent, Snapshot store, int sid, ValueLiteral range, ResultSink rs, LockManager lmgr)
   {
      super(parent, store, sid, rs, lmgr);
      _range = range;
      // The range passed to a root task must have start 0.
      InternalException.check(range.getStart() == 0);
   }

   private KeyRangeTask(KeyRangeTask parent, int sid, ValueLiteral range)
   {
      super(parent, sid);
      _range = range;
   }

   protected void scanRanged(Page p)
   {
      BoundSpec lower = _range.getLower();
      VAL lowerKey = lower != null ? lower.getValue() : null;
      BoundSpec upper = _range.getUpper();
      VAL upperKey = upper != null ? upper.getValue() : null;

      ByteReader buf = new ByteReader(p.getData());
      buf.setSnapshot(store);
      // Without a lower key, the walk starts at the first child.
      int i = (lowerKey != null) ? p.findChild(lowerKey, buf, store) : 0;
      buf.seek(p.getSlotOffset(i));

      VAL curKey = PairValue2.extractKey(ValueUtil.read(buf));
      int n = p.getSlotCount();

      for (;;)
      {
         if (upper != null)
         {
            int cmp = curKey.compareTo(upperKey);
            // The walk stops once a separator lies beyond the upper key, or equals it when the
            // upper bound is exclusive.
            if (cmp > 0 || (cmp == 0 && upper.isInclusive() == false /*exclusive*/))
               break;
         }

         int sid = buf.readInt();
         ++i;
         // The next separator is read only while slots remain. A null marks the last child, whose
         // upper side is open.
         VAL nextKey = (i < n) ? PairValue2.extractKey(ValueUtil.read(buf)) : null;
         KeyRangeTask task = splitRange(sid, curKey, nextKey);
         if (task != null)
            dispatch(task, p.getLevel());

         if (nextKey == null)
            break;
         curKey = nextKey;
      }
   }

   private KeyRangeTask splitRange(int sid, VAL curKey, VAL nextKey)
   {
      ValueLiteral range = _range;
      Filter filter = range.getFilter();

      // If the separators on both sides of a child are equal, the filter is tested once against
      // that key, and the child is skipped when the filter rejects it.
      if (filter != null && nextKey != null && curKey.equals(nextKey))
      {
         if (!filter.accepts(0, curKey))
            return null;
      }

      // check range
      boolean split = false;
      BoundSpec lower = range.getLower();
      if (lower != null)
      {
         VAL lowerKey = lower.getValue();

         // With an exclusive lower bound, the bound is dropped only when the child's starting
         // separator is strictly above the lower key.
         if (lower.isInclusive() == false)
         {
            if (nextKey != null && nextKey.compareTo(lowerKey) == 0)
               return null;

            if (curKey.compareTo(lowerKey) > 0)
            {
               split = true;
               lower = null;
            }
         }
         else
            // lower.isInclusive()
            if (curKey.compareTo(lowerKey) >= 0)
         {
            split = true;
            lower = null;
         }
      }
      BoundSpec upper = range.getUpper();
      // The upper bound is dropped when the child's upper separator is inside it. For example,
      // with upper 10 inclusive and nextKey 10, cmp is 0, so the bound is dropped.
      if (nextKey != null && upper != null)
      {
         int cmp = nextKey.compareTo(upper.getValue());
         if (cmp < 0 || (cmp == 0 && upper.isInclusive()))
         {
            split = true;
            upper = null;
         }
      }
      // The rebuilt range keeps the filter and the order, with only the bounds that still need
      // checking.
      if (split)
         range = new SliceRange(0, 1, lower, upper, filter, range.getOrder());

      return new KeyRangeTask(this, sid, range);
   }

   protected void scanFull(Page p)
   {
      ValueLiteral range = _range;
      BoundSpec lower = range.getLower();
      VAL lowerKey = lower != null ? lower.getValue() : null;
      BoundSpec upper = range.getUpper();
      VAL upperKey = upper != null ? upper.getValue() : null;
      Filter filter = range.getFilter();

      int sid = p.getSid();
      boolean isSection = p.isSection();
      ByteReader buf = newReader();
      buf.setData(p.getData());
      int n = p.getSlotCount();

      // lower bound
      int i;
      if (lower != null)
      {
         i = p.findSlot(lowerKey, buf, store);
         // A negative result is the bitwise complement of the insertion point, so -3 ^ -1 gives 2.
         // On an exact hit, an exclusive lower bound skips the matching slot.
         if (i < 0)
            i = i ^ (-1); // insertion point
         else
         {
            if (lower.isInclusive() == false)
               ++i;
         }
      }
      else
         i = 0; // first slot

      // iterate
      for (; i < n; ++i)
      {
         p.readSlot(buf, i);
         VAL key = ValueUtil.read(buf);
         VAL keyValue = SectionValue.unwrapKey(key);

         if (upper != null)
         {
            int cmp = keyValue.compareTo(upperKey);
            if (cmp > 0 || (cmp == 0 && (upper.isInclusive() == false) /*exclusive*/))
               break;
         }
         // The filter is called with this page's sid, whereas splitRange passes 0.
         if (filter == null || (filter.accepts(sid, keyValue)))
         {
            if (isSection)
               emitClassified(sid, key, -1, key, buf);
            else
               writeEntry(key, key, buf);
         }
      }
   }
}
