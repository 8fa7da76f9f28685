/*
 * Draws an OCH trail's internal protection group as a white filled triangle inside a circuit map
 * node. Two small OCH ports sit on its corners, plus a trunk port for OCHCC circuits. init reads
 * the three internal splice link ends (trunk first, then the two OCH ends) from the circuit end
 * whose network element owns the trunk. It then attaches the group to the trunk's map port for
 * splitter-protected circuits, or otherwise to the two OTS map ports. getInternalPorts builds the
 * corner ports from those ends, and updatePositionInNode recomputes the triangle and moves the
 * corner ports onto its vertices. The port fields are shared across these steps, so init and
 * getInternalPorts must run before positioning.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.cms.ui.network.CircuitMapPort;
import sellatix.cms.ui.network.CircuitMapPortCookie;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.AbstractInternalPG;
import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapPolygon;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapTriangle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Internal protection group for OCH Trail
 */
public class OchTrailInternalPG extends AbstractInternalPG {
   private final static SDebug db = new SDebug("OchTrailInternalPG");

   /**
    * Base length of the triangle in map units; the two OCH corners sit LENGTH_HALF either side of
    * the base centre.
    */
   private final static double LENGTH = 20;
   private final static double LENGTH_HALF = LENGTH / 2;
   /**
    * Distance from the base to the apex: sqrt(20*20 + 10*10) = sqrt(500), about 22.36, minus 5
    * gives about 17.36.
    */
   private final static double HEIGHT = getTriangleHeight(LENGTH, LENGTH_HALF) - 5;
   /**
    * Gap between the OTS port's edge and the triangle base in the OCHCC layout; the OCHNC layout
    * uses no gap.
    */
   private final static double BORDER_GAP = 6;

   private static double getTriangleHeight(double length, double lengthHalf) {
      return Math.sqrt(length * length + lengthHalf * lengthHalf);
   }

   /**
    * OTS map ports of the parent node that anchor the OCHCC layout; they stay null for
    * splitter-protected circuits or when a port is not found.
    */
   private MapPort ots1;
   private MapPort ots2;
   private MapPort och1;
   private MapPort och2;
   private MapPort trunk;   // the protected OCH trunk port or its line card port
   
   /**
    * Circuit ends taken by position from the splice link list: trunkPort from index 0, p1 and p2
    * from indexes 1 and 2; the entity models below are read from these ends.
    */
   private INetCircuitEnd p1, p2, trunkPort;
   private IEntityModel trunkEM, och1EM, och2EM;
   
   /**
    * Set once in the constructor; it selects the layout, decides whether a trunk corner port is
    * created and whether setVertix moves it.
    */
   private boolean isOchcc = false;   
   private boolean isProtected; // if the trunk is protected

   public OchTrailInternalPG(DetailedMapNode anchor) {
      super(anchor);
      // Anchors that are not a CircuitMapNode keep the OCHNC behaviour.
      if (anchor instanceof CircuitMapNode) {
      	isOchcc = ((CircuitMapNode)anchor).getNetCircuit().getCircuitTypeObj().isOchccCircuitType();
      }
   }

   /**
    * @see AbstractInternalPG#getShapeObject()
    */
   protected MapPolygon getShapeObject() {
      MapTriangle tri = new MapTriangle();
      tri.setColor(Color.white);
      tri.setFillOn(true);
      return tri;
   }

