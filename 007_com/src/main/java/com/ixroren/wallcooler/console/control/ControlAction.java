package com.ixroren.wallcooler.console.control;

import com.ixroren.wallcooler.console.BasePanel;

abstract public class ControlAction<T> extends BasePanel<T> {
	/**
	 * Called on the click path just before this action's panel is brought to front.
	 */
	abstract public void run2();
}
