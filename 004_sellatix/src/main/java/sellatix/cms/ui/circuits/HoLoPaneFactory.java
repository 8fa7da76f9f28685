package sellatix.cms.ui.circuits;

import sellatix.util.SDebug;

import java.awt.Dimension;

/**
 * Creates ho/lo pane.
 */
public class HoLoPaneFactory {

	private HoLoPaneFactory() {
	}

	public static HoLoPane createPane(SDebug dbgp, int systemType) {

		HoLoPane holoPane;
		// 0 gives a SONET pane, 1 an SDH AU4 pane and 2 an SDH AU3 pane; any other value returns
		// null, which callers must handle.
		switch (systemType) {
		case 0:
			holoPane = new SonetHoLoPane(dbgp);

			// set the preferred size
			holoPane.setPreferredSize(new Dimension(220, 180));

			break;

		case 1:
			holoPane = new SdhAu4HoLoPane(dbgp);

			// set the preferred size
			holoPane.setPreferredSize(new Dimension(220, 235));
			break;

		case 2:
			holoPane = new SdhAu3HoLoPane(dbgp);

			// set the preferred size
			holoPane.setPreferredSize(new Dimension(220, 235));
			break;
		default:
			holoPane = null;
			break;
		}

		return holoPane;
	}
}
