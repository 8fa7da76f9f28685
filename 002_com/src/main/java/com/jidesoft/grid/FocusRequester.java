/*
 * Posted through invokeLater so the editor component requests focus after the table has installed
 * it.
 */
package com.jidesoft.grid;

import java.awt.Component;

class FocusRequester implements Runnable {

	final Component component;

	final RowGapped table;

	FocusRequester(RowGapped table, Component c) {
		this.table = table;
		this.component = c;
	}

	public void run() {
		component.requestFocus();
	}
}