   /**
    * @see AbstractInternalPG#getInternalPorts()
    */
   protected MapPort[] getInternalPorts() {
   	// The user cookie must be an OchTrailInternalPGCookie; any other type throws
   	// ClassCastException here.
   	INetCircuit ckt = ((OchTrailInternalPGCookie)getUserCookie()).getCktNode().getCircuit();

      // create the internal OCH ports and, for OCHCC, the trunk port
   	String name;
   	// The name comes from the entity model and path identifier of the end found by init, with a
   	// placeholder when no end was set.
   	if (p1 != null)
   		name = CircuitEndCellRenderer.asSlashSeparatedString(och1EM, null, null, p1.getPathIdentifier(), false);
   	else
   		name = "Unknown och";
      // Each port gets its own cookie carrying the circuit and its display name.
      CircuitMapPortCookie cookie = new CircuitMapPortCookie(ckt, name);
      this.och1 = new InternalCircuitMapPort(getParentNode());
      this.och1.init(p1, cookie);
      
      if (p2 != null)
   		name = CircuitEndCellRenderer.asSlashSeparatedString(och2EM, null, null, p2.getPathIdentifier(), false);
   	else
   		name = "Unknown och";
      cookie = new CircuitMapPortCookie(ckt, name);
      this.och2 = new InternalCircuitMapPort(getParentNode());
      this.och2.init(p2, cookie);
      
      if (trunkPort != null)
      	name = CircuitEndCellRenderer.asSlashSeparatedString(trunkEM, null, null, trunkPort.getPathIdentifier(), false);
      else
      	name = "Unknown trunk";
      // This cookie is built even when no trunk port is created below.
      cookie = new CircuitMapPortCookie(ckt, name);
      
      // A trunk corner port exists only for OCHCC circuits whose trunk is not a line card, and a
      // protected trunk gets the protected-port variant keyed by the trunk's entity index. An
      // OCHNC circuit, or an OCHCC trunk on a line card, yields just the two OCH ports.
      if (isOchcc && !OchTrailHelper.isLineCard(trunkEM)) {
         if (isProtected) {
            this.trunk = new OchccProtectedCircuitMapPort.InternalCircuitMapPort(this, getParentNode(), trunkEM.getEntityIndex());
         }
         else {
            this.trunk = new InternalCircuitMapPort(getParentNode());
         }
         this.trunk.init(trunkPort, cookie);
         return new MapPort[] { och1, och2, trunk };
      }
      else
      	return new MapPort[] { och1, och2 };
   }

   /**
    * Side 1 is a default until updatePositionInNode takes the side from the anchoring ports.
    */
   protected void graphicallyInit() {
      // the position in the node is unknown 
      side = 1;
   }

   /**
    * @see AbstractInternalPG#updatePositionInNode()
    */
   public void updatePositionInNode() {
   	if (isOchcc) {
   		updatePositionInNodeForOchcc();
   	}
   	else {
   		updatePositionInNodeForOchnc();
   	} 
   }

