/*
 * Declares one hook taking a key stroke, its event, a condition and a pressed flag.
 */
package com.jidesoft.combobox;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public interface KeyBindingProcessor {
	boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed);
}
