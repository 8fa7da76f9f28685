/*
 * Forwards each tick of the DelayedUpdateListener's timer straight to its commitEdit once typing
 * has paused for the delay.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerActionListener implements ActionListener {

	final DelayedUpdateListener owner;

	TimerActionListener(DelayedUpdateListener listener) {
		owner = listener;
	}

	public void actionPerformed(ActionEvent e) {
		owner.commitEdit();
	}
}
