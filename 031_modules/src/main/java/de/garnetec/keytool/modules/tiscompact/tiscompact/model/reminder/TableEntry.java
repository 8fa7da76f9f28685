/*
 * Holds one reminder row's cells until buildTableValues copies them into the table array in column
 * order.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.reminder;

class TableEntry {
	
	public Object typeIcon = null;
	public Object identification = null;
	public Object lastDownload = null;
	public Object daysRemaining = null;
	public Object nextDownload = null;
	public Object statusIcon = null;
}
