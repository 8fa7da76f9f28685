package de.garnetec.keytool.modules.tiscompact.tiscompact.gui;

import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

/**
 * The class GlobalImageHandling provides methods for loading
 * images which are used in the application. The icons can be used
 * for several GUI elements.
 */
public class GlobalImageHandling {
	/**
	 * A lookup that gives this index makes loadIcon return an empty ImageIcon.
	 */
	private static final int NONE_INDEX 			= -1;
	
	/**
	 * The constants below can be used to identify
	 * the icons which are loaded via the local cache
	 * management (array).
	 */
	private static final int ACTIVITY_00_2 			= 0;
	/**
	 * Index 1 (Activity_00_1.gif) has no constant, and indexes 23 to 28 are also unnamed, so each
	 * constant has to match its position in ICON_FILE_NAMES.
	 */
	private static final int ACTIVITY_01 			= 2;
	private static final int ACTIVITY_02 			= 3;
	private static final int ACTIVITY_03 			= 4;
	private static final int EVENT_FAULT_01 		= 5;
	private static final int EVENT_FAULT_02 		= 6;
	private static final int EVENT_FAULT_03 		= 7;
	private static final int EVENT_FAULT_04 		= 8;
	private static final int EVENT_FAULT_05 		= 9;
	private static final int EVENT_FAULT_06 		= 10;
	private static final int EVENT_FAULT_07 		= 11;
	private static final int EVENT_FAULT_08 		= 12;
	private static final int EVENT_FAULT_09 		= 13;
	private static final int EVENT_FAULT_10_18 		= 14;
	private static final int EVENT_FAULT_23 		= 15;
	private static final int EVENT_FAULT_32 		= 16;
	private static final int EVENT_FAULT_33 		= 17;
	private static final int EVENT_FAULT_34 		= 18;
	private static final int EVENT_FAULT_35 		= 19;
	private static final int SPECIFIC_COND_01 		= 20;
	private static final int SPECIFIC_COND_02 		= 21;
	private static final int SPECIFIC_COND_03		= 22; 				
	/**
	 * The gap from 23 to 28 covers the card failure, overspeeding, event, fault and time adjust
	 * files.
	 */
	private static final int UNKNOWN_ICON 			= 29; 				
	private static final int GRAY_ICON 				= 30; 				 						
	private static final int HOOK_ICON 				= 31; 
	private static final int EVENT_FAULT_0A 		= 32;
	private static final int EVENT_FAULT_80 		= 33;
	private static final int EVENT_FAULT_81 		= 34;
	private static final int EVENT_FAULT_85 		= 35;
	                                                
	/**
	 * This array contains all image files.
	 */
	private static final String[] ICON_FILE_NAMES = {
		"Activity_00_2.gif",
		"Activity_00_1.gif",
		"Activity_01.gif",
		"Activity_02.gif",
		"Activity_03.gif",
		"EventFault_01.gif",
		"EventFault_02.gif", 
		"EventFault_03.gif", 
		"EventFault_04.gif", 
		"EventFault_05.gif", 
		"EventFault_06.gif", 
		"EventFault_07.gif", 
		"EventFault_08.gif",
		"EventFault_09.gif", 
		"EventFault_10_18.gif",
		"EventFault_23.gif",
		"EventFault_32.gif",
		"EventFault_33.gif", 
		"EventFault_34.gif", 
		"EventFault_35.gif",
		"SpecificCond_01.gif", 
		"SpecificCond_02.gif", 
		"SpecificCond_03.gif",
		"CardFailureSlot1.gif", 
		"CardFailureSlot2.gif", 
		"ControlOverspeeding.gif", 
		"Event.gif", 
		"Fault.gif", 
		"TimeAdjust.gif",
		"Unknown.gif",
		"gray.gif",
		"hook.gif",
		"EventFault_0A.gif",
		"EventFault_80.gif", 
		"EventFault_81.gif", 
		"EventFault_85.gif"
	};
	
	/**
	 * Local cache array for images.
	 */
	private ImageIcon[] iconCache = new ImageIcon[ICON_FILE_NAMES.length];
	