   /**
    * Places the triangle beside ots1's bounds, its base centred between the two OTS centres and
    * its apex pointing away; nothing moves unless init found both OTS ports.
    */
   private void updatePositionInNodeForOchcc() {
      if ((ots1 == null) || (ots2 == null)) {
         return;
      }
      int side1 = ots1.getSide();
      int side2 = ots2.getSide();
      // The OTS ports are expected on one side; if they differ, the first port's side is used.
      if (side1 != side2) {
         db.warning("Side1 and side2 differs: " + side1 + " != " + side2 + "\nSide1 will be used.");
      }
      // Must run before the switch, which reads the side field set here.
      updateSide(side1);
      if (trunk != null) {
      	trunk.setSide(side);
      }
      
      if (db.on()) {
         db.println(new StringBuilder().append("UpdatePositionInNode:\n").append(
               "OTS1: side ").append(side1).append("\n").append(
               "OTS2: side ").append(side2).append("\n").append(
               "PG: side ").append(side).toString());
      }
      double cx = 0;
      double cy = 0;
      Rectangle2D r = ots1.getBounds();
      double x1 = ots1.getCenterX();
      double x_left = r.getX();
      double x_right = r.getMaxX();
      double y1 = ots1.getCenterY();
      double y_top = r.getY();
      double y_bottom = r.getMaxY();
      double x2 = ots2.getCenterX();
      double y2 = ots2.getCenterY();
      Point2D.Double v1 = null;
      Point2D.Double v2 = null;
      Point2D.Double v3 = null;
      // Only sides -2, -1, 1 and 2 are handled: by the coordinates, -2 places the triangle right
      // of ots1, -1 above, 1 below and 2 to the left. Any other value leaves the vertices null.
      switch (side) {
         case -2:
            cx = x_right + BORDER_GAP;
            cy = avg(y1, y2);
            // v1, and so och1, goes on the end nearer ots1 and v2 on the end nearer ots2, so each
            // OCH port faces its OTS port.
            if (y1 < y2) {
               v1 = setVertix(1, cx, cy - LENGTH_HALF);            
               v2 = setVertix(2, cx, cy +LENGTH_HALF);
            }
            else {
               v1 = setVertix(1, cx, cy + LENGTH_HALF);            
               v2 = setVertix(2, cx, cy -LENGTH_HALF);
            }
            v3 = setVertix(3, cx + HEIGHT, cy);
            break;
         case -1:
            cx = avg(x1, x2);
            cy = y_top - BORDER_GAP;
            if (x1 < x2) {
               v1 = setVertix(1, cx - LENGTH_HALF, cy);            
               v2 = setVertix(2, cx + LENGTH_HALF, cy);
            }
            else {
               v1 = setVertix(1, cx + LENGTH_HALF, cy);            
               v2 = setVertix(2, cx - LENGTH_HALF, cy);
            }
            v3 = setVertix(3, cx, cy - HEIGHT);
            break;
         // Example: ots1 bounds spanning y 100 to 120 and centres x1 = 50, x2 = 90 give cx = 70,
         // cy = 126, v1 = (60, 126), v2 = (80, 126) and apex v3 = (70, about 143.36).
         case 1:
            cx = avg(x1, x2);
            cy = y_bottom + BORDER_GAP;
            if (x1 < x2) {
               v1 = setVertix(1, cx - LENGTH_HALF, cy); 
               v2 = setVertix(2, cx + LENGTH_HALF, cy);
            }
            else {
               v1 = setVertix(1, cx + LENGTH_HALF, cy);
               v2 = setVertix(2, cx - LENGTH_HALF, cy);
            }
            v3 = setVertix(3, cx, cy + HEIGHT);
            break;
         case 2:
            cx = x_left - BORDER_GAP;
            cy = avg(y1, y2);
            if (y1 < y2) {
               v1 = setVertix(1, cx, cy - LENGTH_HALF);            
               v2 = setVertix(2, cx, cy + LENGTH_HALF);
            }
            else {
               v1 = setVertix(1, cx, cy + LENGTH_HALF);            
               v2 = setVertix(2, cx, cy - LENGTH_HALF);
            }
            v3 = setVertix(3, cx - HEIGHT, cy);
            break;
      }
      // A null vertex here means the side was not handled, so the shape is left unchanged.
      if ((v1 == null) || (v2 == null) || (v3 == null)) {
         return;
      }         
      // The corner ports have already been moved by setVertix whether or not the shape object
      // exists.
      if (shapeObject != null) {
         ((MapTriangle)shapeObject).setVertices(new Point2D[] { v1, v2, v3 });
      }
      if (db.on()) {
         db.println(new StringBuilder().append("UpdatePositionInNode:\n").append(
               "OTS1: (").append(x1).append(", ").append(y1).append(")\n").append(
               "OTS2: (").append(x2).append(", ").append(y2).append(")\n").append(
               "PG: (").append(cx).append(", ").append(cy).append(")\n").append(
               "V1: (").append(v1.getX()).append(", ").append(v1.getY()).append(")\n").append(
               "V2: (").append(v2.getX()).append(", ").append(v2.getY()).append(")\n").append(
               "V3: (").append(v3.getX()).append(", ").append(v3.getY()).append(")\n").toString());            
      }
   }
   
