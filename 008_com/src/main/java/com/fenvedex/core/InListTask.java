/*
 * Matches page records against a list of values held in a ByteStream, restricted to the index
 * range [_start, _end). On inner pages it delegates to ScanTask.scanRange and spawns child tasks
 * over sub-ranges of the list. On leaf pages, scanFull pairs the page's ordered slots with the
 * ordered values by repeated halving, using an explicit int stack instead of recursion. Each match
 * is emitted either as a section record or as a plain entry, depending on the page.
 */
package com.fenvedex.core;

public final class InListTask extends ScanTask
{
   private final ByteStream _values;
   private final int _start;
   private final int _end;

   public InListTask(Task parent, Snapshot store, int sid, ByteStream values, ResultSink rs, LockManager lmgr)
   {
      super(parent, store, sid, rs, lmgr);

      _values = values;
      _start = 0;
      _end = (int) values.size();
   }

   private InListTask(InListTask parent, int sid, int start, int end)
   {
      super(parent, sid);

      _values = parent._values;
      _start = start;
      _end = end;
   }

   protected void scanRanged(Page p)
   {
      super.scanRange(p, false, _values, _start, _end);
   }

   protected boolean isSequential()
   {
      return true;
   }

   protected void splitAt(Page p, int i, int start, int end)
   {
      // The int stored just before slot i+1's offset is taken as the child page id, so each
      // inner-page slot ends with its child's id.
      final int sid = ByteReader.readIntAt(p.getData(), p.getSlotOffset(i + 1) - 4);
      dispatch(new InListTask(this, sid, start, end), p.getLevel());
   }

   protected void scanFull(Page p)
   {
      int recordAddr = 0;
      // recordEndAddr is an exclusive bound, and a page with no slots has nothing to match.
      int recordEndAddr = p.getSlotCount();
      if (recordEndAddr == 0)
         return;

      int sid = p.getSid();
      boolean isSection = p.isSection();
      ByteStream values = _values;
      ByteReader record = newReader();
      record.setData(p.getData());

      int[] stack = null;
      int stackTop = 0;
      int valueAddr = _start;
      int valueEndAddr = _end;
      for (;;)
      {
         // Only one record remains in the current sub-range, so it is compared with each value
         // left in [valueAddr, valueEndAddr).
         if (recordEndAddr - recordAddr == 1)
         {
            // compare record key with each one of the values
            p.readSlot(record, recordAddr);
            VAL key = ValueUtil.read(record);
            VAL keyValue = SectionValue.unwrapKey(key);

            do
            {
               VAL value = values.get(valueAddr);
               if (keyValue.compareTo(value) == 0)
               {
                  if (isSection)
                     emitClassified(sid, value, valueAddr, key, record);
                  else
                     writeEntry(value, key, record);
               }
            }
            while (++valueAddr < valueEndAddr);
         }
         else
         {
            // split the range, and push the upper half to the stack
            // find mid value between end points
            int recordMidAddr = recordAddr + recordEndAddr >> 1;
            p.readSlot(record, recordMidAddr);
            // Values below valueMidAddr are smaller than the middle record's key, so they can only
            // match records in the lower half.
            int valueMidAddr = lowerBound(SectionValue.unwrapKey(ValueUtil.read(record)), values, valueAddr, valueEndAddr);

            // When both lower halves are non-empty, the scan continues there. The upper halves are
            // pushed only if they are non-empty as well.
            if (valueAddr < valueMidAddr && recordAddr < recordMidAddr)
            {
               if (valueMidAddr < valueEndAddr && recordMidAddr < recordEndAddr)
               { // half split
                  // Each frame takes four ints, and the stack doubles in size whenever it is full.
                  if (stack == null)
                     stack = new int[16];
                  else if (stackTop >= stack.length)
                     stack = ArrayUtil.copyOf(stack, stackTop << 1);
                  stack[stackTop++] = recordMidAddr;
                  stack[stackTop++] = recordEndAddr;
                  stack[stackTop++] = valueMidAddr;
                  stack[stackTop++] = valueEndAddr;
               }

               recordEndAddr = recordMidAddr;
               valueEndAddr = valueMidAddr;
               continue;
            }
            // Only the upper halves hold work, so the scan moves into them without using the
            // stack.
            if (valueMidAddr < valueEndAddr && recordMidAddr < recordEndAddr)
            {
               recordAddr = recordMidAddr;
               valueAddr = valueMidAddr;
               continue;
            }
         }

         // use values stored in the stack
         if (stackTop == 0)
            return;
         valueEndAddr = stack[--stackTop];
         valueAddr = stack[--stackTop];
         recordEndAddr = stack[--stackTop];
         recordAddr = stack[--stackTop];
      }
   }

   /**
    * Binary search returning the first index in [from, to) whose value is >= key, or to if there
    * is none. It relies on the values being in ascending order. For values [2,5,5,9] with key 5,
    * the search narrows to to=2, then to=1, then from=1, and returns 1.
    */
   private static int lowerBound(VAL key, ByteStream coll, int from, int to)
   {
      while (from < to)
      {
         int i = (from + to) >> 1;

         if (key.compareTo(coll.get(i)) <= 0)
            to = i;
         else
            from = i + 1;
      }
      return from;
   }
}
