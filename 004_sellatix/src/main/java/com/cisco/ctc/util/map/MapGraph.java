package com.cisco.ctc.util.map;

import sellatix.util.SDebug;

import com.cisco.fv.grapher.util.FvMapGraph;
import com.cisco.fv.grapher.util.MapGrapherNode;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;
import java.util.LinkedList;

public class MapGraph extends AbstractGraph 
{

	/** Reference to background map image */
	private MapImage bkImage = null;
	private Color backColor = Color.lightGray;

	/** links connected to this graph */
	protected LinkedList<MapLink> connectedLinks = new LinkedList<MapLink>();

    public MapGraph(MapToolkit mtk) 
    {
        super(mtk); 
        initProperties();
    }

    public MapGraph(MapToolkit mtk, Object owner) 
    {
        super(mtk, owner); 
        initProperties();
    }

    public MapGraph(MapToolkit mtk, Object owner, boolean isSmallGraph) 
    {
        super(mtk, owner, isSmallGraph); 
        initProperties();
    }

    private void initProperties()
    {
        // load up persisted properties
        mtk.getMapProperty(this, 108);
        // When this lookup returns false, fall back to light gray. setBackgroundColor also fires
        // the change event.
        if(!mtk.getMapProperty(this, 107)) 
        {
            // Use a default color
            setBackgroundColor(Color.lightGray);
        }
    }

	public void removeBackgroundImage()
	{
		if( bkImage != null & this.contains(bkImage) ) 
		{
			remove(bkImage);
			bkImage = null;
			// Clearing fires the change with a null new value. Nothing fires when no image is
			// attached.
			mtk.mapPropertyChanged(this, 108, null, null);
		}
	}

	public Color getBackgroundColor()
	{
		return backColor;
	}
	
	public void setBackgroundColor(Color c)
	{
		backColor = c;
        // forcing property change event
        mtk.mapPropertyChanged(this, 107, null, null);
	}
	
	public void setBackgroundImage(String filenameFullPath)
	{
		// A null or empty path returns without changing anything and fires no event.
		if( filenameFullPath == null || filenameFullPath.equals("") ) 
		{
			return;
		}
		File bkgImageFile = new File(filenameFullPath);
		if ((bkgImageFile.exists())&(bkgImageFile.isFile())) 
        {
            try 
            {
                // The canonical path gives the file URL an absolute, normalized location.
                setBackgroundImage(new URL("file:///" + bkgImageFile.getCanonicalPath()));
            }
            catch (Exception e) 
            {
                SDebug.printStackTrace(e);
            }
            // This event fires whenever the file exists, even if building the URL threw. The
            // exception is only logged.
            mtk.mapPropertyChanged(this, 108, null, filenameFullPath);
        }
	}

	public void setBackgroundImage(URL url) 
	{
		if(url == null) 
		{
			return;
		}
		// Only one background image is kept; the previous one is taken out of the graph before the
		// new one is added.
		if( (bkImage != null) && (this.contains(bkImage)) ) 
		{
			this.remove(bkImage);
		}
		bkImage = new MapImage(url); 
		if (bkImage != null) 
		{
			add(bkImage);
			
			// Images with a zero dimension, or wider or taller than the canvas, are pinned to the
			// origin. Any other image is centered. For example, with the canvas center at (400,
			// 300), a 200x100 image goes to (300, 250).
			boolean toobig = (bkImage.getWidth() == 0 || bkImage.getHeight() == 0 ||
                             bkImage.getWidth() > MapToolkit.getCanvasWidth() ||
							 bkImage.getHeight() > MapToolkit.getCanvasHeight());
			if(!toobig)
			{
				double locx = MapToolkit.getCanvasCenterX() - (bkImage.getWidth() / 2);
				double locy = MapToolkit.getCanvasCenterY() - (bkImage.getHeight() / 2);
				bkImage.setLocation(locx, locy);
			}
			else
			{
				bkImage.setLocation(0.0, 0.0);
			}
		}
	}

	Rectangle2D.Double getBackgroundImageRect()
	{
		if(bkImage==null)
		{
			// With no image this is an empty rectangle. The origin is always (0, 0), whatever the
			// image's actual location.
			return new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
		}
		return new Rectangle2D.Double(0.0, 0.0, bkImage.getWidth(), bkImage.getHeight());
	}

    /**
     * Find the MapNode corresponding to the given user object and
     * returns it. Returns null if no node is found.
     *
     * @param userObject an object associated to a node in this Map.
     * @returns the MapNode or null.
     */
	public MapNode getMapNode(Object userObject)
	{
		Object[] nodes = this.getComponents();
		for(int i=0; i<nodes.length; i++)
		{
			if(nodes[i] instanceof MapNode)
			{
				MapNode n = (MapNode)nodes[i];
				if(n.getUserObject().equals(userObject))
				{
					return n;
				}
			}
			if(nodes[i] instanceof FvMapGraph)
			{
				// Collapsed subgraphs are matched through their collapsed graphic, which is cast
				// to MapNode. The first match in component order wins.
				MapNode n = (MapNode) ((FvMapGraph)nodes[i]).getCollapsedGraphic();
				if(n!=null && n.getUserObject().equals(userObject))
				{
					return n;
				}
			}
			
		}
		return null;
	}

