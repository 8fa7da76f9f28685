package com.cisco.ctc.util.map;

import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UPopupMenu;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

/**
A necessary decorating for bundling map nodes.
Differenet networks may be divided into two large groups
(with some overlapping):<ul><li><i>Geographical</i> and
<li><i>Functional</i></ul>
and this brings in a necessity to structure the node set of any network.
A user watching a particular network ruling by the tree concept in clustering
network elements if there exists such hierarchy.
Hierchy provides easy operation management of large networks. These are categorized
by the same attributes like equipment model or location or functionality etc.
Such a group(category) can be reflected by the following essence - a regioning
rectangular area filling with all the nodes exactly those <i>belong</i> to the hierarchy.
The criteria applied to a particular new domain creation should strongly depend on the
map type:
<li><b>Geographical</b> - Two types of domains are:<ul>
<li><i>Geographical layer</i> - containing nodes related to the given region
on a particular map. Therefore the hierarchy of this layer is defined by
'node' <-> 'geographical layer' relation.</p>
<li><i>Free placing layer</i> - used in classification existed and customer defined layers.
Generally, this is the same hierarchy structure by the functional maps.
</ul>
<li><b>Functional</b> - form a new domain based on some domain membership
criteria (equipment, functionality, purpose, etc...).</p></ul>
The current class provides operations that allow to control node set contained
in the given domain.<p>
Than the expenditure of handling step by step every map node
and applying any transformation to each of them separately is rather high.
The trasformation may be applied indifferently to a particular group of nodes,
which should be performed by single operations.<p>
The following key features for the group composition may be outlined:
<ol><li>has a unique icon capable to represent the whole group;
<li>a double click on group icon leads to depiction of the nodes are contained inside;
<li>a node which is already a member of some group remains a member of that group until the node does not became a member of another group</ol>
Further some functional interfaces will be described while this represents
an object modelling providing higher order decoration layer.<p>
Each inner map can display nodes contained within and more available space
to access each node.<p>
By implementation details it is impotant to understand that this inner graph not
only just displays the content of the domain. The domain is implemented as a
<a href="MapGraph.html">MapGraph</a> panel aggregate. The <code>MapDomain</code>
itself is a <a href="MapObject.html">MapObject</a>, which is placed into the master <i>MapGraph</i> component.
All the nodes, placed into the domain are the children
of the domain <a href="#getChildGraph">child graph</a> object.<p>
Teh user defined <a href="MapGlassPane.html">MapGlassPane</a> component
may implement an access of the <a href="MapObject.html">MapObject</a> objects
equivalently no matter which level of the object tree the map
object is placed in.<p>
Taking into account implementation of the <a href="MapObject.html">MapObject</a> object
that provides the broadcasting of any actions performed on the local coordinate
system to the nested one, the <a href="MapObject.html#hotspot_attach_method">hotspot attaching</a>
interface enables wide scopes of development maps with multi-level map hierarchies.
Moreover the <a href="MapObject.html">MapObject</a> provides a method to bind
an <a href="MapObject.html#hotspot_attach_method">attaching objects</a> (a complex name of nodes plus link labels)
externally or internally to the network graph plane.</p>
@see <a href="Node.html">Node</a>
*/
public class MapDomain extends Node
{
    /**
    Defines the predefined command "Open Domain".
    */
    public static final String CMD_OPEN_DOMAIN = "Open Domain";

    /**
    Defines the predefined command "Rename Domain...".
    */
    public static final String CMD_RENAME_DOMAIN = "Rename Domain...";

    /**
    Defines the predefined command "Remove Domain".
    */
    public static final String CMD_REMOVE_DOMAIN = "Remove Domain";

    // domains and subdomanis are represented by a MapGraph
    // MapObject def. has an effective solution for multilevel clustering
    //
    protected MapGraph childGraph = null;

    /**
     * Creates the domain without its inner graph; childGraph stays null until init runs, and until
     * then getNodes returns an empty array.
     */
    public MapDomain(MapToolkit mtk)
    {
        super(mtk);
    }

    public void init(Object data, double x, double y, Object image)
    {
        // the domain is depicted via a MapGraph panel object
        //The current (this) MapDomain is parent also child for this childGraph, and the master
        //graph is parent for the current MapDomain.
        //
        childGraph = new MapGraph(mtk, this);
        // The inner graph is built before the base initialisation, so childGraph is already set by
        // the time super.init runs.
        super.init(data, x, y, image);
    }

