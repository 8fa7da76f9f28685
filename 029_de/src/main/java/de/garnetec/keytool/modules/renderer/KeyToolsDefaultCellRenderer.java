package de.garnetec.keytool.modules.renderer;

import de.garnetec.keytool.gui.IconHandling;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer of the navigation trees: a node whose user object is a UserObject is drawn
 * with the icon of its icon URL. Subclasses choose other icons in initImageIcon.
 */
public class KeyToolsDefaultCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	/** icon of the node being drawn; null keeps the default icon */
	protected Icon image;

	protected Icon getIcon(String url) {
		return IconHandling.getInstance().getIcon(url);
	}

	/** Sets image for the node value whose user object is given. */
	protected void initImageIcon(Object value, Object userObject) {
		image = null;
		if (userObject instanceof UserObject) {
			String iconUrl = ((UserObject) userObject).getIconUrl();
			if (iconUrl != null && iconUrl.length() > 0) {
				image = getIcon(iconUrl);
			}
		}
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		initImageIcon(value, userObject);
		if (image != null) {
			setIcon(image);
		}
		return this;
	}
}
