package de.javasoft.swing;

import javax.swing.JTabbedPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class MonitorAncestorListener implements AncestorListener {

	boolean moved;
	boolean added;
	final SystemMonitor monitor;

	MonitorAncestorListener(SystemMonitor monitor) {
		this.monitor = monitor;
		this.moved = false;
		this.added = false;
	}

	public void ancestorAdded(AncestorEvent event) {
		added = true;
		// The thread is created only once per monitor, so adding the monitor again after stop()
		// does not restart it.
		if (monitor.repaintThread == null) {
			monitor.repaintThread = new RepaintThread(monitor);
		}
	}

	public void ancestorRemoved(AncestorEvent event) {
		if (!monitor.autoStop) {
			return; // do not stop the monitor
		}
		// Monitor was removed, now stop thread
		added = false;
		moved = false;
		final SystemMonitor jsm = (SystemMonitor) event.getSource();

		// This monitor is the one inside a tooltip. It is detached right away because a new popup
		// monitor is created for each tooltip.
		if (jsm.getParent() instanceof MonitorPopup) {
			// is the tooltip component, remove listener
			jsm.getModel().removeModelChangedListener(jsm);
			jsm.stopRepaintThread();
		} else {
			// Leave a monitor inside a tabbed pane running.
			if (event.getAncestorParent() instanceof JTabbedPane) {
				return;
			}

			// The ancestor has been removed. Wait for a while. Set a moved
			// or added property inside this listener's added and moved methods.
			// If one of them is true when the sleep timer fires, this indicates
			// a back and forth movement like in a tabbed pane and thus we leave!
			Thread sw = new Thread() {
				public void run() {
					try {
						// After one second, an added or moved event received meanwhile means the
						// monitor was re-parented, so it is kept running.
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
					if (!(added || moved)) {
						// This thread reads the flags without synchronization and stops the
						// monitor outside the event dispatch thread.
						monitor.getModel().removeModelChangedListener(monitor);
						monitor.stop();
					}
				}
			};
			sw.setDaemon(true);
			sw.start();
		}
	}

	public void ancestorMoved(AncestorEvent event) {
		moved = true;
	}

}