    /**
    Returns the inner graph (map ranging from inside a Domain).
    */
    public MapGraph getChildGraph()
    {
        // Returns null if init has not been called yet.
        return childGraph;
    }

/* -----------------------------------------------------------------------------
    Node Popup Menu definition and actions connected with the menu commands
----------------------------------------------------------------------------- */
    /**
    Adds the domain commands to the popup menu.
    */
    protected void initPopupMenu(UPopupMenu pm)
    {
        // The letters are the menu mnemonics: O for open, N for rename, R for remove.
        actOrg.addMenuItem(pm, null, CMD_OPEN_DOMAIN, 'O');
        actOrg.addMenuItem(pm, null, CMD_RENAME_DOMAIN, 'N');
        actOrg.addMenuItem(pm, null, CMD_REMOVE_DOMAIN, 'R');
    }

    /**
    The middle man between the MapActionOrganizer and the node classes.
    <p>The method is invoked by the object status bar on a pop-up menu appearence.
    This method ensures to invoke node's proper menu item routines.
    The method depending on the popup menu command invokes the necessary methods
    of the realized buisness logic.
    */
    public void actionPerformed(ActionEvent ae)
    {
        String s = ae.getActionCommand();

        if ( s == CMD_OPEN_DOMAIN )
            doOpenDomain();
        else
        if ( s == CMD_RENAME_DOMAIN )
            // rename command
            new DomainNameEditDialog(mtk, getName(), 2 /* rename */);
        else
        if ( s == CMD_REMOVE_DOMAIN )
        {
            // remove domain comand
            boolean bRslt = SellatixDialog.yesNoDialog(mtk.getGraphWindow(), "Do you really want to remove the domain?","Confirm Remove");
            // The domain is removed only if the user confirms; answering no leaves it untouched.
            if ( bRslt ) doRemoveDomain();
        }
    }

    /**
     * action - is to get access to an inner graph.
     */
    protected void doOpenDomain()
    {
        // just delegate action to mtk
        mtk.doubleClicked(this);
    }

    /**
     * Removal goes through the toolkit by domain name, so the toolkit decides which domain that
     * name refers to.
     */
    protected void doRemoveDomain()
    {
        // just delegate action to mtk
        mtk.deleteDomain(getName());
    }

    /**
    Gets all nodes contained by the domain (excluding virtual nodes).
    @see com.cisco.ctc.util.map.Node#isVirtual
    */
    public MapNode[] getNodes()
    {
        // Never returns null; a domain without an inner graph reports zero nodes.
        if ( childGraph == null ) return new MapNode[0];

        // collect the nodes
        ArrayList arL = new ArrayList();
        Object[] arG = childGraph.getComponents();
        for ( int i = 0; i < arG.length; i++ )
        {
            // Only MapNode components count; any other component of the inner graph is skipped.
            if ( arG[i] instanceof MapNode )
            {
                MapNode map = (MapNode)arG[i];
                if ( !map.isVirtual() )
                    // text nodes (link labels, etc) are not included
                    arL.add(map);
            }
        }
        // The typed zero-length array makes toArray return MapNode[], so the cast cannot fail.
        return (MapNode[])arL.toArray(new MapNode[0]);
    }

    /**
    Gets the count of the non virtual nodes contained by the domain.
    */
    public int getChildrenCount()
    {
        // Rebuilds the whole node array on every call, so the cost grows with the number of
        // components in the inner graph.
        return getNodes().length;
    }

    /**
    Gets the map graph that holds this domain.
    */
    public MapGraph getMapGraph()
    {
        return (MapGraph)getGraph();
    }

    /**
    Returns the domain tool tip information.
    The domain tooltip information seems like <i>Domain Name: N<i/> where <code>N</code> is
    a number of the domain elements(children).
    */
    public String getToolTipText()
    {
        int len = getNodes().length;
        // Plural only above one: 3 nodes gives "Name: 3 nodes", while 1 and 0 give "Name: 1 node"
        // and "Name: 0 node".
        return getName() + ": " + len + " node" + ( len > 1 ? "s" : "");
     }

    /**
    Called as one of the domain child you are about to add is being added.
    The UI is refreshed only for non virtual nodes.
    */
    public void nodeAdded(MapNode _mn)
    {
        // Null and virtual nodes are ignored, so link labels and other text nodes never trigger a
        // refresh.
        if ( _mn == null || _mn.isVirtual() ) return;

        refreshUI();
    }

    /**
    Called as one of the domain child you are about to remove is being removed.
    The UI is refreshed only for non virtual nodes.
    */
    public void nodeRemoved(MapNode _mn)
    {
        if ( _mn == null || _mn.isVirtual() ) return;

        refreshUI();
    }

    /**
     * Hook for subclasses; the base class does nothing here.
     */
    protected void refreshUI()
    {
        // nothing to refresh by default
    }

    public void destroy()
    {
        // The inner graph is cleaned up before the base object is destroyed.
        if ( childGraph != null )
        {
            // release the inner graph
            childGraph.cleanUp();
        }

        super.destroy();
    }
}
