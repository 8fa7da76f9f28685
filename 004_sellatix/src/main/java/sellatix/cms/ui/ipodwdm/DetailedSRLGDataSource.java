package sellatix.cms.ui.ipodwdm;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISideModel;
import sellatix.cms.model.ISideModels;
import sellatix.cms.model.WrongNodeSide;
import sellatix.cms.topo.INetLink;
import sellatix.util.ErrorMsg;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/*
* Detailed SRLG Report Data Source
*
* This Data Source associates with the Detailed SRLG Report Dialog
* and does the job of a the SRLG Data Source required 
* by the Detailed SRLG Report Dialog
*
* It is also the observer of any direct change in the property
* of a node that includes any modification in the UniqueSRLG
* or the AdditionalSRLG properties belonging to it.
*/ 
    
public class DetailedSRLGDataSource extends AbstractRowDataSource
implements IObserver
{
	//Row objects
	private ArrayList<SRLGRowObject> rows = new ArrayList<SRLGRowObject>(); 

	//The utility classes
	private IPoDWDMUtility dwdmUtil;

	//The node model for each of the nodes
	private INodeModel nodeModel;

	//The side models model for each link
	private ISideModel smod;

	//Dialogs holding this datasource
	private DetailedSRLGReportDialog drg;

	//Debugging
	protected static final SDebug db = new SDebug("DetailedSRLGDataSource");

	//Constructors
	/**
	 * @param drg
	 */
	public DetailedSRLGDataSource(DetailedSRLGReportDialog drg)
	{
		// The dialog is stored before init() and refresh(), so the first rows exist when the
		// constructor returns.
		this.drg = drg;

		//Initialize
		init();

		//Refresh the data source
		refresh();
	}

	//Obtain the DWDM utility instance
	private void init()
	{
		try 
		{
			// If instance() throws, dwdmUtil stays null and refresh() fails on its first use of
			// it.
			dwdmUtil = IPoDWDMUtility.instance();
		}
		catch (Exception e) 
		{
			ErrorMsg.displayError(null, NEMC.EID_INITIALIZATION_ERROR);
		}
	}

	/**
	 * Refreshes the data source whenever an observed node model
	 * or side model changes.
	 */
	public void update(IObservable observable, Object obj)
	{
		try
		{
			// Only node and side model changes trigger a rebuild; other observables are ignored.
			if (observable instanceof ISideModel || observable instanceof INodeModel)
			{
				refresh();
			}
		}
		catch (Exception e)
		{
			if(db.on()) db.println("update(): exception" + e);
		}
	}

	/**
	 * @param sidemodels
	 */
	private void addSideObserver(ISideModel sidemodels)
	{
		smod = sidemodels;
		// The isObserver check stops a side shared by several links from being registered more
		// than once.
		if (!smod.isObserver(this))	
		{
			smod.addObserver(this);
		}
	}

	/**
	 * @param sidemodels
	 */
	private void deleteSideObserver(ISideModel sidemodels)
	{
		smod = sidemodels;
		if (smod.isObserver(this))	
		{
			smod.deleteObserver(this);
		}
	}

	//Refresh this data source again
	public synchronized void refresh()
	{
		if(db.on()) db.println("Refreshing the data source.");

		//Delete all the earlier rows
		deleteAll();

		//Retrieve all the Node Model objects first
		String slpn = "";

		// Each node gives one Unique row plus one Additional row per value, so the row count can
		// exceed the node count.
		Iterator itr = this.dwdmUtil.getMSTPNodes().iterator();

		while(itr.hasNext())
		{
			try 
			{
				//For each of the net model get the node model
				nodeModel = (INodeModel)itr.next();
				
				// This row is only a carrier for the parsed name and SRLG values; it is never
				// added to rows.
				SRLGRowObject row = new SRLGRowObject(nodeModel, nodeModel.getName());
				slpn = row.getEntityName();
				long uvSRLG = row.getUniqueSRLG();
				// The sorted list holds only numbers joined by ",", e.g. "5,9,12" becomes a Unique
				// row and three Additional rows 5, 9 and 12.
				String addValue = row.getAdditionalSRLG().trim();

				//Need to find out whether this is having a "," or not
				if (addValue.indexOf(",")!= -1)
				{
					//That indicates multiple Additional SRLG values are present
					//need to break them into individual components and create seperate
					//rows 
					//First observe the node model object that is created
					//Observer
					nodeModel.addObserver(this);

					//Create a new SRLG Row object 
					rows.add(new SRLGRowObject(nodeModel, slpn, 
							uvSRLG, SRLGRowObject.UNIQUE_STRING));

					//Break in to string tokens using the "," character
					StringTokenizer st = new StringTokenizer(addValue,",");

					//Add a row for each individual additional SRLG value
					while (st.hasMoreTokens())
					{
						//Create a new SRLG Row object 
						rows.add(new SRLGRowObject(nodeModel, slpn, 
							Long.parseLong(st.nextToken().trim()), SRLGRowObject.ADDITIONAL_SRLG));
					}
				} else 
				{
					//Observer
					nodeModel.addObserver(this);

					//Create a new SRLG Row object 
					rows.add(new SRLGRowObject(nodeModel, slpn, 
							uvSRLG, SRLGRowObject.UNIQUE_STRING));

					// An empty list or the Unknown marker adds no Additional row, leaving just the
					// Unique row.
					if (!(addValue.equals(SRLGRowObject.UNKNOWN_STRING)) 
							&& !(addValue.equals("")))
					{
						//Just add the single additional SRLG value itself
						//Create a new SRLG Row object 
						rows.add(new SRLGRowObject(nodeModel, slpn, 
								Long.parseLong(addValue), SRLGRowObject.ADDITIONAL_SRLG));
					}
				}
			} 
			catch (Exception e) 
			{
				// A non-numeric token throws from parseLong; the node's rows added before it stay,
				// and the loop moves to the next node.
				if(db.on()) 
				{
					db.println("Error Occurred.");
					KDebug.printStackTrace(e);
				}
			}
		}

		//We now look into all the links present in the SRLG report
		itr = this.dwdmUtil.getLinksForSRLG().iterator();

		while(itr.hasNext())
		{
			try 
			{
				INetLink link = (INetLink)itr.next();

				//Get the link description format
				String entity = this.dwdmUtil.constructLinkFormat(link);

				//In any case we retrieve the node model attached to
				//src side of each of the links
				nodeModel = link.getSrc().getNodeModel();

				//Just get the corresponding Side model models
				ISideModels smod = nodeModel.getSideModels(); 

				// The source side id is used both to read the SRLG values and, in deleteAll(), to
				// remove the observer.
				int srcSideId = this.dwdmUtil.getSrcSideId(link);

				// A temporary row that sorts the link side's additional values; only the per-value
				// rows built from it are stored.
				SRLGRowObject row = new SRLGRowObject(link, smod, 
					srcSideId, entity);
				slpn = row.getEntityName();
				long uvSRLG = row.getUniqueSRLG();
				String addValue = row.getAdditionalSRLG();

				//Need to find out whether this is having a "," or not
				if (addValue.indexOf(",")!= -1)
				{
					//That indicates multiple Additional SRLG values are present
					//need to break them into individual components and create seperate
					//rows 
					//Add the side observer for the corresponding
					//link side 
					addSideObserver(smod.getSideById(srcSideId));

					//Create a new SRLG Row object 
					rows.add(new SRLGRowObject(link, smod, slpn, 
							uvSRLG, SRLGRowObject.UNIQUE_STRING));

					//Break in to string tokens using the "," character
					StringTokenizer st = new StringTokenizer(addValue,",");

					//Add a row for each individual additional SRLG value
					while (st.hasMoreTokens())
					{
						//Create a new SRLG Row object 
						rows.add(new SRLGRowObject(link, smod, slpn, 
							Long.parseLong(st.nextToken().trim()), SRLGRowObject.ADDITIONAL_SRLG));
					}
				} else 
				{
					//Add the side observer for the corresponding
					//link side 
					addSideObserver(smod.getSideById(srcSideId));

					//Create a new SRLG Row object 
					rows.add(new SRLGRowObject(link, smod, slpn, 
							uvSRLG, SRLGRowObject.UNIQUE_STRING));

					// Empty or Unknown additional values give only the Unique row for the link.
					if (!(addValue.equals(SRLGRowObject.UNKNOWN_STRING)) 
							&& !(addValue.equals("")))
					{
						//Just add the single additional SRLG value itself
						//Create a new SRLG Row object 
						rows.add(new SRLGRowObject(link, smod, slpn, 
								Long.parseLong(addValue), SRLGRowObject.ADDITIONAL_SRLG));
					}
				}
			} 
			catch (Exception e) 
			{
				if(db.on()) 
				{
					db.println("Error Occurred.");
					KDebug.printStackTrace(e);
				}
			}
		}		
		//Finally inform the report dialog something is changed
		//in the data source side.	
		changed();	
	}

	//API to get the row count
	public int getRowCount()
	{
		// Counts expanded rows, one per SRLG value, not one per node or link.
		return rows.size();
	}

	//Return the row object at index
	public Object getObjectAtRow(int rowIndex)
	{
		try {
			// An index out of range returns null instead of throwing.
			return rows.get(rowIndex);
		}
		catch (Exception e) {
			return null;
		}
	}

	//Return the all objects
	public Collection<SRLGRowObject> getAllObjects()
	{
		// The live list is returned, so a caller sees it cleared and refilled by the next
		// refresh().
		return(rows);
	}

	//When there is a change in the data source,
	//the job of this function to inform the listeners
	//about these changes 
	public void changed()
	{
		fireDataSourceChanged();
	}

	//When the source has to be modified or deleted all
	//observers has to be removed
	private void deleteAll()
	{
		// Every expanded row of a node calls deleteObserver again; later calls find no observer to
		// remove.
		for(int i = 0 ; i < rows.size() ; i++)
		{
			try 
			{
				SRLGRowObject rowObj = null;
				rowObj = rows.get(i);
				if (rowObj.getNodeModel()!= null)
				{
					rowObj.getNodeModel().deleteObserver(this);
				}
				else if (rowObj.getDwdmLink()!= null)
				{
					INetLink deletedLink = rowObj.getDwdmLink();

					//Just get the corresponding Side model models
					ISideModels smod = deletedLink.getSrc().getNodeModel().getSideModels(); 

					int srcSideId = dwdmUtil.getSrcSideId(deletedLink);

					//Remove the side observer for the corresponding
					//link sides 
					deleteSideObserver(smod.getSideById(srcSideId));
					// The destination node's side is looked up with the source side id.
					deleteSideObserver(deletedLink.getDst().getNodeModel().getSideModels().getSideById(srcSideId));
					
				}
			} catch (WrongNodeSide e) {
				if(db.on()) 
				{
					db.println("Error Occurred.");
					KDebug.printStackTrace(e);
				}
			}
		}
		rows.clear();
	}
}
