/*
 * Represents a shelf node in the explorer tree, labelled by shelfString and tied to its entity
 * model. When that model reports DELETED, the node queues ExplorerController.deleteShelf on the
 * Swing event thread.
 */
package sellatix.cms.model;

import sellatix.cms.ui.ExplorerController;
import sellatix.util.SDebug;

import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeShelf extends DefaultMutableTreeNode implements Observer
{
	public String shelfString;
	private  SDebug db;
	public IEntityModel entityModel;

	public ExplorerTreeShelf(String shelfString,  IEntityModel entityModel,  SDebug db)
	{
		this.shelfString=shelfString;
		this.entityModel = entityModel;
		this.db = new SDebug(db, "ExplorerTreeShelf "+shelfString);
	}

	public boolean isLeaf()
	{
		// Always false, so a shelf shows as expandable even when it holds no cards.
		return false;
	}


	//***************************************************************************
    /**
     * Notifies us when the status changes.
     */
    public void update(Observable arg0, Object arg1)
    {
		try
		{
			final ExplorerController ec = ExplorerController.instance();
			final ExplorerTreeShelf explorerShelf=this;
			// arg0 is cast before the DELETED test, so this observer expects only IEntityModel
			// observables.
			final IEntityModel  entityModel=(IEntityModel) arg0;

			if (arg1==ModelUpdateType.DELETED && arg0 instanceof IEntityModel)
     		 {
			 	db.fine("Delete shelf event for a MS node");
				SwingUtilities.invokeLater
				(
					new  Runnable()
					{ public void run() { ec.deleteShelf(entityModel, explorerShelf); }	}
				);
     		 }

  		 //***************************************************************************
  	     }
  	     catch(NullPointerException npe)
  		 {
  			// Null pointer failures while queuing are printed only when debugging is on.
  			if (db.on()) db.printStackTrace(npe);
  		 }

     }



	//***************************************************************************

	 public String toString()
	 	  { return shelfString; }
}
