/*
 * A thread that waits about 100 ms, then queues work on the event dispatch thread. That work sends
 * a MOUSE_EXITED event to the JButton that was the given event's source, copying its time,
 * modifiers, position, click count and popup flag.
 */
package de.javasoft.plaf.synthetica;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class StyleFactoryClosure4x1x1 extends Thread {

	/**
	 * The enclosing StyleFactory$4$1 instance, held but not read here.
	 */
	final StyleFactory$4$1 outer;

	StyleFactoryClosure4x1x1(StyleFactory$4$1 pOuter, MouseEvent event) {

		outer = pOuter;
		this.event = event;
	}

	public void run() {
		try {
			// An interrupt ends the wait early, and the exit event is still queued.
			sleep(100);
		} catch (InterruptedException e) {
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JButton jb = (JButton)event.getSource();
				jb.dispatchEvent(new MouseEvent(jb, MouseEvent.MOUSE_EXITED, event.getWhen(), event.getModifiers(),
					event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger()));
			}
		});


	}

	private final MouseEvent event;
}
