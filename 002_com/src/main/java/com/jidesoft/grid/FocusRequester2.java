/*
 * Runnable that asks the component it was built with for focus when run, so the request can be
 * deferred, for example onto the event dispatch thread.
 */
package com.jidesoft.grid;

import java.awt.Component;

class FocusRequester2 implements Runnable {
	final Component component;
	final JideTable owner;
    FocusRequester2(JideTable grid, Component component) {
    	owner=grid;
    	this.component=component;
    }

    public void run() {
    	component.requestFocus();
    }
}
