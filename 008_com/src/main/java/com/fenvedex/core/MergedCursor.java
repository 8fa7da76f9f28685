/*
 * Merges several sorted cursors over one variable into a single ordered stream. Each source is
 * wrapped in a MergeInput that buffers its current value and owns one mask bit, and a Heap of
 * these inputs supplies the next value. next() takes the top value, drains every input whose
 * current value equals it, ORs their bits into a visit mask, and emits the value only when no mask
 * was given or the visit mask equals it exactly. rewind() must run before the first next(), and
 * close() releases the sources and bitsets.
 */
package com.fenvedex.core;

import java.util.Arrays;

public final class MergedCursor implements Cursor2 {

	static final class MergeInput implements Comparable {

		private final Register register;
		final Cursor2 source;
		
		/**
		 * Holds 1 << index, so input 2 gets 4; visit masks built from these tell which inputs held
		 * a value.
		 */
		final int bit;
		private final boolean descending;
		final ValueBitset bitset;	// optional bitset
		Value value;				// the value is buffered
		private final Value[] valueBuffer; // buffer in bitset

		MergeInput(Variable variable, Cursor2 source, int bit, boolean descending, BitSpec spec) {
			this.register = variable.getRegister();
			this.source = source;
			this.bit = 1 << bit;
			this.descending = descending;

			if (spec != null) {
				this.bitset = variable.createBitset(spec, false);
				this.valueBuffer = bitset != null ? new Value[bitset.getSlots().length] : null;
			} else {
				this.bitset = null;
				this.valueBuffer = null;
			}
		}

		/**
		 * Advances the source and buffers its current value in {@link #value}.
		 */
		public boolean advance() { // returns true if next
			if (source.next()) {
				// The value is taken from the register right after next(), because every input
				// reads the same variable's register, which the next advance of any input
				// overwrites.
				this.value = register.current();
				if (bitset != null) {
					bitset.load(valueBuffer);
				}
				return true;
			} else {
				return false;
			}
		}
		
		public void unload() {
			if (bitset != null) {
				bitset.save(valueBuffer);
			}
		}

		public final void clearState() {
			source.close();
			if (bitset != null) {
				bitset.release();
			}
			value = null;
			if (valueBuffer != null) {
				Arrays.fill(valueBuffer, null);
			}
		}

		//					------------------- sorting -----------------

		public int compareTo(Object other) {
			// Negating the result for descending order reverses the order the heap sees, without a
			// second comparator.
			final int compare = this.value.compareTo(((MergeInput)other).value);
			return descending ? -compare : compare;
		}
	}

	private final Variable variable;
	private final MergeInput[] cursors;
	private final long mask;
	private final ValueBitset bitset;
	private final Heap heap;					// MergeInput entries on heap
	private Value currentValue;					// value of the current merge step
	private final Value[] valueBuffer;

	public MergedCursor(Variable variable, boolean descending, Cursor2[] sources, long bitsMask, BitSpec bitSpec, BitSpec[] specs) {
		final int length = sources.length;
		this.cursors = new MergeInput[length];
		for (int i = 0; i < length; ++i) {
			cursors[i] = new MergeInput(variable, sources[i], i, descending, specs[i]);
		}

		this.variable = variable;
		this.heap = new Heap(length);
		this.mask = bitsMask;
		// Only a nonzero mask gets an output bitset and a buffer for its slot values.
		if (bitsMask != 0) {
			this.bitset = variable.createBitset(bitSpec, false);
			this.valueBuffer = bitset != null ? new Value[bitset.getSlots().length] : null;
		} else {
			this.bitset = null;
			this.valueBuffer = null;
		}
	}

	//				-------------------------- browsing --------------------------

	public void rewind() {
		// Restarts every source and seeds the heap only with inputs that yield a first value, so
		// empty sources never enter it.
		heap.clear();
		for (MergeInput cursor : cursors) {
			cursor.source.rewind();
			if (cursor.advance()) {
				heap.add(cursor);
			}
		}
	}

	public boolean next() {
		final Heap heap = this.heap;
		while (!heap.isEmpty()) {
			
			MergeInput top = (MergeInput)heap.peek();
			// The value is captured before the loop below advances the top input and replaces its
			// buffered value.
			currentValue = top.value; // buffer current value
			if (top.bitset != null) {
				top.unload();
				bitset.load(valueBuffer);
			}
			long visitMask = top.bit;
					
			scan:
			while (true) {		// consume all occurrences of currentValue
				// An advanced input is re-sifted with fixTop; an exhausted one is removed, and an
				// empty heap ends this value's scan.
				if (top.advance()) {
					heap.fixTop();
				} else {
					heap.removeTop();
					if (heap.isEmpty()) {
						break scan;
					}
				} 
				
				top = (MergeInput)heap.peek();
				// An equal value from another input is the same merged row: its bit joins
				// visitMask so the mask test can see every input that held it.
				if (currentValue.equals(top.value)) {
					visitMask |= top.bit;
					
					if (top.bitset != null) {
						bitset.save(valueBuffer);
						top.unload();
						bitset.load(valueBuffer);
					}
				} else {
					break scan;
				}
			}

			// Example: with three inputs and bitsMask 7, a value is emitted only if all three held
			// it (1|2|4 = 7). Mask 0 emits each distinct value once. Any other value is dropped
			// and the outer loop tries the next one.
			if (mask == 0 || mask == visitMask) {
				variable.emit(currentValue);
				if (bitset != null) {
					bitset.save(valueBuffer);
				}
				return true;
			}
		}
		
		return false;
	}

	public final void close() {
		for (MergeInput cursor : cursors) {
			cursor.clearState();
		}
		if (bitset != null) {
			bitset.release();
		}
		heap.clear();
		currentValue = null;
		if (valueBuffer != null) {
			Arrays.fill(valueBuffer, null);
		}
	}
}
