package sellatix.util.view.fv.helper;

import java.awt.Color;

/**
 * SVG colour codes of the functional view: 9 critical, 10 major, 11 minor alarm (the colours of
 * the network map); other codes give the neutral colour.
 */
public final class SvgParamsHelper {
	private SvgParamsHelper() {
	}

	public static Color getSvgColor(int code) {
		switch (code) {
		case 9:
			return Color.red;
		case 10:
			return Color.orange;
		case 11:
			return Color.yellow;
		default:
			return SvgColorHelper.NEUTRAL_ALARM_COLOR;
		}
	}
}
