/*
 * Supplies the chart's values, ranges, grid counts, x labels and leading-column count, and takes
 * hover and zoom requests by column index.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph;

public interface SpeedGraphModelIf {
	public boolean zoomIn(int groupingId);
	public boolean zoomOut(int groupingId);
	public int[] getData();
	public int getXGroupCount();
	public int getYGroupCount();
	public int getMaxY();
	public int getMaxX();
	public String[] getXLabels();
	public int getLeadingColumns();
	public void setHoveredGroup(int groupingId);
}
