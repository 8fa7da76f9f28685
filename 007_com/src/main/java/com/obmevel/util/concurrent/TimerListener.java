/*
 * Callback a Timer calls on its own thread once per fired round.
 */
package com.obmevel.util.concurrent;

public interface TimerListener {
	void onTimer();
}
