/*
 * Holds one inspected name with a millisecond time and an updated flag. PeriodicalInspection
 * clears and sets that flag on each pass to find names that have vanished.
 */
package de.ixsavio.tools.inspection;

class ItemEntry
{
	private long entryTime = 0;
	private String itemName = "";
	
	private boolean updated = false;
	
	
	public ItemEntry(long entryTimeInMillis, String itemName)
	{
		this.entryTime = entryTimeInMillis;
		this.itemName = itemName;
		// A new entry starts as updated, so it survives the pass that created it.
		updated = true;
	}
	
	public String getItemName()
	{
		return itemName;
	}
	
	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}
	
	public long getEntryTime()
	{
		return entryTime;
	}
	
	public void setEntryTime(long entryTime)
	{
		this.entryTime = entryTime;
	}
	
	public void setUpdated(boolean updated)
	{
		this.updated = updated;
	}

	public boolean isUpdated()
	{
		return updated;
	}
}
