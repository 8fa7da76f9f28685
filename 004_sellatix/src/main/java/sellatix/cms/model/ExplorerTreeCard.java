/*
 * Represents one card as a leaf in the explorer tree, with a display name, an icon and the entity
 * model it stands for. As an Observer of module models it reacts to deletion and change updates by
 * queuing tasks on the Swing event thread, where the ExplorerController renames, deletes or
 * refreshes this card.
 */
package sellatix.cms.model;

import sellatix.cms.ui.ExplorerController;
import sellatix.util.SDebug;

import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeCard extends DefaultMutableTreeNode implements Observer
{
	private IEntityModel entityM;
	private String name;
	/**
	 * Set to ExplorerController.DEFAULT_CARD_ICON at construction and set back to it when the card
	 * is emptied.
	 */
	private ImageIcon icon;

	private SDebug db;

	public String tooltip=null;
	//***************************************************************************
	/**
	 * CardNode constructor comment.
	 */
	public ExplorerTreeCard(String name, IEntityModel e, SDebug db)
	{
		this.name=name;
		this.entityM = e;
		setIcon();
		icon=getIcon();

		this.db = new SDebug(db, "ExplorerTreeCard "+name);
	}


	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
			this.name=name;
	}

	//***************************************************************************
	/**
	 * Sets the model
	 */
	public void setModel(IEntityModel em)
		{ this.entityM = em; }

	//***************************************************************************
	/**
	 * A card is always a leaf.
	 */
	public boolean isLeaf()
	{
			// This holds regardless of child count, so the tree never offers to expand a card.
			return true;
	}

	//***************************************************************************
	/**
	 * information for the new icon
	 */
	public ImageIcon getIcon()
		{ return icon; }

	public void setIcon()
		{ icon = ExplorerController.DEFAULT_CARD_ICON; }

	//***************************************************************************
	/**
	 * Notifies us when the status changes.
	 */
	public void update(Observable arg0, Object arg1)
	{
		try
		{
			final ExplorerController ec = ExplorerController.instance();
			final ExplorerTreeCard currentcard = this;

			// DELETED is matched by reference. The module and its slot are read here on the
			// calling thread and captured for the queued task.
			if (arg1==ModelUpdateType.DELETED && arg0 instanceof IModuleModel)
			{
				final IModuleModel currentmodulemodel = (IModuleModel)arg0;
				final int index=((IModuleModel)arg0).getSlot();

				SwingUtilities.invokeLater
				(
					new Runnable()
					{
						public void run()
						{
							// The rename happens before deleteCard, so a card in slot 3 reads "3 -
							// Empty" with the default icon when the controller handles it.
							currentcard.setName(index+" - Empty");
							currentcard.icon=ExplorerController.DEFAULT_CARD_ICON;

							ec.deleteCard(currentmodulemodel, currentcard);
						}

					}
				);
			}
			else if (arg1 instanceof Integer && ((Integer)arg1).equals(ModelUpdateType.CHANGED))
			{
				// For a card already marked deleted this rename and deletion are queued on the
				// Swing event thread via invokeLater.
				if (arg0 instanceof IModuleModel && ec.isCardDeleted((IModuleModel)arg0))
				{
					final IModuleModel module1 = (IModuleModel)arg0;
					final int index=((IModuleModel)arg0).getSlot();

					SwingUtilities.invokeLater
					(
						new Runnable()
						{
							public void run()
							{
								currentcard.setName(index+" - Empty");
								currentcard.icon=ExplorerController.DEFAULT_CARD_ICON;

								ec.deleteCard(module1, currentcard);
							}
						}
					);

				}

				// A refresh is queued for every CHANGED update. When a deletion task was queued
				// above, the refresh follows it, because invokeLater runs tasks in the order they
				// are posted.
				SwingUtilities.invokeLater
				(
					new  Runnable()
					{
						public void run()
							{ ec.refreshCard(currentcard); }
					}
				);
			}

		}
		catch(NullPointerException npe)
		{
			// Only NullPointerExceptions thrown while queuing are caught here. The queued tasks
			// run later on the event thread, outside this handler.
			db.fine("Exception caught in ExplorerTreeCard update");
			if (db.on()) db.printStackTrace(npe);
		}

	}
	//***************************************************************************
	/**
	 * information for the new title
	 */
	public String toString()
		{ return name; }

	public IEntityModel getEntityModel()
	{
		return entityM;
	}
}
