package de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes;

import de.ixsavio.tools.gui.treenode.EpsilonMutableTreeNode;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.TreeNodeRetrieverInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Tree node of the key explorer with an identifier, an optional retriever
 * and optional date based sorting.
 */
public class KeyExplorerTreeNode extends EpsilonMutableTreeNode implements Comparable {
	
	
	/**
	 * Nodes with an identifier of 0 or less show the retriever's delete label in getDisplayName.
	 */
	private int identifier = -1;

	private boolean available = false;
	TreeNodeRetrieverInterface retriever = null;
	private boolean useDateFormat = false;
	private DateFormat dateFormat = null;

	/**
	 *  Konstruktor<br>
	 *
	 *@param  objectIdentifier  Identifikator
	 */
	public KeyExplorerTreeNode(int objectIdentifier) {
		this.identifier = objectIdentifier;
	}


	/**
	 *  Konstruktor<br>
	 *
	 *@param  objectIdentifier  Identifikator
	 *@param  userObject        Userobject
	 */
	public KeyExplorerTreeNode(int objectIdentifier, TreeNodeRetrieverInterface treeNodeRetrieverInterface, Object userObject) {
		this.setUserObject(userObject);
		this.identifier = objectIdentifier;
		this.retriever = treeNodeRetrieverInterface;
	}


	/**
	 *  Konstruktor<br>
	 *
	 *@param  objectIdentifier  Identifikator
	 *@param  userObject        Userobject
	 */
	public KeyExplorerTreeNode(int objectIdentifier, Object userObject, TreeNodeRetrieverInterface treeNodeRetrieverInterface, boolean allowsChildren) {
		this.setUserObject(userObject);
		this.setAllowsChildren(allowsChildren);
		this.identifier = objectIdentifier;
		this.retriever = treeNodeRetrieverInterface;
	}


	/**
	 *  Konstruktor mit DateFormat fuer die Sortierung nach Datum<br>
	 *
	 *@param  objectIdentifier  Identifikator
	 *@param  userObject        Userobject
	 */
	public KeyExplorerTreeNode(int objectIdentifier, TreeNodeRetrieverInterface treeNodeRetrieverInterface, Object userObject, DateFormat df) {
		this.setUserObject(userObject);
		this.identifier = objectIdentifier;
		this.retriever = treeNodeRetrieverInterface;
		this.useDateFormat = true;
		this.dateFormat = df;
	}


	/**
	 *  Konstruktor mit DateFormat und Icons<br>
	 *
	 *@param  userObject          das Objekt, das als Eintrag im Baum angezeigt wird
	 *@param  allowsChildren      bestimmt, ob dieser Knoten Child-Nodes haben darf
	 */
	public KeyExplorerTreeNode(int objectIdentifier, Object userObject, TreeNodeRetrieverInterface treeNodeRetrieverInterface, boolean allowsChildren, DateFormat df, ImageIcon iconUrlArchived, ImageIcon iconUrlNotArchived, ImageIcon iconUrlDisabled) {
		super(userObject, allowsChildren, iconUrlArchived, iconUrlNotArchived, iconUrlDisabled, true);
		this.identifier = objectIdentifier;
		this.retriever = treeNodeRetrieverInterface;
		this.useDateFormat = true;
		this.dateFormat = df;
	}


	/**
	 *  Methode isLeaf<br>
	 *
	 *@return   the available flag
	 */
	@Override
	public boolean isLeaf() {
		// A node counts as a leaf only after setAvailable(true); the default false lets it be
		// expanded.
		return available;
	}


	/**
	 *  Methode setAvailable
	 *
	 *@param  available  The new available value
	 */
	public void setAvailable(boolean available) {
		this.available = available;
	}


	/**
	 *  Methode getIdentifier
	 *
	 *@return    The identifier value
	 */
	public int getIdentifier() {
		return this.identifier;
	}

	
	/**
	 *  Returns the new label if a retriever is available.
	 *
	 *@return    The retrieverText value
	 */
	public String getRetrieverText() {
		String retVal = "";
		if (retriever != null) {
			retVal = retriever.getNewLabel();
		}
		return retVal;
	}
	
	
	/**
	 *  Returns the retriever's delete label for unidentified nodes, or the image url
	 *  of a group node without retriever.
	 *
	 *@return    The displayName value
	 */
	public String getDisplayName() {
		String retVal = "";
		if (retriever != null) {
			// A node with a retriever returns a label only when it has no real identifier;
			// otherwise the result is empty.
			if (this.identifier <= 0) {
				retVal = retriever.getDeleteLabel();
			}
		} else {
			// A group node without a retriever returns the group's image url as its display name.
			if (this.userObject instanceof GroupDataWrapper == true) {
				retVal = ((GroupDataWrapper) this.userObject).getImageUrl();
			}
		}
		return retVal;
	}
	
	
	/**
	 *  Asks the retriever for its case label; always returns an empty string.
	 *
	 */
	public String refresh() {
		String retVal = "";
		if (retriever != null) {
			// The case label is fetched and then dropped.
			retriever.getCaseLabel();
		}
		return retVal;
	}



	/**
	 *  Returns the retriever.
	 *
	 *@return    The retriever value
	 */
	public TreeNodeRetrieverInterface getRetriever() {
		return retriever;
	}
	

	/**
	 * implement the Comparable interface to sort the nodes.
	 */
	@Override
	public int compareTo(Object o) {
		int retVal = 0;
		// Throws ClassCastException if the other object is not a KeyExplorerTreeNode.
		KeyExplorerTreeNode treeNode = (KeyExplorerTreeNode) o;
		if (this.useDateFormat) {
			try {
				// Dates are parsed from the display text of both nodes. If either one fails to
				// parse, the result is 0, so those nodes sort as equal.
				Date date1 = this.dateFormat.parse(this.userObject.toString());
				Date date2 = this.dateFormat.parse(treeNode.toString());
				retVal = date1.compareTo(date2);
			} catch (ParseException ex) {
			}
		} else {
			// If either user object is null, the nodes sort as equal.
			if ((this.userObject != null) && (treeNode.userObject != null)) {
				retVal = this.userObject.toString().compareTo(treeNode.userObject.toString());
			}
		}
		return retVal;
	}
	
	
	/**
	 * private helper function to see, if the object implements the comparable interface.
	 */
	private boolean implementsComparable(Object o) {
		boolean found = false;
		// Only interfaces declared directly on the object's own class are checked; those inherited
		// from a superclass are not.
		Class[] interfaces = o.getClass().getInterfaces();
		int i = 0;
		while ((i < interfaces.length) && (!found)) {
			found = interfaces[i].getName().equals("java.lang.Comparable");
			i++;
		}
		return found;
	}	

}
