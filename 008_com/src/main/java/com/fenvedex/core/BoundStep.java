/*
 * Receives values and change records for one variable and decides after each one whether it
 * matches. The second constructor builds a set of the entity variable's indexes and, when
 * registers are given, a buffer for register data. attach links the node's cursor and register
 * once. After a record passes the index check, it is bound to the variable, and refresh2
 * re-evaluates matched from the register's truth value. release resets the bound variable, the
 * register, the cursor and the buffer for reuse.
 */
package com.fenvedex.core;

/**
 * A {@code BoundStep} binds values to a specific variable and determines
 * whether the bound value satisfies the registered condition.
 */
public abstract class BoundStep extends ValueSink {
	final QueryContext plan;
	final Variable variable;
	final IntObjectMap indexMap;
	final RegisterBuffer registerBuffer;
	final boolean hasRegisters;

	/**
	 * These three are set after construction, through setBoundVariable and attach, and are null
	 * until then.
	 */
	private Variable boundVariable;
	private ClassLike cursorState;
	private Register registerFile;
	boolean matched;

	BoundStep(final QueryContext plan, final Variable variable,
			boolean hasRegisters) {
		this.plan = plan;
		this.variable = variable;
		this.hasRegisters = hasRegisters;
		this.indexMap = null;
		this.registerBuffer = null;
	}

	BoundStep(final QueryContext plan, final Variable variable,
			final Register[] registers) {
		this.plan = plan;
		this.variable = variable;
		this.hasRegisters = registers != null;
		
		if (variable.getType().isEntity()) {
			// The map acts as a set of record ids: every index of the variable is stored with the
			// value Boolean.TRUE.
			indexMap = new IntObjectMap(11, 0.5f);
			int[] indices = variable.getIndexes();
			for (int i : indices) {
				indexMap.put(i, Boolean.TRUE);
			}
		} else {
			indexMap = null;
		}

		this.registerBuffer = hasRegisters ? new RegisterBuffer(registers)
				: null;
	}

	public final void setBoundVariable(Variable variable) {
		this.boundVariable = variable;
	}

	public final boolean isRegistered() {
		return registerFile != null;
	}

	/**
	 * A step can be attached only once; a second call throws InternalException, and isRegistered
	 * reports whether attach has run.
	 */
	public final void attach(final QueryNode qun) {
		if (registerFile == null) {
			cursorState = qun.getCursor();
			registerFile = qun.getRegister();
		} else {
			throw new InternalException();
		}
	}

	public void markMatched() {
		this.matched = true; // mark this step as a match
	}
	
	/**
	 * Each part is reset only if it was set up, so release works on steps that were never
	 * attached.
	 */
	public void release() {
		if (boundVariable != null) {
			boundVariable.reset();
		}
		if (registerFile != null) {
			registerFile.release();
		}
		if (cursorState instanceof Refreshable) {
			((Refreshable) cursorState).refresh();
		}
		if (registerBuffer != null) {
			registerBuffer.clear();
		}
	}
	
	@Override
	public long getLockId() {
		return plan.getLockId();
	}

	@Override
	public boolean hasRegisters() {
		return hasRegisters;
	}

	@Override
	public void readValue(int version, Value bitset, ByteReader payload) {
		variable.readFrom(version, bitset, payload);
		refresh2();
	}

	/**
	 * matched starts as true. A record whose id is not among the variable's indexes clears it and
	 * is neither buffered nor bound. Otherwise the register data is buffered before the record is
	 * bound and the register re-evaluated.
	 */
	@Override
	public void acceptRecord(Value rev, Value cr) {
		final ChangeRecord autoClear = (ChangeRecord) cr;
		
		// mark as matched
		matched = true;

		// check our index map if we have registered indexes
		if (indexMap != null) {
			if (indexMap.get(autoClear.getId()) == null) {
				matched = false; // we don't match this record
				return;
			}
		}

		// add register data
		if (hasRegisters) {
			registerBuffer.add(rev);
		}

		variable.bind(autoClear);
		refresh2();
	}

	/**
	 * The timeout is checked on every value, before any work on it.
	 */
	final void refresh2() {
		plan.checkTimeout();

		if (boundVariable != null) {
			boundVariable.refresh();
		}
		if (registerFile != null) {
			if (cursorState != null) {
				cursorState.notifyChange(null);
			}
			// Without an attached register, matched keeps whatever value the caller last set.
			matched = registerFile.getValue().isTrue();
		}
	}	
}
