/*
 * Defines the fixed keys and categories that describe Message Sequence Chart data: message types,
 * radio access technologies, a configuration key, the data keys and the MSC namespace string. Each
 * data key carries a display text and a public flag. toList builds its list of key names from only
 * the public keys.
 */
package com.ralnoto.pa3.frm.datadescriptors;

import java.util.ArrayList;
import java.util.List;

/**
 * Message Sequence Chart data descriptors
 * 
 *
 */
public class Pa3MscDataDescriptors {
	
	/**
	 * Enum for message type description
	 * 
	 *
	 */
	public enum MESSAGE_TYPE {
		Other, Config, Signal,
		Nas
	}
	
	/**
	 * Enum for RAT description
	 * 
	 *
	 */
	public enum MESSAGE_RAT {
		Other, LTE, UTRAN, GERAN, IMS, C2K, EUTRA
	}
	
	public enum CONF_KEY_ITEMS
	{
	    MSC_MAX_LEVEL;
	}

	/**
	 * Message Sequence Chart data keys description
	 *
	 */
	public enum DATA_KEY_ITEMS
	{
	    /**
	     * Constants without an argument show their own name as display text; those with a string
	     * show that string instead, so ChannelNumber displays as "Channel Number" while RAT
	     * displays as "RAT".
	     */
	    Timestamp, Sender, Receiver, DisplayName("Display Name"), 
	    Category,
	    RAT, Group, BTS, Channel, ChannelNumber("Channel Number"), ActivationTime("Activation Time"), CFN, CellID("Cell Id"), MessageType(false)
	    ;
	    
	    /**
	     * Display text returned by getValue; it differs from name() only for the constants given a
	     * string.
	     */
	    private String m_Value;
	    
	    /**
	     * Defaults to true. Only the boolean constructor changes it, so MessageType is the one
	     * non-public key here.
	     */
	    private boolean m_IsPublic = true;
	    
	    private DATA_KEY_ITEMS()
        {
            m_Value = name();
        }
	    
	    private DATA_KEY_ITEMS(String aValue)
	    {
	        m_Value = aValue;
	    }
	    
	    /**
	     * Chains to the no-argument constructor first, so a non-public key still gets its name as
	     * display text.
	     */
	    private DATA_KEY_ITEMS(boolean aIsPublic)
	    {
	        this();
	        m_IsPublic = aIsPublic;
	    }
	    
	    public boolean isPublic()
	    {
	        return m_IsPublic;
	    }
	    
	    
	    public String getValue()
	    {
            return m_Value;
        }
	    
	    /**
	     * Returns the constant name, not the display text, so string concatenation gives
	     * "ChannelNumber" rather than "Channel Number".
	     */
	    public String toString()
	    {
	    	return name();
	    }
	    
	    /**
	     * Builds a new list on each call, in declaration order, holding the names (not display
	     * texts) of public keys; MessageType is left out.
	     */
	    public static List<String> toList()
	    {
	        List<String> retList = new ArrayList<String>();
	        for (DATA_KEY_ITEMS item : DATA_KEY_ITEMS.values())
	        {
	        	if (item.isPublic())
	        		retList.add(item.name());
	        }
	        return retList;
	    }
	}

	/**
	 * Message Sequence Chart namespace description
	 */
	public static final String MSC_NAMESPACE = "com.ralnoto.pa3.msc";
}