   /**
    * Puts the apex on the trunk port's edge and the base HEIGHT further out, with the OCH corners
    * at the base ends; there is no gap and the trunk itself is not moved.
    */
   private void updatePositionInNodeForOchnc() {
   	// For OCHNC, trunk is set only by init's splitter-protected branch when its map port is found.
   	if (trunk == null) {
   		// OCHNC protected circuit is supported only
   		return;
   	}

      // The group takes the trunk port's side; no side is written back to the trunk here.
      int sideObj = trunk.getSide();
      updateSide(sideObj);

      if (db.on()) {
         db.println(new StringBuilder().append("UpdatePositionInNode:\n").append(
               "Trunk: side ").append(sideObj).append("\n").append(
               "PG: side ").append(side).toString());
      }
      
      double cx = 0;
      double cy = 0;
      Rectangle2D r = trunk.getBounds();
      double x = trunk.getCenterX();
      double x_left = r.getX();
      double x_right = r.getMaxX();
      double y = trunk.getCenterY();
      double y_top = r.getY();
      double y_bottom = r.getMaxY();
      Point2D.Double v1 = null;
      Point2D.Double v2 = null;
      Point2D.Double v3 = null;
      switch (side) {
         case -2:
            cx = x_right;
            cy = y;
            v1 = setVertix(1, cx + HEIGHT, cy - LENGTH_HALF);
            v2 = setVertix(2, cx + HEIGHT, cy + LENGTH_HALF);
            v3 = setVertix(3, cx, cy);
            break;
         case -1:
            cx = x;
            cy = y_top;
            v1 = setVertix(1, cx - LENGTH_HALF, cy - HEIGHT);
            v2 = setVertix(2, cx + LENGTH_HALF, cy - HEIGHT);
            v3 = setVertix(3, cx, cy);
            break;
         // Example: a trunk centred at x = 40 with bottom edge y = 80 gives apex (40, 80) and base
         // corners (30, about 97.36) and (50, about 97.36).
         case 1:
            cx = x;
            cy = y_bottom;
            v1 = setVertix(1, cx - LENGTH_HALF, cy + HEIGHT);
            v2 = setVertix(2, cx + LENGTH_HALF, cy + HEIGHT);
            v3 = setVertix(3, cx, cy);
            break;
         case 2:
            cx = x_left;
            cy = y;
            v1 = setVertix(1, cx - HEIGHT, cy - LENGTH_HALF);
            v2 = setVertix(2, cx - HEIGHT, cy + LENGTH_HALF);
            v3 = setVertix(3, cx, cy);
            break;
      }
      if ((v1 == null) || (v2 == null) || (v3 == null)) {
         return;
      }
      if (shapeObject != null) {
         ((MapTriangle)shapeObject).setVertices(new Point2D[] { v1, v2, v3 });
      }
      if (db.on()) {
         db.println(new StringBuilder().append("UpdatePositionInNode:\n").append(
               "Trunk: (").append(x).append(", ").append(y).append(")\n").append(
               "PG: (").append(cx).append(", ").append(cy).append(")\n").append(
               "V1: (").append(v1.getX()).append(", ").append(v1.getY()).append(")\n").append(
               "V2: (").append(v2.getX()).append(", ").append(v2.getY()).append(")\n").append(
               "V3: (").append(v3.getX()).append(", ").append(v3.getY()).append(")\n").toString());            
      }      
   }
   
   private final static double avg(double d1, double d2) {
      return (d1 + d2) / 2;
   }

   /**
    * Builds a vertex and moves the matching corner port onto it: 1 moves och1, 2 moves och2, 3
    * moves the trunk only for OCHCC. och1 and och2 must already exist, and any other index logs a
    * warning and returns null.
    */
   private Point2D.Double setVertix(int index, double x, double y) {
      Point2D.Double p = new Point2D.Double();
      switch (index) {
         case 1: p.setLocation(x, y); och1.setCenter(x, y); break;
         case 2: p.setLocation(x, y); och2.setCenter(x, y); break;
         case 3: p.setLocation(x, y);
         if (isOchcc) {
            if (trunk != null) {
               trunk.setCenter(x, y);
            }
         }
         break;
         default: p = null; db.warning("Called setVertix with invalid index " + index); break;
      }
      return p;
   }

