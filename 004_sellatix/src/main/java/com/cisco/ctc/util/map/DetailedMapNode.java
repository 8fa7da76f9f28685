/*
 * Gives a map node a detailed inner layout, used when the toolkit reports detailed mode: it adds
 * one port per incoming link and places those ports on the node's sides, then arranges selectors,
 * internal ports and the lines between them. linkAdded creates a port, records it in portToLinkMap
 * and calls updatePortSides, which runs outward through linked nodes. Each node in that pass sets
 * port sides from neighbour positions, spaces and sizes itself, positions its ports, and then lays
 * out its internals. Ports, selectors and lines are child components found by type, and internal
 * PGs sit in their own list. Removal and destroy tear the same pieces down in reverse.
 */
package com.cisco.ctc.util.map;

import sellatix.util.SDebug;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.UPopupMenu;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class DetailedMapNode
        extends MapNode {

    protected DetailedMapNode(MapToolkit mtk) {
        super(mtk);
    }

    public void init(Object userObj, double rotationAngle, double weight, Object contentObject) {
        super.init(userObj, rotationAngle, weight, contentObject);
    }

    /**
     * Draws the node again, with its ports, after one of them changed.
     */
    public void invalidate() {
        reDraw();
    }


    /**
     * Maps a MapPort to either one DetailedMapLink or a raw LinkedList of them; getLinks hides
     * this two-form encoding. linkAdded writes it under synchronized(this), removePort deletes
     * entries, and the readers take no lock.
     */
    HashMap portToLinkMap = new HashMap();

    /**
     * Compares by identity, so only this very instance counts; a self-link whose source and target
     * are both this node reports NODE_IS_LINK_SOURCE because that test runs first. The casts throw
     * ClassCastException if an endpoint is not a DetailedMapNode.
     */
    protected int getNodeRoleInLink(MapLink _link) {
        if (this == (DetailedMapNode) _link.getSource()) {
            return NODE_IS_LINK_SOURCE;
        }
        if (this == (DetailedMapNode)_link.getTarget()) {
            return NODE_IS_LINK_TARGET;
        }
        /**
         * If neither of these returned, then this node must not be part of this
         * link. This is an error condition, but we deal with it in the calling
         * method.
         */
        return NODE_IS_NOT_IN_LINK;
    } //getNodeRoleInLink()

    /**
     * Role codes returned by getNodeRoleInLink and tested by linkAdded and getTargetPorts.
     */
    public static final int NODE_IS_NOT_IN_LINK = 0;
    public static final int NODE_IS_LINK_SOURCE = 1;
    public static final int NODE_IS_LINK_TARGET = 2;

    /**
     * In detailed mode, gives the new link its own port and connector on this node, ties them to
     * the link end this node holds, registers the port in portToLinkMap and then re-sides ports
     * across the linked nodes; otherwise MapNode handles the link.
     */
    public void linkAdded(MapLink _link) {
        if (mtk.isDetailed()) {
            DetailedMapLink _newLink = null;
            // A null link is logged when debugging is on and otherwise ignored, with no port
            // created.
            if (_link == null) {
                if (db.on()) {
                        db.println("DMN " + this + " received a linkAdded() "
                                   + "with a newLink of NULL.");
                    }
                return;
            }
            else {
                _newLink = (DetailedMapLink) _link;
            }

            int roleOfThisNode = getNodeRoleInLink(_newLink);
            // A link that touches neither end of this node gets no port, so no map entry or
            // relayout follows.
            if (roleOfThisNode==NODE_IS_NOT_IN_LINK) {
                if (db.on()) {
                    db.println("linkAdded() called on link " + _newLink +"did not have DMN " + this +
 					   " as either source or target! Not creating a port.");
                }
                return;
			}
            //all models must have something at the other end...
            DetailedMapNode otherNode = null;
            if (roleOfThisNode == NODE_IS_LINK_SOURCE) {
                otherNode = (DetailedMapNode) _newLink.getTarget();
			}
            else {
                otherNode = (DetailedMapNode) _newLink.getSource();
					}
            // The connector starts at (0,0); its real position comes later from the side and
            // offset that updatePortSides gives the port.
            MapLinkConnector nextConnectorToUse = createLinkConnector(0f,0f);
            MapPort myPort = addPort(_newLink, nextConnectorToUse);
            // addPort has already added the port as a child, but it has no portToLinkMap entry
            // yet, so returnPortsRelatedTo does not count it. If two earlier ports already link to
            // otherNode, the new port's create order is 2. Sorting by this order keeps ports to
            // the same neighbour in a stable sequence.
            myPort.setCreateOrder(returnPortsRelatedTo(otherNode).size());
            nextConnectorToUse.attach(_newLink);

            // Records the connector and port on whichever end of the link this node holds, so the
            // far node's getPort and getTargetPorts can find them.
            if (roleOfThisNode == NODE_IS_LINK_SOURCE) {
				    _newLink.setSourceConnector(nextConnectorToUse);
				    _newLink.setSourcePort(myPort);
           }
            else {
                _newLink.setTargetConnector(nextConnectorToUse);
      			_newLink.setTargetPort(myPort);
            }

            // The read-modify-write of the map entry is locked on this node so two concurrent
            // linkAdded calls cannot lose a link.
            synchronized (this) {

                //a port maps to a single link or to a list of links.
                Object someLinks = portToLinkMap.get((Object) myPort);
                // An existing single link is wrapped in a new list before the new link is
                // appended; a missing entry stores the link by itself. For example, a port holding
                // link A becomes the list [A, B] when B arrives.
                if (someLinks != null) {
					LinkedList examplesToClear = null;
					if (someLinks instanceof DetailedMapLink) {
						examplesToClear = new LinkedList();
						examplesToClear.add(someLinks);
                    }
                    else {
						examplesToClear = (LinkedList) someLinks;
                    }
                    examplesToClear.add((Object)_link);
                    someLinks = (Object) examplesToClear;
				}
                else {
                    someLinks = _link;
				}
				portToLinkMap.put((Object) myPort, someLinks);
			}
            if (db.on()) {
                db.println("created map port " + myPort);
				MapLinkConnector[] connectors = myPort.getConnectors();
				for (int i = 0; i<connectors.length; i++ ) {
					db.println("\t"+ "connector#" + (i+1) + " = " + connectors[i]);
                }
                db.println("\t" +"Parent node = " + myPort.getParentNode());
            }
            //the new link may change which side of this node the ports belong on.
            updatePortSides(new HashSet());
        }
        else {
            // Outside detailed mode no ports are made and the plain MapNode behaviour applies.
            super.linkAdded(_link);
        }
    }//linkAdded()

    /**
     * Never returns null: an unmapped port gives an empty array, and a single link gives a
     * one-element array.
     */
    public DetailedMapLink[] getLinks(MapPort p) {
			Object someLinks = portToLinkMap.get((Object) p);
			LinkedList examplesToReturn = null;
            if (someLinks instanceof DetailedMapLink) {
				examplesToReturn = new LinkedList();
				examplesToReturn.add(someLinks);
            }
            else if (someLinks != null) {
				examplesToReturn = (LinkedList) someLinks;
            }
            else {
                examplesToReturn = new LinkedList();
            }
        return (DetailedMapLink[]) examplesToReturn.toArray(new DetailedMapLink[0]);
    } //getLinks()



	/**
	 * Scans every mapped port and compares links by identity, returning the first port that
	 * carries dml or null if none does. The cost grows with the total number of links on this
	 * node.
	 */
	public MapPort getPort(DetailedMapLink dml) {

       Iterator portsToCheck = portToLinkMap.keySet().iterator();
      while (portsToCheck.hasNext()){
      	MapPort nextPort = (MapPort) portsToCheck.next();
		DetailedMapLink[] someLinks = getLinks(nextPort);
		for (int i = 0; i<someLinks.length; i++ ) {
			if (someLinks[i]==dml) {
				return nextPort;
            }
        }
      }
 		return null;
	}

	/**
	 * Collects this node's visible ports whose links start or end at DMNRef. A port is added once
	 * per matching link, so a port carrying two links to the same node appears twice. linkAdded
	 * uses the size of this list as the create order.
	 */
	private ArrayList returnPortsRelatedTo(DetailedMapNode DMNRef) {
		ArrayList relatedPorts = new ArrayList();
		MapPort[] portsForThisNode = getPorts();
		if (portsForThisNode!=null) {
		for (int i = 0; i<portsForThisNode.length; i++ ) {
				MapPort onePort = portsForThisNode[i];
				DetailedMapLink[] myLinks = this.getLinks(onePort);
				for (int k = 0; k<myLinks.length; k++ ) {
					DetailedMapLink nextLink = myLinks[k];
					if ( (nextLink.getSource()==DMNRef) ||
						(nextLink.getTarget()==DMNRef)) {
				relatedPorts.add(onePort);
		}
	}
            }
		}

		return relatedPorts;
	}

    /**
     * Returns the first visible port, in getPorts() order, whose user object equals e, or null.
     * Internal ports are never matched because getPorts() leaves them out.
     */
    public MapPort getPortWithUserObject(Object e) {
        MapPort[] allPorts =getPorts();
        if (allPorts!=null) {
        for (int i =0; i<allPorts.length; i++ ) {
			MapPort nextPort = allPorts[i];
			if (nextPort.getUserObject().equals(e)) {
				return nextPort;
            }
        }
        }
        return null;
    }

	/**
	 * For each link on port p, finds the node at the other end and that node's port for the same
	 * link. The result is the list of ports p connects to, with far ends that have no port left
	 * out.
	 */
	public MapPort[] getTargetPorts(MapPort p) {

		// Holds only the latest role failure. A later link whose far node has no port resets it to
		// null, so an earlier failure may not be logged.
		String lastError = null;
            DetailedMapLink[] myLinks = getLinks(p);
            LinkedList returnPorts = new LinkedList();
            for (int i = 0; i<myLinks.length; i++ ) {
            	DetailedMapLink nextLink = myLinks[i];
            	DetailedMapNode DMN = null;

                int roleOfThisNode = getNodeRoleInLink(nextLink);
                if (roleOfThisNode == NODE_IS_LINK_SOURCE) {
                    DMN = (DetailedMapNode) nextLink.getTarget();
				}
                else if (roleOfThisNode == NODE_IS_LINK_TARGET) {
                    DMN = (DetailedMapNode) nextLink.getSource();
				}
                else {
                    lastError = "getTargetPort() could not find the role of " +
                        this + " on link " + nextLink;
				}
				if (DMN!=null) {
					MapPort nextPort = DMN.getPort(nextLink);
					if (nextPort!=null) {
						returnPorts.add(nextPort);
						}
					else {
					   lastError = null;
	            			}
	            }
            }
            if (lastError!=null) {
            	if (db.on()) {
            	db.println(lastError);
            }
            }
            return (MapPort[]) returnPorts.toArray(new MapPort[0]);
        }



    /**
     * Adds two ports with no link and no connector unless internal ports already exist. The guard
     * checks getInternalPorts, so a second call does nothing only when these ports report
     * themselves as internal.
     */
    public void addInternalPorts() {
        if (hasInternalPorts()) {
                if (db.on()) {
					db.println("Already defined internal ports.");
				}
            return;
				}
			for (int i = 0; i<2; i++ ) {
			  addPort(null, null);
			}
		}

    /**
     * Counts ports flagged internal; ports that belong to an internal PG are counted only if they
     * are also flagged.
     */
    protected int numInternalPorts() {

        MapPort[] allPorts = getInternalPorts();
        return (allPorts != null) ? allPorts.length : 0;
    }

    public boolean hasInternalPorts() {
        MapPort[] allPorts = getInternalPorts();
        return (allPorts != null) ? (allPorts.length > 0) : false;
    }

    public MapPort getFirstInternalPort() {
        return getInternalPort(0);
    }

    public MapPort getSecondInternalPort() {
        return getInternalPort(1);
	}


    /**
     * Index into getInternalPorts() in child order; returns null when the node has fewer than
     * portNum + 1 internal ports.
     */
    public MapPort getInternalPort(int portNum) {
        MapPort[] allPorts = getInternalPorts();
        return (allPorts != null &&
                allPorts.length > portNum) ? allPorts[portNum] : null;
    }


    protected MapSelector createSelector() {
        return new MapSelector(this);
    }


    public int getNumSelectors() {
        MapSelector[] _selectors = getSelectors();
        return (_selectors == null) ? 0 : _selectors.length;
    }

    /**
     * Finds the child line joining p1 and p2 by identity, in either direction, or returns null.
     */
    protected MapLine getMapLine(IMapLineEndpoint p1, IMapLineEndpoint p2) {
        MapLine[] allLines = getLines();
        if (allLines != null) {
            for (int i = 0; i < allLines.length; i++) {
                MapLine nextLine = allLines[i];
                IMapLineEndpoint nextLineP1 = nextLine.getStartPoint();
                IMapLineEndpoint nextLineP2 = nextLine.getFinishPoint();
                //compare them in both orders.
                if ( ( (nextLineP1 == p1) && (nextLineP2 == p2)) ||
                    ( (nextLineP1 == p2) && (nextLineP2 == p1))) {
                    return nextLine;
                } //fi
            } //for
        } //fi
        return null;

    }


	/**
	 * Reads the height before the width, but both come from the current port sides, so the caller
	 * must set sides first; updatePortSides does that.
	 */
	protected void adjustNodeSize() {
			int h = getAdjustedNodeHeight();
            setSize(getAdjustedNodeWidth(),h);
        }

    /**
     * Sides 2 and -2 are the ones computeSide picks for horizontally offset neighbours, so their
     * count sets the height. For example, 3 ports on side 2 and 1 on side -2 give (3*2)+1 = 7
     * slots and a height of 70, unless DEFAULT_HEIGHT is larger.
     */
    protected int getAdjustedNodeHeight() {
        int portsOnSelectorSides = Math.max(returnPortsOnSide(2).size(),
                                            returnPortsOnSide(-2).size());
        int maxDimension = (portsOnSelectorSides * 2) + 1;
        //leave room for each port and the gap beside it.
        return (int) Math.max(10 * maxDimension, DEFAULT_HEIGHT);
		}

    /**
     * Same slot rule as the height, but using sides 1 and -1, which computeSide picks for
     * vertically offset neighbours; 2 ports give 5 slots and a width of 50, or DEFAULT_WIDTH if
     * that is larger.
     */
    protected int getAdjustedNodeWidth() {
        int portsOnNodeSides = Math.max(returnPortsOnSide(1).size(),
                                        returnPortsOnSide(-1).
                                        size());
        int maxDimension = (portsOnNodeSides * 2) + 1;
        return (int) Math.max(10 * maxDimension, DEFAULT_WIDTH);

    }

   /**
    * Moving the node changes its direction to every neighbour, so in detailed mode the port sides
    * of this node and the nodes linked to it are recomputed before otsLinkAdjust runs.
    */
   public void setCoordinates(double x1, double y1, boolean updateGlobalYValuesAndDeferredLineUpdate) {
	   super.setCoordinates(x1, y1, updateGlobalYValuesAndDeferredLineUpdate);
        if (mtk.isDetailed()) {
			updatePortSides(new HashSet());
        }
        otsLinkAdjust();
    }


	/**
	 * Lays out this node, then recurses into each node linked through a port, carrying the set of
	 * visited nodes. Within a node the order matters: sides, then spacing along each side, then
	 * size, then port positions, then selectors and internal ports. Each later step reads the
	 * result of the one before.
	 */
	private HashSet updatePortSides(HashSet nodesInWave) {
            ArrayList nodesToUpdateNext = new ArrayList();
            MapPort[] portsForThisNode = getPorts();
            if (portsForThisNode!=null) {
            for (int i=0; i<portsForThisNode.length; i++) {
				MapPort sourcePort = portsForThisNode[i];
                    MapPort[] targetPorts = getTargetPorts(sourcePort);
                    for (int k=0; k<targetPorts.length;k++) {
                    	MapPort target = targetPorts[k];
                    	DetailedMapNode DMN = target.getParentNode();
                    	nodesToUpdateNext.add(DMN);
                    	// The side depends on where the far node sits relative to this node. When
                    	// a port carries several links, each one overwrites the side, so the last
                    	// target port decides.
                    	int newSide = computeSide(DMN, this);
	                    sourcePort.setSide(newSide);
                }
            }
            }
            // The offsets are computed for the four link sides before the node is resized, because
            // the resize counts ports per side and updatePositionInNode then uses the new size.
            computeSideSpacing(1);
            computeSideSpacing(-1);
            computeSideSpacing(2);
            computeSideSpacing(-2);
			//resize the node to fit the ports it now has.
            adjustNodeSize();
			//no point drawing ports until the height of the node is known.
            MapPort[] myPorts = getPorts();
             if (myPorts!=null) {
            for (int k=0; k<myPorts.length;k++) {
				MapPort nextTarget = myPorts[k];
                nextTarget.updatePositionInNode();
            }
            }
            updateSelectorsAndInternalPorts();
			// Adding this node before recursing stops cycles: a neighbour that links back finds
			// this node already in the set and does not lay it out again. Recursion depth grows
			// with the length of the linked chain.
			nodesInWave.add(this);
            for (int i=0; i<nodesToUpdateNext.size(); i++) {
                DetailedMapNode DMN = (DetailedMapNode) nodesToUpdateNext.get(i);
                if (!nodesInWave.contains(DMN)) {
					nodesInWave = DMN.updatePortSides(nodesInWave);
                }
            }
            return nodesInWave;
        }

    /**
     * Returns the side code (2, -2, 1 or -1) that holds the fewest ports, skipping excluded sides.
     * Sides are tried in the order 2, -2, 1, -1, and a strict less-than keeps the earlier side on
     * ties. For example, counts of 3, 1, 1 and 0 choose -1, and counts of 0, 0, 0 and 0 choose 2.
     */
    protected int leastPopulatedSide(boolean[] excludedSides) {
            boolean lateralRightExcluded = false;
            boolean lateralLeftExcluded = false;
            boolean verticalUpExcluded = false;
            boolean verticalDownExcluded = false;

            // Index 0 excludes side 1, index 1 side -1, index 2 side 2 and index 3 side -2. A null
            // array or one of any other length excludes nothing, and excluding all four is treated
            // the same as excluding none.
            if ( (excludedSides != null) && (excludedSides.length == 4)) {
                lateralRightExcluded = excludedSides[0];
                lateralLeftExcluded = excludedSides[1];
                verticalUpExcluded = excludedSides[2];
                verticalDownExcluded = excludedSides[3];
            //if every side is excluded, consider them all.
                if (lateralRightExcluded &&
                    lateralLeftExcluded && verticalUpExcluded &&
                    verticalDownExcluded) {

                        verticalDownExcluded = lateralLeftExcluded =
                            lateralRightExcluded =
                            verticalUpExcluded = false;
                }
            }
            //ok, just go with what our exclusion criteria specify.

            int numPortsSeenOnThisSide = 9999;
            // Side 2 is the answer if no side is tested; the 9999 start lets the first tested side
            // always win.
            int idealSide = 2;
            int numEntriesFound = 0;
            if (!verticalUpExcluded) {
                numEntriesFound = returnPortsOnSide(2).size();
                if (numEntriesFound < numPortsSeenOnThisSide) {
                        numPortsSeenOnThisSide = numEntriesFound;
                        idealSide = 2;
                }
            }
            if (!verticalDownExcluded) {
                numEntriesFound = returnPortsOnSide(-2).size();
                if (numEntriesFound < numPortsSeenOnThisSide) {
                        numPortsSeenOnThisSide = numEntriesFound;
                idealSide = -2;
            }
            }
            if (!lateralRightExcluded) {
                numEntriesFound = returnPortsOnSide(1).size();
                if (numEntriesFound < numPortsSeenOnThisSide) {
                    numPortsSeenOnThisSide = numEntriesFound;
                    idealSide = 1;
                }
            }
            if (!lateralLeftExcluded) {
                numEntriesFound = returnPortsOnSide(-1).size();
                if (numEntriesFound < numPortsSeenOnThisSide) {
                    numPortsSeenOnThisSide = numEntriesFound;
                    idealSide = -1;
                }
            }
            return idealSide;

        } //leastPopulatedSide()

        /**
         * Filters visible ports by side code and sorts them with Collections.sort. That relies on
         * MapPort's natural ordering, and the sort throws ClassCastException if MapPort is not
         * Comparable.
         */
        protected ArrayList returnPortsOnSide(int specifiedSide) {

		ArrayList portsOnDesiredNodeSide = new ArrayList();

            MapPort[] portsForThisNode = getPorts();
            if (portsForThisNode!=null) {
            for (int i=0; i<portsForThisNode.length; i++) {
	            MapPort nextPort = portsForThisNode[i];
				    int nextPortSide = nextPort.getSide();
				    if (nextPortSide==specifiedSide ) {
				      portsOnDesiredNodeSide.add((Object) nextPort);
				    }
            }
        }
            //one last thing... sort the ports by the order in which they were
            //created to prevent accordions.
            Collections.sort(portsOnDesiredNodeSide);

        return portsOnDesiredNodeSide;
}

    /**
     * Sets each port's offset along side "me" as a fraction of that side. An empty side changes
     * nothing.
     */
    private void computeSideSpacing(int me) {
			ArrayList findMyPorts = returnPortsOnSide(me);
			int numPortsSeenOnThisSide = findMyPorts.size();
            // A lone port gets 7/16 in both branches, not the 1/3 the general formula would give.
            if (numPortsSeenOnThisSide==1) {
				MapPort foundPort = (MapPort) findMyPorts.get(0);
                if ( (me == 1) || (me == -1)) {
                	foundPort.setSideOffset(7.0 / 16.0);
                }
                else {
                  foundPort.setSideOffset(7.0 / 16.0);
                }

            }
            else {
                    // The side is split into 2n+1 equal slots, and ports take the odd slots so a
                    // gap is left between them and at both ends. For n = 3, dimensionSpace = 1/7
                    // and the offsets are 1/7, 3/7 and 5/7.
                    double dimensionSpace = 1.0 / (2.0 * numPortsSeenOnThisSide + 1.0);
                    double offsetSoFar = 1.0; //to start at the next position.
                    for (int i = 0; i < numPortsSeenOnThisSide; i++) {
                        MapPort foundAtIndex = (MapPort)findMyPorts.get(i);
                        foundAtIndex.setSideOffset(dimensionSpace * offsetSoFar);
                        offsetSoFar = offsetSoFar + 2.0;
					}
            }
        } // computeSideSpacing()


    /**
     * Returns the side of n2 that faces n1, using the difference in their centres. Mostly vertical
     * offsets give 1 or -1, and mostly horizontal ones give -2 or 2.
     */
    private static int computeSide(Node n1, Node n2) {
        double width = n2.getCenterX() - n1.getCenterX();
        double height = n2.getCenterY() - n1.getCenterY();
        int side;

        // A zero width is handled apart to avoid dividing by zero. Equal centres (width and height
        // both 0) fall into this case and return -1.
        if (width == 0.0) {
            // Vertical lines
            side = (height > 0.0) ? 1 : -1;
        }
        else {
            // For example, with n1 at (0,0) and n2 at (100,30), height/width = 0.3, so the
            // horizontal case applies and width > 0 gives -2. With n2 at (10,100) the ratio is 10
            // and height > 0 gives 1.
            if (Math.abs(height / width) > 1.0) {
                // Vertically offset
                side = (height > 0.0) ? 1 : -1;
            }
            else // Horizontally offset
            {
                  side = (width > 0.0) ? -2 : 2;
              }
          }

        return side;
      } //computeSide()

  /**
   * Entry point used whenever a port, selector or line is added; it lays out the inside of this
   * node without touching link port sides.
   */
  protected void updateInternalsOnly () {
    updateSelectorsAndInternalPorts();
  } // updateInternalsOnly()

  /**
   * Internal PGs are placed first, then the layout is chosen by selector count. With two
   * selectors, updateTwoSelectors rebuilds the lines itself. With more than two, only the PGs are
   * placed.
   */
  protected void updateSelectorsAndInternalPorts() {
    updateInternalPGs();


  MapSelector[] _selectors = getSelectors();
  int _numSelectors =  (_selectors == null) ? 0 : _selectors.length;

  //now lay out filters and lines on desired sides.
  if (_numSelectors == 0) {
    updateZeroSelectors();
    updateInternalLines();

  }
  else if (_numSelectors == 1) {
    //only one filter to place, but where?
      updateOneSelector();
      updateInternalLines();
  }
  else if (_numSelectors == 2) {
      updateTwoSelectors();

  }

}

/**
 * With no selectors, a single internal port gets side 0. When a second one exists, the pair is
 * given sides 1 and 2, and the earlier setSide(0) on the first port is overwritten.
 */
protected void updateZeroSelectors() {
  //If we have an internal port, make sure we show it centered and
  //at zero degress.
  if (hasInternalPorts()) {

    MapPort internalPort1 = getFirstInternalPort();
    MapPort internalPort2 = getSecondInternalPort();

    internalPort1.setSide(0);
    if (internalPort2 != null) {
      internalPort1.setSide(1);
      internalPort2.setSide(2);
      internalPort2.updatePositionInNode();
    }
    internalPort1.updatePositionInNode();

  } //fi - hasInternalPort
}

/**
 * Places the one selector on a side code chosen from the sides its ports already occupy, adjusting
 * that choice if the node has two internal ports.
 */
protected void updateOneSelector() {

  int preferredSide;
  MapSelector[] _filters = getSelectors();
  MapSelector _oldestFilter = (_filters == null || _filters.length <= 0) ?
      null : _filters[0];

  boolean openMiddle = true;
  boolean openRight = true;
  boolean openLeft = true;
  boolean openBottom = true;
    // Assumes at least one selector; updateSelectorsAndInternalPorts calls this only when there is
    // exactly one, otherwise _oldestFilter would be null here.
    Iterator ports = _oldestFilter.getPorts().iterator();

    //find which sides of the node the selector's ports occupy.
    while (ports.hasNext()) {
        MapPort next = (MapPort) ports.next();
        // Sides 2, 1 and -2 each close one flag; every other side value, including 0 and -1,
        // closes openLeft.
        int side = next.getSide();
        if (side == 2) {
            openMiddle = false;

        }
        else if (side == 1) {
            openRight = false;

        }
        else if (side == -2) {
            openBottom = false;
        }
        else {
            openLeft = false;
        }

    }

    // Preference order is 5, then 7 if side 2 is taken, then 6 if the left is also taken, and 8
    // when those three are all taken.
    if (openMiddle) {
        preferredSide = 5;
    }
    else {
        if (openLeft) {
        preferredSide = 7;
        }
        else {
          if (openBottom) {
            preferredSide = 6;
          }
          else {
            preferredSide = 8;
          } //fi
      }

    }

  //adjust desired internal port depending on the selector's place.
  if (hasInternalPorts()) {
    MapPort internalPort1 = getFirstInternalPort();
    MapPort internalPort2 = getSecondInternalPort();

    internalPort1.setSide(0);
    if (internalPort2 != null) {

      // With two internal ports the selector code moves up by four (5 to 9, 6 to 10, 7 to 11,
      // otherwise 12), and the second internal port takes the code that pairs with the chosen one
      // (6, 5, 8 or 7).
      if (preferredSide == 5) {
	preferredSide = 9;
        internalPort2.setSide(6);
      }
      else if (preferredSide == 6) {
	preferredSide = 10;
        internalPort2.setSide(5);
		 }
      else if (preferredSide == 7) {
	preferredSide = 11;
        internalPort2.setSide(8);
		   }
      else {
		   preferredSide = 12;
		 internalPort2.setSide(7);
        }
      internalPort2.updatePositionInNode();
    }
      internalPort1.updatePositionInNode();

  } //fi - hasInternalPort

  // The selector is positioned after the internal ports, so it is placed against their updated
  // positions.
  _oldestFilter.setSide(preferredSide);
   _oldestFilter.updatePositionInNode();

} //updateOneSelector()

/**
 * Tries four fixed placements for the two selectors, and for any internal ports. Each placement is
 * scored by how often selector-to-port segments cross each other and hit obstacles, and the
 * cheapest one is kept along with any bend points that lowered its score. Every child line is then
 * rebuilt with those bends. It assumes both selectors exist.
 */
private void updateTwoSelectors() {
  //try the four placements of the two selectors and keep the one whose
  //port lines cross the fewest lines and obstacles.

    MapSelector[] _filters = getSelectors();
    int _numFilters = (_filters == null) ? 0 : _filters.length;
    MapSelector oldestSelector = (_numFilters > 0) ? _filters[0] : null;
    MapSelector secondOldestSelector = (_numFilters > 1) ? _filters[1] : null;
    MapPort internalPort1 = null;
    MapPort internalPort2 = null;


    if (hasInternalPorts()) {
        internalPort1 = getFirstInternalPort();
        internalPort2 = getSecondInternalPort();
    }


    // Rule r puts the oldest selector on yaw00SelectorSides[r] and the second on
    // yaw90SelectorSides[r]. Internal port 1 takes yaw90IntPortSides[r] and port 2 takes
    // yaw00IntPortSides[r].
    int[] yaw00SelectorSides = new int[4];
    int[] yaw90SelectorSides = new int[4];
    int[] yaw00IntPortSides = new int[4];
    int[] yaw90IntPortSides = new int[4];

    //fill the side with values we want to use.
    if (hasInternalPorts()) {

      // With internal ports, the selector tables are [13,14,15,16] and [14,13,16,15], and the
      // internal port tables are [2,1,4,3] and [1,2,3,4], so rules 0/1 and 2/3 swap the same pair
      // of codes.
      yaw90SelectorSides[0] = 14;
      yaw00SelectorSides[1] = 14;

      yaw90SelectorSides[1] = 13;
      yaw00SelectorSides[0] = 13;

      yaw90SelectorSides[3] = 15;
      yaw00SelectorSides[2] = 15;

      yaw90SelectorSides[2] = 16;
      yaw00SelectorSides[3] = 16;

      yaw90IntPortSides[0] = 1;
      yaw00IntPortSides[1] = 1;

      yaw90IntPortSides[1] = 2;
      yaw00IntPortSides[0] = 2;

      yaw00IntPortSides[3] = 3;
      yaw90IntPortSides[2] = 3;

      yaw00IntPortSides[2] = 4;
      yaw90IntPortSides[3] = 4;

    }
    else {

      // Without internal ports, the selector tables are [1,2,3,4] and [2,1,4,3], and every
      // internal port code is 0.
      yaw90SelectorSides[1] = 1;
      yaw00SelectorSides[0] = 1;

      yaw90SelectorSides[0] = 2;
      yaw00SelectorSides[1] = 2;

      yaw90SelectorSides[3] = 3;
      yaw00SelectorSides[2] = 3;

      yaw90SelectorSides[2] = 4;
      yaw00SelectorSides[3] = 4;

    for (int i = 0; i<4; i++ ) {
          yaw00IntPortSides[ i ] = yaw90IntPortSides[ i ] = 0;

      }
    }

    // The selectors' port collections are copied to arrays so both lists can be indexed in nested
    // loops and matched to their MapLines by position.
    Collection one = oldestSelector.getPorts();
    int idx = 0;
    MapPort[] filterPorts1 = new MapPort[one.size()];
      Iterator portList = one.iterator();
    while (portList.hasNext()) {
        filterPorts1[idx] = (MapPort) portList.next();
        idx++;
    }

    Collection two = secondOldestSelector.getPorts();
    idx = 0;
    MapPort[] filterPorts2 = new MapPort[two.size()];
      portList = two.iterator();
    while (portList.hasNext()) {
        filterPorts2[idx] = (MapPort) portList.next();
        idx++;
    }


     HashMap preferredBends = new HashMap();
     // 9999 is only a sentinel that any real score beats; preferredRuleNum keeps the rule with the
     // lowest total.
     int mostDesirableRuleNum = 9999;
     int preferredRuleNum =-1;
  for (int ruleNum = 0; ruleNum<4; ruleNum++ ) {
    int numIntersections = 0;
    oldestSelector.setSide(yaw00SelectorSides[ruleNum]);
    secondOldestSelector.setSide(yaw90SelectorSides[ruleNum]);
    oldestSelector.updatePositionInNode();
    secondOldestSelector.updatePositionInNode();
      // Internal ports are moved only when both exist; the obstacle lists below still include
      // whichever one is present.
      if ( (internalPort1 != null) && (internalPort2 != null)) {
          internalPort1.setSide(yaw90IntPortSides[ruleNum]);
          internalPort2.setSide(yaw00IntPortSides[ruleNum]);
          internalPort1.updatePositionInNode();
          internalPort2.updatePositionInNode();
    }
    //count how many times any vector crosses the lines. (desired, undesired,
    //they are ugly all the same.)
    java.awt.geom.Line2D portsToOlderFilterLine = null;
    java.awt.geom.Line2D portsToRecentFilterLine = null;

     // Each segment runs from a port's centre to the centre of its selector's bounds, measured
     // after this rule's placement.
     Line2D[] olderPortToOldFilterLines = new java.awt.geom.Line2D[
     filterPorts1.length];
     Line2D[] recentPortToOldFilterLines = new java.awt.geom.Line2D[
     filterPorts2.length];
     MapLine[] olderFilterPortLines = new MapLine[filterPorts1.length];
     MapLine[] recentFilterPortLines = new MapLine[filterPorts2.length];

     Rectangle2D olderSelectorRect = oldestSelector.getBounds();
     Rectangle2D recentSelectorRect = secondOldestSelector.getBounds();

      //lines that need a bend, with their bend points
      HashMap willNeedOffsetAngle = new HashMap();
        for (int i = 0; i<filterPorts1.length; i++ ) {
          // getMapLine can return null here if no line joins that selector and port; a null key is
          // still a legal HashMap key.
          olderFilterPortLines[i] = getMapLine(oldestSelector, filterPorts1[i]);
         double p1X = filterPorts1[i].getCenterX();
         double p1Y = filterPorts1[i].getCenterY();
         double p2X = olderSelectorRect.getCenterX();
         double p2Y = olderSelectorRect.getCenterY();
       olderPortToOldFilterLines[i] = new java.awt.geom.Line2D.Double(p1X, p1Y, p2X, p2Y);
     }
        for (int i = 0; i<filterPorts2.length; i++ ) {
          recentFilterPortLines[i] = getMapLine(secondOldestSelector, filterPorts2[i]);
        double p1X = filterPorts2[i].getCenterX();
         double p1Y = filterPorts2[i].getCenterY();
         double p2X = recentSelectorRect.getCenterX();
         double p2Y = recentSelectorRect.getCenterY();
        recentPortToOldFilterLines[i] = new java.awt.geom.Line2D.Double(p1X, p1Y, p2X, p2Y);
    }
    for (int i = 0; i<olderPortToOldFilterLines.length; i++ ) {
          portsToOlderFilterLine = olderPortToOldFilterLines[i];
          if (portsToOlderFilterLine==null) {
              continue;
      }
           for (int k = 0; k<recentPortToOldFilterLines.length; k++ ) {
             portsToRecentFilterLine = recentPortToOldFilterLines[k];
             if (portsToRecentFilterLine==null) {
                 continue;
            }
            // Every crossing between an older-selector segment and a newer-selector segment adds
            // 1.
            if (portsToOlderFilterLine.intersectsLine(portsToRecentFilterLine)) {
              numIntersections++;
       }
      }
              // A segment's obstacles are the other selector's bounds plus the bounds of any
              // internal ports.
              ArrayList obstacles= new ArrayList();
              obstacles.add(recentSelectorRect);
                if (internalPort1!=null) {
                    obstacles.add(internalPort1.getBounds());
                }
                if (internalPort2!=null) {
                    obstacles.add(internalPort2.getBounds());
                }

                int newNumberOfIntersections = getIntersectScore(
                    portsToOlderFilterLine, obstacles);

                // Each obstacle hit costs 10, so any hit exceeds 5 and leads to a bend being
                // tried. Rules 0 and 1 try a point 15 units above the node centre, and rules 2 and
                // 3 one 15 units left of it.
                if (newNumberOfIntersections>5) {
                  Point2D bendPoint = null;
                  if ( (ruleNum == 0) || (ruleNum == 1)) {
                    //bump up.
                    bendPoint = new Point2D.Double(this.getCenterX(),
                        this.getCenterY() - 15.0);
                  }
                  else { //if rule is 2 or 3, we will be making a left bend.
                    bendPoint = new Point2D.Double(this.getCenterX() - 15.0,
                        this.getCenterY());
                  }
                  Line2D leftPath = new java.awt.geom.Line2D.Double(
                      portsToOlderFilterLine.
                      getX1(), portsToOlderFilterLine.getY1(),
                      bendPoint.getX(), bendPoint.getY());
                  // Only the bend-to-selector half is scored; the port-to-bend half is computed
                  // and its score dropped.
                  getIntersectScore(leftPath, obstacles);
                  Line2D rightPath = new java.awt.geom.Line2D.Double(
                      bendPoint.getX(), bendPoint.getY(),
                      portsToOlderFilterLine.getX2(),
                      portsToOlderFilterLine.getY2());
                  int bentNumberOfIntersections = getIntersectScore(
                          rightPath, obstacles);
                  // A bend costs 2 extra. For example, a straight segment hitting two obstacles
                  // scores 20, while a bent half hitting one scores 10 + 2 = 12, so the bend is
                  // kept and 12 is added.
                  bentNumberOfIntersections = bentNumberOfIntersections + 2;
                  if (bentNumberOfIntersections < newNumberOfIntersections) {
                    //apply bend offset.
                    willNeedOffsetAngle.put(
                        (Object) olderFilterPortLines[i], bendPoint);
                    newNumberOfIntersections = bentNumberOfIntersections;
                  }
                }

        numIntersections = numIntersections +
            newNumberOfIntersections;

      }
        // The newer selector's segments get the same obstacle and bend scoring. Pair crossings are
        // not added again because the older-selector loop already counted them.
        for (int i =0; i<recentPortToOldFilterLines.length; i++ ) {
          portsToRecentFilterLine = recentPortToOldFilterLines[i];
          if (portsToRecentFilterLine==null) {
              continue;
          }
          ArrayList obstacles= new ArrayList();
          obstacles.add(olderSelectorRect);
            if (internalPort1!=null) {
                obstacles.add(internalPort1.getBounds());
            }
            if (internalPort2!=null) {
                obstacles.add(internalPort2.getBounds());
            }
            int newNumberOfIntersections = getIntersectScore(portsToRecentFilterLine,
                obstacles);

            if (newNumberOfIntersections > 5) {
              Point2D bendPoint = null;
              if ( (ruleNum == 0) || (ruleNum == 1)) {
                //bump up.
                bendPoint = new Point2D.Double(this.getCenterX(),
                                               this.getCenterY() - 15.0);
              }
              else { //if rule is 2 or 3, we will be making a left bend.
                bendPoint = new Point2D.Double(this.getCenterX() - 15.0,
                                               this.getCenterY());
              }
              Line2D leftPath = new java.awt.geom.Line2D.Double(portsToRecentFilterLine.
                  getX1(), portsToRecentFilterLine.getY1(),
                  bendPoint.getX(), bendPoint.getY());
              getIntersectScore(leftPath, obstacles);
              Line2D rightPath = new java.awt.geom.Line2D.Double(bendPoint.
                  getX(), bendPoint.getY(),
                  portsToRecentFilterLine.getX2(),
                  portsToRecentFilterLine.getY2());
              int bentNumberOfIntersections = getIntersectScore(rightPath, obstacles);
              bentNumberOfIntersections = bentNumberOfIntersections + 2;
              if (bentNumberOfIntersections < newNumberOfIntersections) {
                //apply bend offset.
                willNeedOffsetAngle.put( (Object) recentFilterPortLines[i],
                                        bendPoint);
                newNumberOfIntersections = bentNumberOfIntersections;
              }
            }

            numIntersections = numIntersections + newNumberOfIntersections;
          }


        // A strict less-than keeps the earlier rule on a tie. The chosen rule's bend map is
        // copied, because the next iteration builds a new willNeedOffsetAngle.
        if (numIntersections < mostDesirableRuleNum) { //min
        preferredRuleNum = ruleNum;
        mostDesirableRuleNum  = numIntersections;
                preferredBends = new HashMap();
                Iterator foundLines = willNeedOffsetAngle.keySet().iterator();
                while (foundLines.hasNext()) {
		MapLine l = (MapLine) foundLines.next();
                    Point2D bendPoint = (Point2D)willNeedOffsetAngle.get(l);
                        preferredBends.put(l, bendPoint);
                }
      }

}//yawing left/right

  // The loop left the rule 3 placement in effect, so the winning rule is applied again before
  // lines are rebuilt.
  oldestSelector.setSide(yaw00SelectorSides[preferredRuleNum]);
   secondOldestSelector.setSide(yaw90SelectorSides[preferredRuleNum]);
   oldestSelector.updatePositionInNode();
   secondOldestSelector.updatePositionInNode();
    if ( (internalPort1 != null) && (internalPort2 != null)) {
        internalPort1.setSide(yaw90IntPortSides[preferredRuleNum]);
        internalPort2.setSide(yaw00IntPortSides[preferredRuleNum]);
        internalPort1.updatePositionInNode();
        internalPort2.updatePositionInNode();
}


  //rebuild every line, adding the chosen bend point where one is needed.
  Set bendyLines = preferredBends.keySet();
  MapLine[] allLines = getLines();
  if (allLines != null) {

      for (int i = 0; i<allLines.length;i++ ) {
            MapLine nextLine = allLines[i];
            nextLine.initLocationChange();
            IMapLineEndpoint p1 = nextLine.getStartPoint();
            IMapLineEndpoint p2 = nextLine.getFinishPoint();
            // The old point count is read before any new point is appended, so removePoints knows
            // how many old points to drop. Each line ends up with two points, or three if a bend
            // was kept.
            int oldCount = nextLine.getPointCount();
              //set the start point
              nextLine.addPoint(p1.getEndpoint());
            if (bendyLines.contains(nextLine)) {
                nextLine.addPoint((Point2D)preferredBends.get(nextLine));
            }
            //add the endpoint
            nextLine.addPoint(p2.getEndpoint());
            //drop the points the line had before.
            nextLine.removePoints(oldCount);
    }

}

} //updateTwoSelectors()


	/**
	 * Positions each PG registered through addInternalPG.
	 */
	private void updateInternalPGs(){
		AbstractInternalPG[] internalPGs = getInternalPGs();
		for (int i = 0; i < internalPGs.length; i++) {
			internalPGs[i].updatePositionInNode();
		}
	}

   /**
    * Returns 10 for each rectangle the segment touches; two hits give (1 + 1) * 10 = 20, and no
    * hits give 0.
    */
   private int getIntersectScore(Line2D LinkOfInterest, Collection ObstructionsToCheck) {
			int score = 0;
            Iterator ts = ObstructionsToCheck.iterator();
            while (ts.hasNext()) {
                Rectangle2D next = (Rectangle2D) ts.next();
				if (LinkOfInterest.intersects(next)) {
					score+=LINE_INTERSECTION;
				}
              }

          return score*OBJECT_INTERSECTION;
        }

        /**
         * LINE_INTERSECTION is added once per rectangle hit, and OBJECT_INTERSECTION scales the
         * sum.
         */
        static final int LINE_INTERSECTION = 1;
        static final int PIVOT_INTERSECTION = 2;
        static final int OBJECT_INTERSECTION = 10;

      /**
       * Resets every child line to a straight two-point path between its current endpoints, so any
       * bend from updateTwoSelectors is removed.
       */
      private void updateInternalLines() {
        MapLine[] allLines = getLines();
        if (allLines != null) {
            for (int i = 0; i < allLines.length; i++) {
                MapLine nextLine = allLines[i];
                nextLine.initLocationChange();
                IMapLineEndpoint p1 = nextLine.getStartPoint();
                IMapLineEndpoint p2 = nextLine.getFinishPoint();
                int oldCount = nextLine.getPointCount();
                nextLine.addPoint(p1.getEndpoint());
                nextLine.addPoint(p2.getEndpoint());
                nextLine.removePoints(oldCount);
                // After removePoints, points 0 and 1 are the two just added, which is what this
                // prints.
                if (db.on()) {
                    db.println("updateInternalLines()");
                    db.println("\tp1= " + p1.getEndpoint().getX() + ", " + p1.getEndpoint().getY());
                    db.println("p2= " + p2.getEndpoint().getX() + ", " + p2.getEndpoint().getY());
                    db.println("lineX1= " + nextLine.getPoint(0).getX() + " " + "Y1= "
                            + nextLine.getPoint(0).getY() + ". X2= " + nextLine.getPoint(1).getX()
                            + " Y2= " + nextLine.getPoint(1).getY());
                }
            }
        }
      }

        protected void clicked() {
        super.clicked();
        }

        public String getToolTipText() {
        return super.getToolTipText();

            }

        void onInitPopupMenu(UPopupMenu menu) {
            super.onInitPopupMenu(menu);
        }

	    /**
	     * The toolkit builds the menu; the superclass version is not called.
	     */
	    protected void initPopupMenu(Object obj1, ActionOrganizer ao, UPopupMenu menu) {
        mtk.initPopupMenu(obj1, ao, menu);
	    }

        /**
         * The base drawing comes first so the detailed outline is painted on top; a null toolkit
         * skips the outline.
         */
        protected void drawMe(Graphics2D g2, MapTransformer trans) {
		super.drawMe(g2, trans);
		if(mtk != null && mtk.isDetailed()){
            drawDetailed(g2, trans);
        }
        }

	    /**
	     * Draws a white-filled, black-outlined oval (content type 1) or rectangle inside the node
	     * bounds, inset by one port size on each side. It restores the graphics colour afterwards.
	     */
	    protected void drawDetailed(Graphics2D g2, MapTransformer mapTrans) {
		Color colorSave = g2.getColor();
		Rectangle2D bound = getBounds(mapTrans);
		// Ports are assumed to be 10 by 10 unless a visible port exists, in which case the first
		// one's transformed size is used.
		double portWidth = 10;
		double portHeight = 10;
		MapPort[] tmp = getPorts();
		if (tmp != null && tmp.length > 0) {
			portWidth = tmp[0].getBounds(mapTrans).getWidth();
			portHeight = tmp[0].getBounds(mapTrans).getHeight();
		}

        MapSelector[] _selectors = getSelectors();
		// The outline is drawn only when the node has a selector or more than one internal port.
		if (((_selectors == null) ? 0 : _selectors.length)>0 || (getInternalPorts().length > 1) ) {
		int contentObjectType = getContentObjectType();
        double x = bound.getX();
        double y = bound.getY();
        double width = bound.getWidth();
        double height = bound.getHeight();

		g2.setColor(Color.white);
		if (contentObjectType == 1) {
			// For bounds 100 by 60 at (x, y) with 10 by 10 ports, the shape starts at (x+10, y+10)
			// and is 80 by 40.
			g2.fillOval((int)(x+portWidth), (int)(y+portHeight), (int)(width-portWidth*2), (int)(height-portHeight*2));
			g2.setColor(Color.black);
			g2.drawOval((int)(x+portWidth), (int)(y+portHeight), (int)(width-portWidth*2), (int)(height-portHeight*2));
		}else{
			g2.fillRect((int)(x+portWidth), (int)(y+portHeight), (int)(width-portWidth*2), (int)(height-portHeight*2));
			g2.setColor(Color.black);
			g2.drawRect((int)(x+portWidth), (int)(y+portHeight), (int)(width-portWidth*2), (int)(height-portHeight*2));
		}
		g2.setColor(colorSave);
	}
	}

	public MapPort[] getPorts(){
		return getPorts(false);
	}

	/**
	 * With false, ports flagged internal and ports belonging to an internal PG are skipped; with
	 * true, every MapPort child is returned. The result is never null.
	 */
	public MapPort[] getPorts(boolean innerPortsAlso) {

		LinkedList result = new LinkedList();
		Object[] children = getComponents();
		for (int i=0; i<children.length; i++)
			if (children[i] instanceof MapPort) {
				if( ! innerPortsAlso) {
					MapPort tmpPort = (MapPort)children[i];
					if(tmpPort.isInternalPort() || tmpPort.getInternalPG() != null)
						continue;
				}
				result.add(children[i]);
			}
					return (MapPort[]) result.toArray (new MapPort[0]);

	}

	/**
	 * Returns the MapPort children that report themselves internal, in child order; the array may
	 * be empty but is never null.
	 */
	public MapPort[] getInternalPorts() {
		LinkedList result = new LinkedList();
		Object[] children = getComponents();
		for (int i=0; i<children.length; i++)
			if (children[i] instanceof MapPort)
				if(((MapPort) children[i]).isInternalPort())
					result.add(children[i]);
					return (MapPort[]) result.toArray (new MapPort[0]);
	}

    /**
     * Every MapLine child, in child order; the layout and teardown code walks this list.
     */
    public MapLine[] getLines() {
			LinkedList result = new LinkedList();
			Object[] children = getComponents();
			for (int i=0; i<children.length; i++)
				if (children[i] instanceof MapLine)
					result.add(children[i]);

						return (MapLine[]) result.toArray (new MapLine[0]);
	}

	/**
	 * Selectors in child order; updateOneSelector and updateTwoSelectors treat index 0 as the
	 * oldest.
	 */
	public MapSelector[] getSelectors() {
			LinkedList result = new LinkedList();
			Object[] children = getComponents();
			for (int i=0; i<children.length; i++)
				if (children[i] instanceof MapSelector)
					result.add(children[i]);
						return (MapSelector[]) result.toArray (new MapSelector[0]);
		}

	public AbstractInternalPG[] getInternalPGs() {
		return (AbstractInternalPG[]) internalPGs.toArray(new AbstractInternalPG[0]);
	}

	public MapPort addPort(MapLink link, MapLinkConnector connector) {
		MapPort mp = createMapPort(this, link, connector);
		addComponent(mp, 7);
		mp.setSelectable(false);
		if(mp.isInternalPort())
		  updateInternalsOnly();
		return mp;
	}
	/**
	 * Adds an existing port object instead of creating one, with the same component value and
	 * relayout as the other overload.
	 */
	public MapPort addPort(MapPort foundInternalPort) {
		MapPort mp = foundInternalPort;
		addComponent(mp, 7);
		mp.setSelectable(false);
		if(mp.isInternalPort())
	 	   updateInternalsOnly();
		return mp;
	}
    /**
     * Every added selector relays the inside of the node, so the one- and two-selector layouts are
     * chosen again.
     */
    public final MapSelector addSelector() {
        MapSelector ms = createMapSelector(this);
        addComponent(ms, 6);
        ms.setSelectable(false);
        ms.setColor(Color.white);
        updateInternalsOnly();
        return ms;
	}

    /**
     * Kept separately because internal PGs are not found through getComponents like the other
     * parts.
     */
    private LinkedList internalPGs = new LinkedList();
	/**
	 * Returns null and stores nothing when createInternalPG yields null, which the base factory
	 * always does.
	 */
	public final AbstractInternalPG addInternalPG(Object internalPGDescription) {
            AbstractInternalPG aipg = createInternalPG(internalPGDescription);
            if(aipg != null){
                internalPGs.add(aipg);
                aipg.updatePositionInNode();
            }
            return aipg;
    }

    /**
     * Rejects a missing endpoint by returning null. Otherwise the line is selectable but not
     * movable, and the relayout gives it its points right away.
     */
    public final MapLine addMapLine(IMapLineEndpoint p1, IMapLineEndpoint p2, Object userObject) {
			if (p1==null || p2 == null) {
				if(db.on())
				db.println("not adding mapline because p1= " + p1 + " and p2= " + p2
                    + " and neither can be null");
				return null;
			}

			MapLine ml = createMapLine(this, p1, p2);
			ml.init(userObject);
			addComponent(ml, 5);
			ml.setSelectable(true);
			ml.setMovable(false);
			updateInternalsOnly(); //fill lines as they are assigned.
			return ml;
		}

      /**
       * Shared debug channel; every db.println here is guarded by db.on().
       */
      private static final SDebug db = new SDebug("DetailedMapNode");

     /**
      * Factory hooks that subclasses can override to supply their own port, selector, PG and line
      * types.
      */
     protected MapPort createMapPort(DetailedMapNode pmn, MapLink newLink, MapLinkConnector newConnector) {
            return new MapPort(pmn, newConnector);
        }

     protected MapSelector createMapSelector(DetailedMapNode pmn) {
            return new MapSelector(pmn);
        }

     protected AbstractInternalPG createInternalPG(Object internalPGDescription) {
            return null;
        }
     protected MapLine createMapLine(DetailedMapNode pmn, IMapLineEndpoint p1, IMapLineEndpoint p2) {
    	   return new MapLine(pmn, p1, p2);
        }

        /**
         * Ports, internal ones included, are destroyed first, then lines, selectors and PGs. Any
         * exception is printed and stops the remaining steps, but super.destroy still runs.
         */
        public void destroy() {
        	try {
	            MapPort[] ports = getPorts(true);
	            for (int i=0; i<ports.length; i++) {
                    if(db.on()) db.println("DMN::Destroy() port: " + ports[i]);
	                ports[i].destroy();
	            }

	            MapLine[] lines = getLines();
	            for (int i=0; i<lines.length; i++) {
                    if(db.on()) db.println("DMN::Destroy() line: " + lines[i]);
	                lines[i].destroy();
	            }

	            MapSelector[] selectors = getSelectors();
	            for (int i=0; i<selectors.length; i++) {
                    if(db.on()) db.println("DMN::Destroy() selector: " + selectors[i]);
	                selectors[i].destroy();
	            }

	            AbstractInternalPG[] internalPGs = getInternalPGs();
				for (int i=0; i<internalPGs.length; i++) {
					if(db.on()) db.println("DMN::Destroy() PG: " + internalPGs[i]);
					internalPGs[i].destroy();
				}
        	} catch (Exception ex) {
        		SDebug.printStackTrace(ex);
        	}
            super.destroy();
        }

        /**
         * Only removes the link's port when that link is the port's sole link; a port shared with
         * other links stays, and its map entry is not changed here.
         */
        protected void linkToBeRemoved(MapLink link) {
        		if(db.on()) db.println("link: " + link + " will be removed; notified " + this);
                if(link instanceof DetailedMapLink){
                    MapPort port = getPort((DetailedMapLink)link);
                    if(port != null && getLinks(port).length == 1) removePort(port);
                }
        }

        /**
         * Drops the map entry first, then removes every line that starts or ends at the port, then
         * destroys the port and removes it as a child; a null port does nothing.
         */
        public void removePort(MapPort mp) {
            if(mp == null) return;

            portToLinkMap.remove(mp);

            // Remove attached MapLines
            ArrayList lines2remove = new ArrayList();
            // Lines are gathered first and removed afterwards, so the removals do not change the
            // set being checked.
            MapLine[] mapLines = getLines();
            for (int i=0; i<mapLines.length; i++) {
                if (mp == mapLines[i].getStartPoint() || mp == mapLines[i].getFinishPoint()) {
                    lines2remove.add(mapLines[i]);
                }
            }

            for (int i=0; i<lines2remove.size(); i++)
                removeLine((MapLine)lines2remove.get(i));

          if (db.on())
            db.println("destroying port " + mp + " as part of " +
                "DMN::removePort()");
          mp.destroy();
          removeComponent(mp);
        }

        /**
         * Destroys the line before detaching it from this node.
         */
        public void removeLine(MapLine ml) {
        		if (db.on())
                        db.println("destroying line " + ml + " as part of " +
                            "DMN::removeLine()");
                ml.destroy();
                removeComponent(ml);
        }

}
