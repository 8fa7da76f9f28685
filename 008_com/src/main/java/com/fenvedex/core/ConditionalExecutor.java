package com.fenvedex.core;

/**
 * 
 * <p>Runs one of two cursors, selected by a condition that is evaluated
 * when the execution starts.</p>
 *
 */
public final class ConditionalExecutor implements Cursor2 {

	private final Filter condition;
	private final Cursor2 trueExecutor, falseExecutor;
	private Cursor2 current;
	
	
	/**
	 * Creates a new  executor.
	 */
	public ConditionalExecutor(Filter condition, Cursor2 truePlan, Cursor2 falsePlan) {
		this.condition = condition;
		this.trueExecutor = truePlan;
		this.falseExecutor = falsePlan;
	}
	
	public void run() {
		
		// The condition is evaluated once, with no row context, when run starts.
		if (condition.evaluate(0, null)) {
			current = trueExecutor;
		} else {
			current = falseExecutor;
		}
		current.run();
	}

	public boolean isFinished() {
		// Only valid after run, which sets current.
		return current.isFinished();
	}

	public final void close() {
		// A compiled condition is released, then both cursors are closed, including the one that
		// never ran.
		if (condition instanceof CompiledFilter) {
			((CompiledFilter) condition).release();
		}
		trueExecutor.close();
		falseExecutor.close();
	}
}
