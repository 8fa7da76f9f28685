/*
 * Represents a network element as a node in the explorer tree, with a display name, state, color,
 * icon and tooltip taken from the ExplorerController. As an Observer it receives updates from
 * chassis models, entity models, the network element and alarm status. Each recognized update
 * becomes a task queued on the Swing event thread, where the controller adds shelves or cards
 * under this node, deletes it, or refreshes its connection, name and tooltip. The node counts as a
 * leaf until its network element is initialized.
 */
package sellatix.cms.model;

import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.topo.NetElement;
import sellatix.cms.ui.ExplorerController;
import sellatix.util.SDebug;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeNode extends DefaultMutableTreeNode implements Observer
{
	private String name;
	private NetElement ne;
	private int state;
	private Color color;
	private ImageIcon icon;

	private SDebug db;
	public String tooltip=null;

 //***************************************************************************
    /**
     * Creates a tree node for the given network element.
     */

    public ExplorerTreeNode(NetElement ne, int aState, Color aColor, SDebug db)
       {
		   this.ne = ne;
		   // The displayed name carries the controller's proxy status for this element as a
		   // prefix.
		   this.name = ExplorerController.instance().getProxyStatus(this.getNe()) + ne.getName();
		   this.state = aState;
		   this.color = aColor;
		   // The icon is derived from the element and the initial state. setIcon recomputes it
		   // after setState.
		   this.icon = ExplorerController.instance().stateToIcon(ne, this.getState() );
		   this.tooltip = ExplorerController.instance().getToolTip(ne);
		   this.db = new SDebug(db, "ExplorerTreeNode "+name);
		}

     //***************************************************************************

	 /**
      * String which will appear in the Tree
      */
	 public String toString()
	 	{
			return this.name;
		}

 	public Color getColor()
		{
			return this.color;
		}

 	public NetElement getNe()
		{
			return this.ne;
		}

 	public int getState()
		{
			return this.state;
		}

	 public String getName()
	 	{
			return ExplorerController.instance().getProxyStatus(this.getNe()) + this.name;
		}

	 public void setName(String s)
	 	{
			// The proxy status is looked up at call time and prepended to s.
			this.name = ExplorerController.instance().getProxyStatus(this.getNe()) + s;
		}

	 public void setState(int ns)
	 	{
			this.state = ns;
		}

	 public void setColor(Color nc)
	 	{
			this.color = nc;
		}

	 public void setIcon()
	 	{
			this.icon = ExplorerController.instance().stateToIcon(ne, this.getState() );
		}

 	public ImageIcon getIcon()
		{
			return this.icon;
		}

  	//***************************************************************************

        public boolean isLeaf()
        {
			// An initialized network element has children.
			if (getNe().isInited()) {
				return false;
			}

			// An element that is not yet initialized is a leaf, so the tree shows no expand
			// control for it.
			return true;
        }


    /**
     * Notifies us when the status changes.
     */
    public void update(Observable arg0, Object arg1)
    {
		try
		{
			final ExplorerController ec = ExplorerController.instance();
			final ExplorerTreeNode currentnode = this;
			final NetElement currentne = ne;
			if (arg0 instanceof IChassisModels) {
				// For a chassis update, arg1 must be an IChassisModelUpdate. Any other value
				// raises a ClassCastException, which the handler at the end catches.
				int upType = ((IChassisModelUpdate) arg1).getUpdateType();
				int sid = ((IChassisModelUpdate) arg1).getShelfId();
				IEntityModel ent = ((IChassisModels) arg0).getEntityByShelfId(sid);
				// Only update type 2 adds a shelf. The entity found by shelf id and the id itself
				// are captured for the queued task.
				if (upType == 2) {
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{ ec.addShelf(currentnode, ent, sid); }
					});
				}
			}

     		 // These checks are independent rather than chained with else-if, so one update may
     		 // queue work from more than one branch.
     		 if (arg1==ModelUpdateType.ADDED && arg0 instanceof IEntityModel)
     		 {
			 	final IEntityModel entityM=(IEntityModel)arg0;

				SwingUtilities.invokeLater
				(
					new  Runnable() {
					public void run()
					{ ec.addCard(entityM, currentnode); }
				});
     		 }
			 //else on event delete or refresh a node in the mnGui
      		 if (arg0 instanceof NetElement || arg1 instanceof IAlarmStatus)
			 {
				 if (arg1==ModelUpdateType.DELETED)	{
					 SwingUtilities.invokeLater
					 (
						 new  Runnable()
						 { public void run() { ec.deleteNode(currentne, currentnode); }	}
					 );
				 } else if (arg1==ModelUpdateType.CHANGED || arg1 instanceof IAlarmStatus)	{
				 	db.fine("node is changed" + ne.getName());
					SwingUtilities.invokeLater
					(
						new  Runnable()
						{
							// The connection check runs before the name change. The tooltip is
							// then read again from the controller and stored in the public field.
							public void run() {
								ec.checkConnection(currentne, currentnode);
								ec.changeNodeName(currentne, currentnode);
								tooltip=ec.getToolTip(ne);}
						}
					);
       		 	}
			 }

         }
 		//***************************************************************************
 	     catch(Exception npe)
 		 {
 			// Every exception raised while dispatching is swallowed, and a stack trace is printed
 			// only when debugging is on.
 			if (db.on()) db.printStackTrace(npe);
 		 }

     }


}
