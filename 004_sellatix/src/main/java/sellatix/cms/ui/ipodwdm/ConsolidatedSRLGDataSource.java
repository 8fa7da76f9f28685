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

/*
* Consolidated SRLG Report Data Source
*
* This Data Source associates with the Consolidated SRLG Report Dialog
* and does the job of a the SRLG Data Source required 
* by the Consolidated SRLG Report Dialog
*
* It is also the observer of any direct change in the property
* of a node that includes any modification in the UniqueSRLG
* or the AdditionalSRLG properties belonging to it.
*/ 
    
public class ConsolidatedSRLGDataSource extends AbstractRowDataSource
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
	private ConsolidatedSRLGReportDialog crd;

	//Debugging
	protected static final SDebug db = new SDebug("ConsolidatedSRLGDataSource");

	//Constructors
	/**
	 * @param crd
	 */
	public ConsolidatedSRLGDataSource(ConsolidatedSRLGReportDialog crd)
	{
		// The dialog is stored before init() and refresh() run, so the first data set is built
		// while the constructor is still running.
		this.crd = crd;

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
			// If instance() throws, dwdmUtil stays null and the later refresh() fails on its first
			// use of it, outside any catch.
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
			// Any other observable is ignored, so only node and side model changes rebuild the
			// rows.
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
		// The isObserver check keeps a side that backs several links from being registered twice
		// and refreshing twice per change.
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
		Iterator itr = dwdmUtil.getMSTPNodes().iterator();

		// Each node sits in its own try, so one bad node is skipped and the remaining nodes still
		// get rows.
		while(itr.hasNext())
		{
			try 
			{
				//For each of the net model get the node model
				nodeModel = (INodeModel)itr.next();

				//Observer
				nodeModel.addObserver(this);

				//Add a new row to it
				rows.add(new SRLGRowObject(nodeModel, nodeModel.getName()));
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

		//We now look into all the links present in the SRLG report
		itr = dwdmUtil.getLinksForSRLG().iterator();

		while(itr.hasNext())
		{
			try 
			{
				// Only the source side of the link is observed and read; the row shows the SRLG
				// values held on that side.
				INetLink link = (INetLink)itr.next();

				//Get the link description format
				String entity = dwdmUtil.constructLinkFormat(link);

				//In any case we retrieve the node model attached to
				//src side of each of the links
				nodeModel = link.getSrc().getNodeModel();

				//Just get the corresponding Side model models
				ISideModels smod = nodeModel.getSideModels(); 

				// The same srcSideId is looked up again in deleteAll(), so observers are removed
				// from the same side they were added to.
				int srcSideId = dwdmUtil.getSrcSideId(link);

				//Add the side observer for the corresponding
				//link side 
				addSideObserver(smod.getSideById(srcSideId));

				//Add a new row for the link
				rows.add(new SRLGRowObject(link, smod, srcSideId, entity));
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
		// Counts one row per node and one per link, because this report keeps all additional
		// values in a single row.
		return rows.size();
	}

	//Return the row object at index
	public Object getObjectAtRow(int rowIndex)
	{
		try {
			// An index out of range yields null rather than an exception.
			return rows.get(rowIndex);
		}
		catch (Exception e) {
			return null;
		}
	}

	//Return the all objects
	public Collection<SRLGRowObject> getAllObjects()
	{
		// This is the live list, not a copy, so the next refresh() clears and refills it in place.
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
		// Observers are removed while the rows still hold their models; the list is cleared only
		// after the loop.
		for(int i = 0 ; i < rows.size() ; i++)
		{
			try 
			{
				SRLGRowObject rowObj = null;
				rowObj = rows.get(i);

				// A node row carries a node model and a link row carries a link, so exactly one
				// branch applies to each row.
				if (rowObj.getNodeModel()!= null)
				{ 
					rowObj.getNodeModel().deleteObserver(this);
				}
				else if (rowObj.getDwdmLink()!= null)
				{
					INetLink deletedLink = rowObj.getDwdmLink();

					//Just get the corresponding Side model models
					ISideModels smodDel = deletedLink.getSrc().getNodeModel().getSideModels(); 

					int srcSideId = dwdmUtil.getSrcSideId(deletedLink);

					//Remove the side observer for the corresponding
					//link sides 
					deleteSideObserver(smodDel.getSideById(srcSideId));
					// The destination node's side is looked up with the source side id, so this
					// removes an observer only if that side number also matches on the far node.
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
