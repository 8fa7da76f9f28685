/*
 * Provides a black and white colour pair and a static helper that sets a component's background
 * and foreground together.
 */
package sellatix.cms.ui;

import java.awt.Color;
import java.awt.Component;

public class
DefaultColors {
	// default color settings
	public final static Color LOGIN_F = Color.black;
	public final static Color LOGIN_B = Color.white;

    public static void
	setColors(Component comp, Color b, Color f) {
		comp.setBackground(b);
		comp.setForeground(f);
    }

    private DefaultColors() { }
}
