/*
 * Declares the mouse-over callbacks and the edit action a pane provides.
 */
package de.garnetec.keytool.modules.calibration.interfaces;

public interface MouseOverInterface {
	public void mouseEntered();

	public void mouseExited();

	void edit();
}