   /**
    * Copies the resulting side field to both OCH ports, skipping ports not yet created; the caller
    * handles the trunk.
    */
   private void updateSide(int s) {
      // the OCH ports take the side of the PG
      setSide(s);
      if (och1 != null) {
         och1.setSide(side);
      }
      if (och2 != null) {
         och2.setSide(side);
      }
   }
   
   /**
    * @param key  A key referencing the internal PG object
    * @param cookie must be <var>OchTrailInternalPGCookie</var>
    */
   public void init(Object key, Object cookie) throws Exception {
      super.init(key, cookie);
      
      OchTrailInternalPGCookie icookie = (OchTrailInternalPGCookie)cookie;
      List splicePorts = null;
      IEntityModel ots1EM = null, ots2EM = null;

      // The node's network element picks which list is read first: the source's splice link ends
      // when it matches the circuit source, else the destination's.
      OchncCircuit ckt = icookie.getOchncCircuit();
      INetCircuitNode node = icookie.getCktNode();
      if (ckt.getSrcNetElement().equals(node.getNetElement())) {
         splicePorts = ckt.getSrcInternalSpliceLinkEnds();
      }
      else {
         splicePorts = ckt.getDstInternalSpliceLinkEnds();
      }
      // Exactly three ends are required, read by position; any other count throws below.
      if (splicePorts.size() == 3) {
         int i = 0;
         this.trunkPort = (INetCircuitEnd)splicePorts.get(i++);
         this.trunkEM = trunkPort.getEntityModel();
         isProtected = OchTrailHelper.isProtected(trunkEM);
         this.p1 = (INetCircuitEnd)splicePorts.get(i++);
         this.och1EM = p1.getEntityModel();
         this.p2 = (INetCircuitEnd)splicePorts.get(i++);
         this.och2EM = p2.getEntityModel();
         
         // If the trunk in this list belongs to another network element, the other end's list is
         // read instead, under the same three-end rule and order.
         if (!trunkPort.getNetElement().equals(node.getNetElement())) {
            // Sink end
            List sinkSplicePorts;
            if (ckt.getSrcNetElement().equals(node.getNetElement())) {
               sinkSplicePorts = ckt.getDstInternalSpliceLinkEnds();
            }
            else {
               sinkSplicePorts = ckt.getSrcInternalSpliceLinkEnds();
            }
            if (sinkSplicePorts.size() != 3) {
               throw new Exception(new StringBuilder().append(
                  "An OCH trail internal protection group with ").append(
                  sinkSplicePorts.size()).append(" OCHNC circuit ports cannot be created.\n").append(
                  "Exactly three ports are required.").toString());
            }

            i = 0;
            this.trunkPort = (INetCircuitEnd)sinkSplicePorts.get(i++);
            this.trunkEM = trunkPort.getEntityModel();
            isProtected = OchTrailHelper.isProtected(trunkEM);
            this.p1 = (INetCircuitEnd)sinkSplicePorts.get(i++);
            this.och1EM = p1.getEntityModel();
            this.p2 = (INetCircuitEnd)sinkSplicePorts.get(i++);
            this.och2EM = p2.getEntityModel();
         }   
         if (db.on()) {
         	db.println("Found EM Ports: OCH1 = " + och1EM + ", OCH2 = " + och2EM + ", Trunk = " + trunkEM);
         }
         // Cleared so that no OTS ports from an earlier init remain.
         this.ots1 = this.ots2 = null;
         // Splitter-protected circuits anchor on the trunk's map port; setPorts is skipped when
         // that port is not found.
         if (ckt.isSplitterProtectedCircuit()) {
         	this.trunk = getMapPortFromEM(trunkEM);
         	if (trunk != null)
         		setPorts(new MapPort[] { trunk });
         }
         else {
	         // ots1 comes from connection path end 2 and ots2 from end 1, each looked up only when
	         // the matching OCH end has an entity model; the node must be a NetCircuitNode for the
	         // cast.
	         if (och1EM != null) {         
   	         INetCircuitNode ncNode = node;
      	      ots1EM = ((NetCircuitNode)ncNode).getConnectionPathEnd(2).getEntityModel();
         	   ots1 = getMapPortFromEM(ots1EM);
         	}
         	
         	if (och2EM != null) {         
         		INetCircuitNode ncNode = node;
         	   ots2EM = ((NetCircuitNode)ncNode).getConnectionPathEnd(1).getEntityModel();
         	   ots2 = getMapPortFromEM(ots2EM);
         	}
         	if (db.on()) {
         		db.println("Found OTS EMs: OTS1 = " + ots1EM + ", OTS22 = " + ots2EM);
         		db.println("Found OTS MapPorts: ots1 = " + ots1 + ", OTS2 = " + ots2);
         	}
         	// Anchor ports are set only when both OTS ports were found.
         	if ((ots1 != null) && (ots2 != null)) {
         		setPorts(new MapPort[] { ots1, ots2 });
         	}
	      }
      }
      else {
         throw new Exception(new StringBuilder().append(
            "An OCH trail internal protection group with ").append(
            splicePorts.size()).append(" OCHNC circuit ports cannot be created.\n").append(
            "Exactly three ports are required.").toString());
      }
   }

