package sellatix.cms.ui.ipodwdm;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISideModels;
import sellatix.cms.topo.INetLink;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/*
* SRLG Row Object (for SRLG Data Source)
*/
public class SRLGRowObject
{
	//Variable fields
	private String entityName;
	/**
	 * Holds UNKNOWN_SRLG (-1) when no value is known.
	 */
	private long uniqueSRLG;
	/**
	 * A comma-joined list in ascending order, or "" when there are none.
	 */
	private String additionalSRLG;
	/**
	 * Set only for node rows; link rows keep it null, and deleteAll() relies on that to tell rows
	 * apart.
	 */
	private INodeModel nodeModel;
	private ISideModels sideModels;
	/**
	 * Set only for link rows.
	 */
	private INetLink netLink;

	//Constants defining specific types
	public static String UNKNOWN_STRING = "Unknown"; 
	public static String UNIQUE_STRING = "Unique"; 
	public static String ADDITIONAL_SRLG = "Additional";
	/**
	 * These constants are not final, so an assignment anywhere changes them for every row.
	 */
	public static int UNKNOWN_SRLG = -1;

	private static String NODE_STRING = "Node"; 
	private static String LINK_STRING = "Link";

	//Debugging
	protected static final SDebug db = new SDebug("SRLGRowObject");

	/**
	 * @param nodeMod
	 * @param nodeName
	 */
	SRLGRowObject(INodeModel nodeMod, String nodeName) throws Exception 
	{
		//Initialize all the claimed variables
		this.nodeModel = nodeMod;
		this.entityName = nodeName;
		// Throws from the model propagate out to the caller, which skips the entity.
		this.uniqueSRLG = nodeModel.getUniqueNodeSRLG();

		//Need to sort the additional node SRLG list
		this.additionalSRLG = getSortedAdditionalSRLGList(nodeModel.getAdditionalNodeSRLG().trim());
	}

	/**
	 * @param dwdmLink
	 * @param slpMod
	 * @param sideId
	 * @param itemName
	 */
	SRLGRowObject(INetLink dwdmLink, ISideModels slpMod, 
			int sideId, String itemName) throws Exception 
	{
		this.netLink = dwdmLink;
		this.sideModels = slpMod;
		this.entityName = itemName;
		// The same sideId has to be used for both the unique and the additional lookups.
		this.uniqueSRLG = sideModels.getUniqueLinkSRLG(sideId);

		//Need to sort the additional SRLG list
		this.additionalSRLG = getSortedAdditionalSRLGList(sideModels.getAdditionalLinkSRLG(
				sideId).trim());
	}

	/**
	 * @param nodeMod
	 * @param nodeName
	 * @param uniqueSRLG
	 * @param addsrlg
	 */
	SRLGRowObject(INodeModel nodeMod, String nodeName, 
			long uniqueSRLG, String addsrlg)
	{
		//Initialize the same
		this.nodeModel = nodeMod;
		this.entityName = nodeName;
		this.uniqueSRLG = uniqueSRLG;

		// The value is stored as given, with no sorting or parsing.
		this.additionalSRLG = addsrlg;
	}

	/**
	 * @param dwdmLink
	 * @param slpMod
	 * @param itemName
	 * @param uniqueSRLG
	 * @param addsrlg
	 */
	SRLGRowObject(INetLink dwdmLink, ISideModels slpMod, String itemName, 
			long uniqueSRLG, String addsrlg)
	{
		this.netLink = dwdmLink;
		this.sideModels = slpMod;

		this.entityName = itemName;
		this.uniqueSRLG = uniqueSRLG;
		this.additionalSRLG = addsrlg;
	}

	//Get the type of entity this row represents
	public String getType()
	{
		try 
		{
			// A null entity name throws here and is reported as Unknown.
			if (entityName.equals(UNKNOWN_STRING))
			{
				return UNKNOWN_STRING;
			}
			else 
			{				
				//Get the first index of "/" and " - " in the entity name
				if ((entityName.indexOf("/") == -1) && (entityName.indexOf(" - ") == -1))
					return NODE_STRING;
				else
					return LINK_STRING;
			}
		}
		catch (Exception e) 
		{
			if(db.on()) 
			{
				db.println("Error Occurred.");
				KDebug.printStackTrace(e);
			}
			return UNKNOWN_STRING;
		}
	}

