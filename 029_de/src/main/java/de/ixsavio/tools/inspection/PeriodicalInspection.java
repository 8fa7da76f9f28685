/*
 * Polls a data provider on its own thread and keeps two name-keyed tables: items now present, and
 * items that have disappeared. Each entry is stamped with a millisecond time. Each pass, run calls
 * inspectItems, which wraps the provider's names in ItemEntry objects and hands them to
 * updateItems. updateItems reconciles both tables through the entries' updated flags, then
 * notifies the registered informers. Callers then ask getNewItems or getRemovedItems for names
 * stamped after a time they remember.
 */
package de.ixsavio.tools.inspection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeriodicalInspection extends Thread implements
		PeriodicalInspectionIf
{
	private static final String CLASS_NAME =
	PeriodicalInspection.class.getName();
	private static final Logger LOGGER = Logger.getLogger(
			CLASS_NAME);
	
	/**
	 * Listeners are called after any pass that changed a table; one added twice is called twice
	 * per change.
	 */
	LinkedList informers = new LinkedList();
	
	/**
	 * Maps each name to its ItemEntry. Later passes keep the stored entry, so its time is when the
	 * name was first seen.
	 */
	Hashtable items = new Hashtable();
	/**
	 * Holds vanished names stamped with their removal time; a name is dropped here once it
	 * reappears in items.
	 */
	Hashtable removedItems = new Hashtable();
	
	private long sleepPeriod = 1500; // standard is every 1.5 seconds
	private boolean stopped = false;
	
	/**
	 * Falls back to this object, whose getItems returns an empty array. With no provider, every
	 * known item is therefore reported removed on the next pass.
	 */
	PeriodicalInspectionIf dataProvider = this;
	
	public PeriodicalInspection(PeriodicalInspectionIf dataProvider)
	{
		LOGGER.entering(CLASS_NAME, "PeriodicalInspection");
		
		if(dataProvider != null)
		{
			this.dataProvider = dataProvider;
		}
		
		// If anything escapes run, this prints the thread name and state with the stack trace.
		setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			
			public void uncaughtException(Thread t, Throwable e) {
				System.err.println("Uncaught Exception in thread " + t.getName() + " - " + t.getState());
				e.printStackTrace();
			}
		});
		LOGGER.exiting(CLASS_NAME, "PeriodicalInspection");
	}
	
	public void run()
	{
		LOGGER.entering(CLASS_NAME, "run");
		
		// The flag is read only here, so stopThread ends the loop after the current pass and sleep
		// finish.
		while(!stopped)
		{
			try
			{
				inspectItems();
				
				try
				{
					Thread.sleep(sleepPeriod);
				}
				catch(InterruptedException ex)
				{
					// An interrupt only cuts the sleep short; the loop goes on to the next pass.
					LOGGER.throwing(CLASS_NAME, "run", ex);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		LOGGER.exiting(CLASS_NAME, "run");
	}
	
	public void stopThread()
	{
		LOGGER.entering(CLASS_NAME, "stopThread");
		stopped = true;
		LOGGER.exiting(CLASS_NAME, "stopThread");
	}
	
	public void setSleepPeriod(long sleepPeriod)
	{
		LOGGER.entering(CLASS_NAME, "setSleepPeriod", 
				sleepPeriod);
		// The value is read at each sleep, so it applies from the next pass on.
		this.sleepPeriod = sleepPeriod;
		LOGGER.exiting(CLASS_NAME, "setSleepPeriod");
	}
	
	public void inspectItems()
	{
		LOGGER.entering(CLASS_NAME, "inspectItems");
		
		try
		{
			ArrayList foundItems = new ArrayList();
			
			// This local array hides the field of the same name.
			String[] items = dataProvider.getItems();
			
			for(int i = 0; i < items.length; i++)
			{
				LOGGER.log(Level.FINE, 
					"Found drive: " + items[i]);
				// Every entry gets the current time, but for names already known updateItems
				// discards the new entry.
				foundItems.add(new ItemEntry(System.currentTimeMillis(), items[i]));
			}
			
			updateItems(foundItems);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		LOGGER.exiting(CLASS_NAME, "inspectItems");
	}
	
	private void updateItems(ArrayList foundItems)
	{
		LOGGER.entering(CLASS_NAME, "updateItems");
		
		Enumeration enumItems = items.elements();
		boolean newFilesAvailable = false;
		boolean removedFilesAvailable = false;
		
		// Step 1 clears every known entry's flag, so any entry not matched below counts as
		// vanished.
		while(enumItems.hasMoreElements())
		{
			((ItemEntry)enumItems.nextElement()).setUpdated(false);
		}
		
		if(foundItems.size() > 0)
		{
			// Step 2 adds unknown names with their flag still true from the constructor and marks
			// known ones. A name listed twice in one pass is added once and then only marked.
			for(int i = 0; i < foundItems.size(); i++)
			{
				ItemEntry actItemName =
					(ItemEntry)items.get(((ItemEntry)foundItems.get(i)).getItemName());
				
				if(actItemName == null)
				{
					LOGGER.log(Level.FINE, 
							"New item found: " + ((ItemEntry)foundItems.get(i)).getItemName());
					items.put(
						((ItemEntry)foundItems.get(i)).getItemName(),
							foundItems.get(i));
					newFilesAvailable = true;
				}
				else
				{
					LOGGER.log(Level.FINE, 
							"Allready known item found: " + actItemName.getItemName());
					actItemName.setUpdated(true);
				}
			}
			
		}
		
		// Step 3 moves unmarked entries to removedItems, stamped with the current time. For
		// example, known {A, B} and found {B, C} leaves A unmarked, so A moves and C is new.
		enumItems = items.elements();
		
		while(enumItems.hasMoreElements())
		{
			ItemEntry actItemName = (ItemEntry)enumItems.nextElement();
			
			if(!actItemName.isUpdated())
			{
				LOGGER.log(Level.FINE, 
					"Removed item found: " + actItemName.getItemName());
				ItemEntry removedItem = (ItemEntry)items.remove(
						actItemName.getItemName());
				removedItem.setEntryTime(System.currentTimeMillis());
				removedItems.put(removedItem.getItemName(), removedItem);
				removedFilesAvailable = true;
			}
		}
		
		// Step 4 drops removal records for names present again, so after a pass no name is in both
		// tables.
		enumItems = removedItems.elements();
		
		while(enumItems.hasMoreElements())
		{
			ItemEntry actItemName = (ItemEntry)enumItems.nextElement();
			
			if(items.get(actItemName.getItemName()) != null)
			{
				ItemEntry removedItem = (ItemEntry)removedItems.remove(
						actItemName.getItemName());
			}
		}
		
		if(newFilesAvailable || removedFilesAvailable)
		{
			LOGGER.log(Level.FINE, 
					"New files available: " + Boolean.toString(newFilesAvailable));
					
			LOGGER.log(Level.FINE, 
					"Removed files available: " + Boolean.toString(removedFilesAvailable));
			
			// When one pass has both new and removed items, each informer receives only
			// newItemsAvailable.
			for(int i = 0; i < informers.size(); i++)
			{
				if(newFilesAvailable)
				{
					((PeriodicalInspectionInformerIf)informers.get(i)).newItemsAvailable();
				}
				else
				{
					((PeriodicalInspectionInformerIf)informers.get(i)).removedItemsAvailable();
				}
			}
		}
		
		LOGGER.exiting(CLASS_NAME, "updateItems");
	}
	
	/**
	 * The test is strict: an item first seen at 1000 is returned for a timestamp of 999 but not
	 * for 1000. Order follows Hashtable iteration, not time.
	 */
	public String[] getNewItems(long timeStamp)
	{
		LOGGER.entering(CLASS_NAME, "getNewItems");
		
		ArrayList newItems = new ArrayList();
		Iterator it = items.values().iterator();
		
		while(it.hasNext())
		{
			ItemEntry item = (ItemEntry)it.next();
			
			if(item.getEntryTime() > timeStamp)
			{
				newItems.add(item.getItemName());
			}
		}
		
		String[] retVal = new String[newItems.size()];
		
		for(int i = 0; i < newItems.size(); i++)
		{
			retVal[i] = (String)newItems.get(i);
		}
		
		LOGGER.exiting(CLASS_NAME, "getNewItems", retVal);
		return retVal;
	}
	
	/**
	 * Applies the same strict test as getNewItems, against the time each item was moved out of
	 * items.
	 */
	public String[] getRemovedItems(long timeStamp)
	{
		LOGGER.entering(CLASS_NAME, "getRemovedItems");
		
		ArrayList newRemovedItems = new ArrayList();
		Iterator it = removedItems.values().iterator();
		
		while(it.hasNext())
		{
			ItemEntry item = (ItemEntry)it.next();
			
			if(item.getEntryTime() > timeStamp)
			{
				newRemovedItems.add(item.getItemName());
			}
		}
		
		String[] retVal = new String[newRemovedItems.size()];
		
		for(int i = 0; i < newRemovedItems.size(); i++)
		{
			retVal[i] = (String)newRemovedItems.get(i);
		}
		
		LOGGER.exiting(CLASS_NAME, "getRemovedItems", retVal);
		return retVal;
	}
	
	public void addInformer(PeriodicalInspectionInformerIf informer)
	{
		LOGGER.entering(CLASS_NAME, "addInformer");
		informers.add(informer);
		LOGGER.exiting(CLASS_NAME, "addInformer");
	}
	
	public void removeInformer(PeriodicalInspectionInformerIf informer)
	{
		LOGGER.entering(CLASS_NAME, "removeInformer");
		informers.remove(informer);
		LOGGER.exiting(CLASS_NAME, "removeInformer");
	}

	/**
	 * Serves as the provider when the constructor receives null.
	 */
	public String[] getItems()
	{
		LOGGER.entering(CLASS_NAME, "getItems");
		LOGGER.exiting(CLASS_NAME, "getItems");
		return new String[0];
	}
}