    /**
     * Find the MapGraph whose MapGrapherNode owner corresponds to the
     * given user object and returns it. Returns null if none is found.
     *
     * @param o an object associated to a node in this Map.
     * @returns the MapGraph or null.
     */
	public MapGraph getMapGraph(Object o)
	{
		Object[] nodes = this.getComponents();
		for(int i=0; i<nodes.length; i++)
		{
			// Only direct children are searched, and only those owned by a MapGrapherNode.
			if(nodes[i] instanceof MapGraph)
			{
				MapGraph fvmg = (MapGraph)nodes[i];
				if(fvmg.getOwner() instanceof MapGrapherNode)
				{
					if(((MapGrapherNode)fvmg.getOwner()).getUserObject().equals(o))
					{
						return fvmg;
					}
				}
			}
		}
		return null;
	}

    /**
     * Retrieve the nodes of this <code>Graph</code>
     * @returns an array containing the nodes of this <code>Graph</code>
     */
	public MapNode[] getMapNodes()
	{
		LinkedList<MapNode> nodes = new LinkedList<MapNode>();
		Object[] components = this.getComponents();
		for(int i=0; i<components.length; i++)
		{
			// Only direct MapNode children are returned; unlike getMapNode, collapsed graphics are
			// not included.
			if(components[i] instanceof MapNode)
			{
				nodes.add((MapNode)components[i]);
			}
		}
		return nodes.toArray(new MapNode[0]);
	}

    /**
     * Returns the links in this map
     *
     * @returns the links 
     */
	public Link[] getLinks()
	{
		LinkedList<Link> links = new LinkedList<Link>();
		Object[] o = this.getComponents();
		for(int i=0; i<o.length; i++)
		{
			// Bundles are flattened into their member links, and a bundle with a null link array
			// adds nothing.
			if(o[i] instanceof LinkBundle)
			{
				Link[] l = ((LinkBundle)o[i]).getLinks();
				if(l!=null)
				{
					for(int x=0; x<l.length; x++)
					{
						links.add(l[x]);
					}
				}
			}
			else if(o[i] instanceof Link)
			{
				links.add((Link)o[i]);
			}
		}
		return links.toArray(new Link[0]);
	}

    /**
     * Retrieve the nodes of this <code>Graph</code>
     * @returns an array containing the nodes of this <code>Graph</code>
     */
	public Node[] getNodes()
	{
		LinkedList<Node> nodes = new LinkedList<Node>();
		Object[] components = this.getComponents();
		for(int i=0; i<components.length; i++)
		{
			if(components[i] instanceof Node)
			{
				nodes.add((Node)components[i]);
			}
		}
		return nodes.toArray(new Node[0]);
	}
	MapLink[] getMapLinks() {
		LinkedList<MapLink> ml = new LinkedList<MapLink>();
		Link[] l = getLinks();
		for(int i=0; i<l.length; i++) {
			if(l[i] instanceof MapLink) {
				ml.add((MapLink)l[i]);
			}
		}
		return ml.toArray(new MapLink[0]);
	}

	public MapLinkBundle[] getDomainLinks() {
		LinkedList<MapLinkBundle> l = new LinkedList<MapLinkBundle>();
		Object[] components = this.getComponents();
		for(int i=0; i<components.length; i++) {
			if(components[i] instanceof MapLinkBundle) {
				if(((MapLinkBundle)components[i]).isDomainLink()) {
					l.add((MapLinkBundle)components[i]);
				}
			}
		}
		return l.toArray(new MapLinkBundle[0]);
	}
	
	public MapLinkBundle[] getGrapherLinks() {
		LinkedList<MapLinkBundle> l = new LinkedList<MapLinkBundle>();
		Object[] components = this.getComponents();
		for(int i=0; i<components.length; i++) {
			if(components[i] instanceof MapLinkBundle) {
				if(((MapLinkBundle)components[i]).isGrapherLink()) {
					l.add((MapLinkBundle)components[i]);
				}
			}
		}
		return l.toArray(new MapLinkBundle[0]);
	}
	
	/**
	 * Get the name of the associated domain if it exists
	 * @return domain name
	 */
	public String getDomainName()
	{
		Object o = getOwner();
		if(o instanceof MapDomain)
		{
			return ((MapDomain)o).getName();
		}
		// An empty string, not null, when the owner is not a MapDomain.
		return "";
	}

	public void linkAdded(MapLink ml)
	{	
		connectedLinks.add(ml);

	}
	
	public void linkRemoved(MapLink ml)
	{
		
		// Removes only the first occurrence; linkAdded does not prevent duplicates.
		connectedLinks.remove(ml);
		
	}

}
