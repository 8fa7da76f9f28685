/*
 * Privileged action that registers DefaultDockingManager.globalEventListener with the default
 * toolkit for focus, mouse, mouse motion and window focus events.
 */
package com.jidesoft.docking;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.security.PrivilegedAction;

final class DefaultDockingManagerClosure9 implements PrivilegedAction<Object> {
	@Override
	public Object run() {
		// The four masks are distinct single bits, so adding them gives the same value as a
		// bitwise or.
		Toolkit.getDefaultToolkit().addAWTEventListener(DefaultDockingManager.globalEventListener,
				AWTEvent.FOCUS_EVENT_MASK + AWTEvent.MOUSE_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK + AWTEvent.WINDOW_FOCUS_EVENT_MASK);
		return null;
	}
}