	/**
	 * Returns the first parent port whose entity index, as reported by the parent CircuitMapNode,
	 * equals the model's, or null when none matches; em must not be null.
	 */
	private MapPort getMapPortFromEM(IEntityModel em) {
		int idx = em.getEntityIndex();
   	MapPort[] mapPorts = parentNode.getPorts();
   	if (db.on()) db.println("getMapPortFromEM() seeking from " + mapPorts.length + " ports");
   	for (int i = 0; i < mapPorts.length; i++) {
   		MapPort mapPort = mapPorts[i];
   		if (db.on()) db.println("getMapPortFromEM() checking with " + mapPort);
   		int entityIndex = ((CircuitMapNode)parentNode).getEntityIndex(mapPort);
   		if (entityIndex == idx) return mapPort;
   	}
      return null;
	}

	/**
	 * Carries the circuit node into init; the constructor casts its circuit to OchncCircuit, so
	 * another circuit type throws ClassCastException there.
	 */
	static class OchTrailInternalPGCookie {
	   private INetCircuitNode cktNode;
	   private OchncCircuit ochncCircuit;
	   
	   public OchTrailInternalPGCookie(INetCircuitNode ckt_node) {
	      cktNode = ckt_node;
	      ochncCircuit = (OchncCircuit)ckt_node.getCircuit();
	   }
	   
	   public INetCircuitNode getCktNode() {
	      return cktNode;
	   }
	   public OchncCircuit getOchncCircuit() {
	      return ochncCircuit;
	   }
	}
	
   /**
    * Corner port for OCH ends and unprotected trunks; as an inner class it registers the enclosing
    * group as its internal PG, and it is sized 8 by 8 after the base graphical setup.
    */
   public class InternalCircuitMapPort extends CircuitMapPort {
      private final static double PORTWIDTH = 8;
      private final static double PORTHEIGHT = 8;
      
      public InternalCircuitMapPort(DetailedMapNode anchor) {
         super(anchor, null);
         setInternalPG(OchTrailInternalPG.this);
      }
      
      public void graphicallyInitPort() {
         //Port stuff
         super.graphicallyInitPort();
         
         //Shape stuff
         setSize(PORTWIDTH, PORTHEIGHT);
      }
   }   
}
