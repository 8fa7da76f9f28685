/*
 * Tree cell renderer that keeps the default rendering and then swaps in an icon loaded from a
 * classpath resource path taken from the node. For a KeyExplorerTreeNode the path is its display
 * name, and for a GroupDataWrapper it is its image URL. loadIcon reads the whole resource into
 * memory and builds an ImageIcon from the bytes, so the icon is reloaded on every render.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels;

import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.GroupDataWrapper;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

class SimpleCellRenderer
		extends DefaultTreeCellRenderer
		implements TreeCellRenderer {


	JPanelBaseTree treePanel;

	public SimpleCellRenderer(
			final JPanelBaseTree jPanelBaseTree) {
		super();
		this.treePanel=jPanelBaseTree;
	}

	@Override
	public Component getTreeCellRendererComponent(
			final JTree tree,
			final Object value,
			final boolean sel,
			final boolean expanded,
			final boolean leaf,
			final int row,
			final boolean hasFocus) {

		ImageIcon image = null;
		Component retVal =this;

		retVal=super.getTreeCellRendererComponent(tree, value, sel,expanded, leaf, row, hasFocus);
		String imageUrl = "";
		if (value instanceof KeyExplorerTreeNode)
			imageUrl=((KeyExplorerTreeNode)value).getDisplayName();
		else if (value instanceof GroupDataWrapper)
			imageUrl =((GroupDataWrapper)value).getImageUrl();

		// A null or empty path, or a failed load, leaves the default icon set by the superclass.
		if (imageUrl!=null && imageUrl.length()>0)
		{
			image=loadIcon(imageUrl);
			if (image!=null)
				setIcon(image);
		}
		return retVal;
	}
	
	public ImageIcon loadIcon(String url)
	{
		try
		{
			// getResourceAsStream gives null for a missing resource, so the first read throws and
			// the failure is logged like any other.
			InputStream in = getClass().getResourceAsStream(url);
			// The stream is read to its end; on any exception this returns null after logging.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1)
				buffer.write(chunk, 0, n);
			byte[] image = buffer.toByteArray();
            in.close();
			ImageIcon icon=new ImageIcon(image);
			return icon;
		}
		catch(Exception ex)
		{
			GlobalData.getInstance().showInLogViewer(ex);
		}
		return null;
	}

}