	//Get the entityName
	public String getEntityName()
	{
		try 
		{			
			return entityName;
		}
		catch (Exception e) 
		{
			if(db.on()) 
			{
				db.println("Error Occurred.");
				KDebug.printStackTrace(e);
			}
			return UNKNOWN_STRING;
		}
	}

	//Gets the unique SRLG value
	public long getUniqueSRLG()
	{
		try 
		{			
			return uniqueSRLG;
		}
		catch (Exception e) 
		{
			if(db.on()) 
			{
				db.println("Error Occurred.");
				KDebug.printStackTrace(e);
			}
			return UNKNOWN_SRLG;
		}
	}

	//returns additional SRLG string
	public String getAdditionalSRLG()
	{
		try 
		{			
			return additionalSRLG;
		}
		catch (Exception e) 
		{
			if(db.on()) 
			{
				db.println("Error Occurred.");
				KDebug.printStackTrace(e);
			}
			return UNKNOWN_STRING;
		}
	}

	//returns the node model
	public INodeModel getNodeModel()
	{
		try 
		{			
			return nodeModel;
		}
		catch (Exception e) 
		{
			if(db.on()) 
			{
				db.println("Error Occurred.");
				KDebug.printStackTrace(e);
			}
			return null;
		}
	}

	//returns the side models for the corresponding link
	public ISideModels getSidesModel()
	{
		try 
		{			
			return sideModels;
		}
		catch (Exception e) 
		{
			if(db.on()) 
			{
				db.println("Error Occurred.");
				KDebug.printStackTrace(e);
			}
			return null;
		}
	}

	//returns the dwdm link for this row
	public INetLink getDwdmLink()
	{
		try 
		{			
			return netLink;
		}
		catch (Exception e) 
		{
			if(db.on()) 
			{
				db.println("Error Occurred.");
				KDebug.printStackTrace(e);
			}
			return null;
		}
	}

	/*
	 * This routine does the job of taking the AdditionalSRLG strings
	 * and putting it in the ascending order in a sorted set Data
	 * structure. It returns the properly formatted AdditionalSRLG list
	 * again in string format
	 */
	private String getSortedAdditionalSRLGList(String addstr)
	{
		//Get a String Buffer
		StringBuffer addlist = new StringBuffer();

		//Get a sorted set
		SortedSet sortSet = new TreeSet();

		// The result is not used.
		IPoDWDMUtility.instance();

		//Is the string empty
		if (addstr.equals(""))
		{
			// An empty input returns "" instead of going through the set.
			return addstr;
		} 
		else
		{
			//If this is NOT containing a "," then just add this
			//to the sorted set
			if (addstr.indexOf(",") == -1)
			{
				// Parsing as Long sorts numerically and drops duplicates: "10,9,10" becomes
				// "9,10". A non-numeric value throws NumberFormatException.
				sortSet.add(new Long(addstr));
			} 
			else
			{
				//This contains a "," so we will break in into different
				//tokens and add to the sorted set 
				StringTokenizer st = new StringTokenizer(addstr,",");

				//Add all the individual additional SRLG Values by seperating them 
				while (st.hasMoreTokens())
				{
					// Empty tokens between commas are skipped by StringTokenizer.
					sortSet.add(new Long(st.nextToken().trim()));
				}
			}		
		}

		Iterator sorItr = sortSet.iterator();
		while (sorItr.hasNext())
		{
			addlist.append(sorItr.next().toString());
			addlist.append(",");
		}

		//Delete the trailing "," from the string buffer
		if (addlist.length() > 0)
		{
			// Only the last separator is removed; a set that leaves the buffer empty skips this
			// step.
			addlist.deleteCharAt(addlist.length() - 1);
		}

		//Return the sorted list as a string
		return addlist.toString();
	}
}
