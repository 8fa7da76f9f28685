package de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes;

/**
 * Tree user object for a group node. It carries a display name, an image url and a payload object.
 */
public class GroupDataWrapper {

	String name = "";
	String imageUrl = "";
	Object userObject = null;

	/**
	 *  Constructor for the GroupDataWrapper object
	 *
	 */
	public GroupDataWrapper(String groupName, String groupImageUrl, Object userObject) {
		name = groupName;
		this.imageUrl = groupImageUrl;
		this.userObject = userObject;
	}


	/**
	 *  Gets the name attribute of the GroupDataWrapper object
	 *
	 *@return    The name value
	 */
	public String getName() {
		return name;
	}


	/**
	 *  Gets the imageUrl attribute of the GroupDataWrapper object
	 *
	 *@return    The imageUrl value
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 *  Gets the userObject attribute of the GroupDataWrapper object
	 *
	 *@return    The userObject value
	 */
	public Object getUserObject() {
		return userObject;
	}
	
	
	/**
	 *@return    the group name
	 */
	@Override
	public String toString() {
		// The tree shows the name, so the label changes when the name changes.
		return name;
	}

}
