/*
 * Joins two listeners into one: combine returns the other argument when either is null, so a pair
 * never holds null, and notify forwards to first and then to second.
 */
package com.fenvedex.core;

public final class ClockPair implements ClassLike, Refreshable {

	private ClassLike first;
	private ClassLike second;

	public static ClassLike combine(ClassLike a, ClassLike b) {
		if (a == null) return b;
		if (b == null) return a;
		return new ClockPair(a, b);
	}

	private ClockPair(ClassLike first, ClassLike second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void notify(Object obj) {
		first.notify(obj);
		second.notify(obj);
	}

	@Override
	public void refresh() {
		// Only the parts that are Refreshable get the call.
		if (first instanceof Refreshable) {
			((Refreshable) first).refresh();
		}
		if (second instanceof Refreshable) {
			((Refreshable) second).refresh();
		}
	}
}