	/**
	 * Index array specific condition icons.
	 */
	private static final int[] conditionIconIndexes = 
	{	
		 NONE_INDEX, 
		 SPECIFIC_COND_01,
		 SPECIFIC_COND_02,
		 SPECIFIC_COND_03
	};
	
	/**
	 * Index array for activity icons.
	 */
	private int[] activityIconIndexes = 
	{
		ACTIVITY_00_2, 
		ACTIVITY_01,
		ACTIVITY_02,
		ACTIVITY_03
	};
	
	/**
	 * Index array for eventfault icons.
	 */
	private int[] eventFaultIconIndexes = 
	{
		NONE_INDEX, 
		EVENT_FAULT_01, 
		EVENT_FAULT_02, 
		EVENT_FAULT_03, 
		EVENT_FAULT_04, 
		EVENT_FAULT_05, 
		EVENT_FAULT_06, 
		EVENT_FAULT_07, 
		EVENT_FAULT_08, 
		EVENT_FAULT_09, 				
		EVENT_FAULT_0A,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		EVENT_FAULT_10_18,
		EVENT_FAULT_10_18,
		EVENT_FAULT_10_18, 
		EVENT_FAULT_10_18,
		EVENT_FAULT_10_18,
		EVENT_FAULT_10_18,
		EVENT_FAULT_10_18,
		EVENT_FAULT_10_18,
		EVENT_FAULT_10_18,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,				
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		NONE_INDEX,
		EVENT_FAULT_23,
		EVENT_FAULT_32, 
		EVENT_FAULT_33, 
		EVENT_FAULT_34, 
		EVENT_FAULT_35
	};
	
	/**
	 * Path where the images are stored.
	 */
	private static final String IMAGE_PATH = "/de/garnetec/keytool/modules/tiscompact/tiscompact/gui/ressources/images/";
	
	/**
	 * Path where the icons are stored.
	 */
	private static final String SYMBOL_PATH = "/de/garnetec/keytool/modules/tiscompact/tiscompact/gui/ressources/symbols/";
	
	/**
	 * Only one instance is needed.
	 */
	private static GlobalImageHandling instance = null;
	
	/*
	 * Constructor, private for singleton
	 */
	private GlobalImageHandling(){
	}

	/**
	 * @return
	 * 		the only instance
	 */
	public static final GlobalImageHandling getInstance()
	{
		// This lazy init is not synchronized, so two threads could each create an instance; the
		// GUI is expected to call it from a single thread.
		if ( (GlobalImageHandling.instance == null) )
			GlobalImageHandling.instance = new GlobalImageHandling();
		return GlobalImageHandling.instance;
	}
	
	
	/**
	 * Returns an ImageIcon based on the condtype (use the
	 * conditiontype definition from the fileformat).
	 * @param condType
	 * 			condition type definition from the fileformat
	 * @return
	 * 			image
	 */
	public ImageIcon getConditionIcon(int condType)
	{	
		ImageIcon     retVal = null;
		// Values below zero are not checked and throw ArrayIndexOutOfBoundsException.
		if (condType < conditionIconIndexes.length)
		{
			final int index = conditionIconIndexes[condType];
			retVal = loadIcon(index);
		}
		else
		{
			// For values that are too large this loads the last file name entry
			// (EventFault_85.gif), not the unknown icon.
			retVal = loadIcon(iconCache.length-1);
		}
		return retVal;
    }
    
	/**
	 * Returns the icon for an activity, or null if the activity
	 * is unknown.
	 * @param activityId
	 * 		activity type definition from the fileformat
	 * @param isCardInserted
	 * 		If parameter is set the card is inserted.
	 * @param isSingleDriving
	 * 		If parameter is set the driving is single.
	 * @return
	 * 		activity icon
	 */
	public ImageIcon getActivityIcon(int activityId, boolean isCardInserted, boolean isSingleDriving)
	{
		ImageIcon retVal = null;
		
		// With no card inserted in single driving the unknown icon is used, whatever the activity
		// id.
		if (isCardInserted == false && isSingleDriving)
		{
			final int index = UNKNOWN_ICON;
			retVal = loadIcon(index);
		}
		else if (activityId < activityIconIndexes.length)
		{
			final int index = activityIconIndexes[activityId];
			retVal = loadIcon(index);
		}
		return retVal;
	} 
	
