/*
 * Chooses the icon for KeyExplorerTreeNode values after the inherited renderer has set its default
 * icon. The path comes from the node's retriever, from its UserObject, or the node supplies its
 * own image.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.components;

import de.garnetec.keytool.modules.renderer.KeyToolsDefaultCellRenderer;
import de.garnetec.keytool.modules.renderer.UserObject;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.TreeNodeRetrieverInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;

public class TISCompactTreeCellRenderer extends KeyToolsDefaultCellRenderer {

    @Override
	protected void initImageIcon(Object value, Object userObject) {
        super.initImageIcon(value, userObject);
		// Other values keep whatever icon the inherited initImageIcon chose.
		if (value instanceof KeyExplorerTreeNode)
		{
			// A zero identifier means the node carries its image directly. Any other identifier is
			// resolved to an icon path, and a null or empty path leaves the default icon in place.
			if (((KeyExplorerTreeNode)value).getIdentifier()!=0)
			{
				TreeNodeRetrieverInterface treeNodeRetrieverInterface=((KeyExplorerTreeNode)value).getRetriever();
				if (treeNodeRetrieverInterface!=null)
				{
					String iconUrl=treeNodeRetrieverInterface.getElementName(((KeyExplorerTreeNode)value).getIdentifier());

					if (iconUrl!=null && iconUrl.length()>0)
					{
						image=getIcon(iconUrl);
					}
				}
				else 
				{
					Object obj = ((KeyExplorerTreeNode) value).getUserObject();
					if (obj instanceof UserObject && ((UserObject) obj).getIconUrl() != null) {
                        String iconUrl = ((UserObject) obj).getIconUrl();
						if (iconUrl!=null && iconUrl.length()>0)
						{
							image=getIcon(iconUrl);
						}
					}
				}

			}
			else
			{
				image=((KeyExplorerTreeNode)value).getImage();
			}
		}
	}

}
