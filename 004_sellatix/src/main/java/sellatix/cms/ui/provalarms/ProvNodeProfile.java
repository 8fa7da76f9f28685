package sellatix.cms.ui.provalarms;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

/**
 * Class to hold (Managed Element) Node-to-(alarm)Profile mapping.
 * This class holds a node (name) and a List of profiles which refer
 * to that node.
 * It also contains a INodeModel reference pointing to the node.
 */
public class ProvNodeProfile implements Comparable, Observer {
	private static final SDebug db = new SDebug("ProvNodeProfile");
	// remember this node's name
    protected String nodeName;
    // indicate which profiles are available for this node.
    protected ArrayList profileList;
	// the observed node model
	protected INodeModel nodeModel;
	// version string of the node
	protected String version;

	/**
	 * Builds a "name::p1 p2 " string, locking the profile list while it is read.
	 */
	public String dump() {
		StringBuffer sb = new StringBuffer(nodeName + "::");
		synchronized (profileList) {
			for (int i = 0; i < profileList.size(); i++) {
				sb.append(profileList.get(i) + " ");
			}
		}
		return sb.toString();
	}
				
	public String toString() {
		return nodeName;
	}

	/**
	 * Compares toString(), which is the node name, to compare thisthat.
	 * This ensures ProvNodeProfiles are unique by their node names.
	 */
	public boolean equals(Object thisthat) {
		return this.compareTo(thisthat) == 0;
	}

	/**
	 * Compares toString(), which is the node name, to use thisthat.
	 * This allows ProvNodeProfiles to be sorted on their node names.
	 */
	public int compareTo(Object thisthat) {
		// Throws if either node name is null, for example when the object was built with a null
		// model.
		return this.toString().compareTo(thisthat.toString());
	}

    /**
     * The getter for the nodeName of this node.
     * @return String the node name.
     */
    public String getNodeName() {
        return nodeName;
    }
    
    /**
     * The getter for the node model of the corresponding node.
     * @return INodeModel
     */
    public INodeModel getNodeModel() {
    	return nodeModel;
    }

    /**
     * The constructor for <code>ProvNodeProfile</code> needs a valid
     * <code>INodeModel</code>
     * @param pnode INodeModel
     */
    public ProvNodeProfile(INodeModel pnode) {
		// With a null model the name stays null and nothing is observed.
		nodeModel = pnode;
        if (nodeModel != null) {
            // The cast needs the model to be a NodeModel (an Observable), or it throws
            // ClassCastException.
            nodeName = pnode.getName();
            ((NodeModel)nodeModel).addObserver(this);
        }
		profileList = new ArrayList();
    }

	/**
	  * Stores the version string of the node.
	  */
	public void setVersionString(String versionString) {
		version = versionString;
	}
	
	public String getVersionString() {
		return version;
	}

    /**
     * Getter for the profile list.
     */
    public ArrayList getProfileList() {
        return profileList;
    }

	/**
	 * Returns the number of profiles held for this node.
	 */
	public int numberOfProfiles() {
		return profileList.size();
	}

	/**
	 * Removes all profiles from this node.
	 */
	protected void deleteAllProfiles() {
		synchronized(profileList) {
			profileList.clear();
		}
	}

	/**
	 * @param list a Collection of possible profile names (would have whatever parameter values set).
	 * @return boolean true if this node contains all of the profiles in parameter list
	 */
	public boolean containsAllProfiles(Collection list) {
		boolean result = false;
		synchronized(profileList) {
			result = profileList.containsAll(list);
		}
		return result;
	}

	/**
	 * @param profName name of the possible profile (would have whatever parameter values set).
	 *
	 * @return boolean true if A Collection contains the passed profile.
	 */
	public boolean containsProfile(String profName) {
		boolean result = false;
		synchronized(profileList) {
			result = profileList.contains(profName);
		}
		return result;
	}

	/**
	 * Add a profile to the list of profiles for this element.
	 * If the profile (name) is already there, this does nothing.
	 */
	public int addProfile(String profName) {
		synchronized(profileList) {
			if (!this.containsProfile(profName)) {
				profileList.add(profName);
				// sort it for efficiency in case there are many added later...
				Collections.sort(profileList);
				return profileList.indexOf(profName);
			}
		}
		return (-1);	
	}

	// returns true if the profile was removed.
	// returns false if the profile name was not found.
	public boolean deleteProfile(String profName) {
			synchronized(profileList) {
				if (!this.containsProfile(profName)) {
					db.println("profile " + profName + " on node "
							+ this.nodeName + " not found for delete.");
					return false;	
				}
				profileList.remove(profName);
			}
			return true;
	}

	/**
	 * Implement update() from Observer so that the node name
	 * follows name changes of the observed node model.
	 */
	public void update(Observable modelChange, Object param) {
		if (!(modelChange instanceof INodeModel)) {
			return;
		}
		String hostname = ((INodeModel)modelChange).getName();
		// do nothing more to the node if the hostname is not
		// different than what we're set to.
		if (hostname != nodeName) {
			nodeName = hostname;
		}
	}

	/**
	 * Remove all profiles and stop observing the node model.
	 */
	public void dispose() {
		this.deleteAllProfiles();
		if (nodeModel != null) {
			((NodeModel)nodeModel).deleteObserver(this);
		}
	}
}