	/**
	 * Returns the icon for an event or fault type.
	 * @param eventFaulType
	 * 			eventtype definition from the fileformat
	 * @return
	 * 			image
	 */
	public ImageIcon getEventFaultIcon(int eventFaulType)
	{
		ImageIcon retVal = null;
		
		// Positions in eventFaultIconIndexes are the event type codes; for example 0x0A is
		// position 10, and 0x10 to 0x18 all share one icon.
		if (eventFaulType < eventFaultIconIndexes.length)
		{
			final int index = eventFaultIconIndexes[eventFaulType];
			retVal = loadIcon(index);
		}
		else
		{
			// Codes other than 0x80, 0x81 and 0x85 stay NONE_INDEX and give an empty icon.
			int index = NONE_INDEX;
			switch (eventFaulType)
			{
				case 0x80:
					index = EVENT_FAULT_80;
					break;						
				case 0x81:
					index = EVENT_FAULT_81;
					break;						
				case 0x85:
					index = EVENT_FAULT_85;
					break;
			}
			retVal = loadIcon(index);							
		}
			
		return retVal;
	}
	
	/**
	 * Returns the gray image which can be used
	 * as filler.
	 * @return
	 * 			gray image
	 */
	public ImageIcon getPlaceholderIcon()
	{
		return loadIcon(GRAY_ICON);
	}
	
	/**
	 * Loads an icon based on the index.
	 * 
	 * @param index
	 * 			number of image
	 * @return
	 * 			imageicon, an empty one if it could not be loaded
	 */
	private ImageIcon loadIcon(int index)
	{
		ImageIcon retVal = null;
		try
		{
			if (index >= 0)
			{
				// Each icon is read only once and later calls get the cached instance, so callers
				// share these ImageIcon objects.
				if (iconCache[index] == null)
				{
					InputStream is = getClass().getResourceAsStream(SYMBOL_PATH + ICON_FILE_NAMES[index]);
					if (is != null)
					{
						// The buffer grows by copying on every chunk, because the stream gives no
						// total length up front.
						byte[] buffer = new byte[0];
						byte[] tmpbuf = new byte[1024];
						int len;			
						while ((len = is.read(tmpbuf))>0)
						{
								byte[] newbuf = new byte[buffer.length+len];
								System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
								System.arraycopy(tmpbuf, 0, newbuf, buffer.length, len);
								buffer = newbuf;
						}
							
						// If a read throws, the stream is left open and the cache slot stays null,
						// so the next call tries again.
						iconCache[index] = new ImageIcon(buffer);		
						is.close();
					}
				}
				retVal = iconCache[index];
			}
		}			
		catch (IOException ex)
		{
			GlobalData.getInstance().showInLogViewer(ex);
		}
		if (retVal == null)
		{
			// Callers never get null from here; a failed load gives an empty icon.
			retVal = new ImageIcon();
		}
		return retVal;				
	}
	
	/**
	 * Load an icon from a given resource path.
	 * @param url
	 * 			name of picture (+path)
	 * @return
	 * 			imageicon, or null if it could not be loaded
	 */
	public ImageIcon loadIconFromUrl(String url)
	{
		try
		{	 
			InputStream in = this.getClass().getResourceAsStream(url);
			if (in == null) return null; 
			byte[] aux = in.readAllBytes();
			in.close();	 
			return new ImageIcon(aux);
		}
		catch (Exception ex)
		{
			GlobalData.getInstance().showInLogViewer(ex);
			return null;
		}
	}
	
	/**
	 * Returns the hook icon, or an empty icon if type is 0.
	 * @param type
	 * 		icon selector
	 * @return
	 * 		fallback-icon
	 */
	public Object getFallbackIcon(int type)
	{
		ImageIcon     retVal = null;

		// Any type other than 0 gives the hook icon.
		switch (type)
		{
			case 0:
				return new ImageIcon();
			default:
				retVal = loadIcon(HOOK_ICON);
				break;
		}			
		return retVal;
	}
	
	/**
	 * @return
	 * 		returns the image path
	 */
	public String getImagePath()
	{
		return IMAGE_PATH;
	}
}
