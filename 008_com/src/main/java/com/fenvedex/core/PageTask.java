/*
 * Walks the sorted entries of one page together with a sorted run of search keys, pairing each
 * slot with the range of keys that belong to it. search picks a pivot slot, reads its key and
 * binary-searches it among the keys. It then splits the work into the slots before the pivot with
 * the lower keys and the slots from the pivot on with the higher keys. An explicit int stack
 * stands in for recursion. When a slot range shrinks to one slot, visit receives that slot and its
 * key bounds; subclasses override visit and may enable expandEqualKeys.
 */
package com.fenvedex.core;

public abstract class PageTask extends Task 
{
	protected final Store  store;
	
	protected final Snapshot  snapshot;
	
	protected final int  depth;
	
	protected PageTask(Task parent, long ownerSession, Snapshot  snapshot, int depth) {
		super(parent, ownerSession);
		this.snapshot = snapshot;
		this.store = (Store)snapshot.getStorage();
		this.depth = depth;
	}
	
	protected PageTask(Task parent, long ownerSession, PageSession  session, int depth) {
		super(parent, ownerSession);
		this.store = (Store)session.getFile();
		this.snapshot = session.getPrevious();
		this.depth = depth;
	}
	
	protected final void search(Page   page, boolean first, ByteStream deserializeKeys, 
			int lowerSlotBound, int highSlotBound) {
		
		ByteReader entryReader = new ByteReader(page.getData());
		entryReader.setSnapshot(snapshot);
		
		//=======================================================
		// Pending ranges, four values per frame: 
		//  slot from, slot to, lower bound, upper bound.
		//=======================================================
		int[] stack = null;
		int stackSize = 0;
		
		int slotFrom = 0;
		int slotTo = page.getEntryCount();
		
		while (true) {
			boolean lastKey = (slotTo - slotFrom == 1);
			if (lastKey) {
				visit(page, slotFrom, lowerSlotBound, highSlotBound);
				if (stackSize == 0) {
					return;
				}
				highSlotBound = stack[--stackSize];
				lowerSlotBound = stack[--stackSize];
				slotTo = stack[--stackSize];
				slotFrom = stack[--stackSize];
				continue;
			}
			
			int iKey;
			// The first pivot is the last slot, then midpoints are used: with 8 slots the first
			// pivot is 7, and if the left side is kept the next is 3.
			if (first) { 
				iKey = slotTo - 1;
				first = false;
			}
			else {
				iKey = (slotFrom + slotTo) >> 1;
			}
			
			// Slot offset -> entry -> deserializing key...  
			entryReader.seek(page.getSlotOffset(iKey));
			Value pageKey = ValueUtil.readValue(entryReader);
			
			// Binary search of the page key in the given keys:
			int start = lowerSlotBound;
			int end = highSlotBound;
			for (;;) {
				
				int cmpOrder = (start + end) / 2; 

				// A positive compareKey result moves the upper end down and a negative one moves
				// the lower end up; without a match, start ends equal to end at the insertion
				// point.
				int rCmp = deserializeKeys.get(cmpOrder).compareKey(pageKey);

				if (rCmp > 0) {
					end = cmpOrder;
				}
				else if (rCmp < 0) {
					start = cmpOrder + 1;
				}
				else { 
					start = cmpOrder;
					end = start + 1;
					
					// When enabled, the match widens over adjacent equal keys, so all of them fall
					// into both halves.
					if (expandEqualKeys()) {
						// Extend end-point over following equal keys:
						if (lowerSlotBound < end) {
							Value prevKey = deserializeKeys.get(end - 1);
							while (end < highSlotBound) {
								Value nextKey = deserializeKeys.get(end);
								if (nextKey.compareTo(prevKey) != 0) {
									break;
								}
								end++;
								prevKey = nextKey;
							}
						}

						// Extend start-point over preceding equal keys:
						if (start < highSlotBound) {
							Value prevKey = deserializeKeys.get(start);
							while (start > lowerSlotBound) {
								Value nextKey = deserializeKeys.get(start - 1);
								if (nextKey.compareTo(prevKey) != 0) {
									break;
								}
								start--;
								prevKey = nextKey;
							}
						}
					}
					break;
				}
				
				if (start >= end) {
					break;
				}
			}
			
			// Keys below end go with slots [slotFrom, iKey) and keys from start go with [iKey,
			// slotTo); when both halves have keys, the right one is pushed for later.
			if (lowerSlotBound < end) {
				if (start < highSlotBound) {
					if (stack == null) {
						// 16 ints hold four frames, and the array doubles when full.
						stack = new int[16];
					}
					else if (stackSize >= stack.length) {
						stack = ArrayUtil.copyOf(stack, stackSize << 1);
					}
					stack[stackSize++] = iKey;
					stack[stackSize++] = slotTo;
					stack[stackSize++] = start;
					stack[stackSize++] = highSlotBound;
				}
				slotTo = iKey;
				highSlotBound = end;
			}
			else {
				if (start < highSlotBound) {
					slotFrom = iKey;
					lowerSlotBound = start;
				}
			}
		}
	}
	
	protected boolean expandEqualKeys() {
		return false;
	}
	
	/**
	 * A subclass that calls search must override this; the default throws.
	 */
	protected void visit(Page  page, int i, int lowerSlotBound, int highSlotBound) {
		throw new InternalException();
	}
	
}
