/*
 * Read-only view of a detailed speed block: its start time, its 60 per-second speeds, their text
 * form and its XML attributes.
 */
package de.garnetec.devices.digitaltachograph.common.block.detailedspeed.interfaces;

import org.xml.sax.Attributes;

public interface VuDetailedSpeedBlockIf {

	public long getSpeedBlockBeginDate();
	public int[] getSpeedsPerSecond();
	public String getSpeedStepsString();
	public Attributes getAttributes(boolean showDataAsStoredInDownload);

}
