/*
 * Vital statistics pane for the network view, bound to the NetworkAlarmStore singleton; it gives
 * the pane a fixed default title whenever no title is supplied.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.cms.ui.VitalStatsPane;

import java.awt.Dimension;

/**
 * This class defines the vital statistics panel for the network view.
 */
public class NetworkVitalStatsPane extends VitalStatsPane {
	public static final Dimension NETWORK_VITALSTATS_DIM = new Dimension(150,300);
	public static final Dimension NETWORK_VITALSTATS_MIN_DIM = new Dimension(90,300);
//-----------------------------------------------------------------------------
public NetworkVitalStatsPane() {
	super(NetworkAlarmStore.instance());
	// Passing null makes the override below apply the default title.
	this.setTitle(null);
}
//-----------------------------------------------------------------------------
public void setTitle(String title) {
	// Any null title, including one from a later caller, falls back to "Network View" rather than
	// clearing the title.
	if(title == null) {
		title = "Network View";
	}
	super.setTitle(title);
}
//-----------------------------------------------------------------------------
}
