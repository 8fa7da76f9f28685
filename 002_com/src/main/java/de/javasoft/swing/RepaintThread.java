/*
 * Daemon thread that starts as soon as it is built. Until it is interrupted, it repaints the
 * monitor and refreshes every value label, then sleeps for refreshTime milliseconds. refreshTime
 * is read on each pass.
 */
package de.javasoft.swing;

import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class RepaintThread extends Thread {

	final SystemMonitor monitor;

	public RepaintThread(SystemMonitor monitor) {
		super();
		this.monitor = monitor;
		setDaemon(true);
		setName("SystemMonitor RepaintThread " + monitor.refreshTime);
		start();
	}

	private void updateLabels() {
		for (String id : (Set<String>) monitor.valueLabels.keySet()) {
			updateLabel(id);
		}
	}

	private void updateLabel(String id) {
		final JLabel jl = (JLabel) monitor.valueLabels.get(id);
		// Turns placeholders into String.format argument indexes. For example,
		// "%{percentValue}.0f%%" becomes "%3$.0f%%", which selects the third argument.
		final String format = ((String) jl.getClientProperty("format"))
				.replace("{value}", "1$").replace("{maxValue}", "2$")
				.replace("{percentValue}", "3$");
		// Values are read on this thread; only the text change is posted to the event thread.
		final double v = monitor.model.getLastValue(id);
		final double max = monitor.model.getLastMaxValue(id);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A max of 0 makes the percentage Infinity or NaN.
				jl.setText(String.format(format, v, max, v / max * 100));
			}
		});
	}

	public void run() {
		while (!isInterrupted()) {
			try {
				monitor.repaint();
				updateLabels();
				Thread.sleep(monitor.refreshTime);
			} catch (InterruptedException e) {
				// sleep clears the interrupt flag; setting it again makes the loop condition end
				// the thread.
				interrupt();
			}
		}
	}
}
