package sellatix.util.view.fv.helper;

import java.awt.Color;

/**
 * Colours of the functional view's SVG shapes.
 */
public final class SvgColorHelper {
	/** A port without alarm. */
	public static final Color NEUTRAL_ALARM_COLOR = Color.lightGray;

	private SvgColorHelper() {
	}
}
