/*
 * Positions windows. centerWindow hands off to setLocationRelativeTo, which centres the window on
 * the parent, or on the screen when the parent is null. centerFrame works out the screen-centred
 * origin itself.
 */
package com.ixroren.wallcooler.console.widgets;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Window positioning utilities
 */
public class WindowUtils {
	public WindowUtils() {
	}

	public static void centerWindow(Window window, Container parentComponent) {
		Dimension frameSize = window.getSize();
		Dimension sourceSize = null;
		if (parentComponent != null) {
			sourceSize = parentComponent.getSize();

		} else {
			sourceSize = Toolkit.getDefaultToolkit().getScreenSize();
		}
		window.setLocationRelativeTo(parentComponent);
	}

	public static void centerFrame(Frame frame) {
		Dimension frameSize = frame.getSize();
		Dimension screenSize = null;
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// For example, a 1920x1080 screen and an 800x600 frame give the origin (560, 240).
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
}
