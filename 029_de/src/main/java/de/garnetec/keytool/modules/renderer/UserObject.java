package de.garnetec.keytool.modules.renderer;

/**
 * The user object of a navigation tree node: the object the node stands for and the URL of the
 * icon it is drawn with. The node shows the object's text.
 */
public class UserObject {

	private final Object userObject;
	private final String iconUrl;

	public UserObject(Object userObject, String iconUrl) {
		this.userObject = userObject;
		this.iconUrl = iconUrl;
	}

	public Object getUserObject() {
		return userObject;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public String toString() {
		return userObject == null ? "" : userObject.toString();
	}
}
