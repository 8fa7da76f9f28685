/*
 * Places the domain and composite graphics of a view graph into a three-by-three grid, with left,
 * centre and right columns and up, centre and down rows, then turns that grid into
 * hierarchical-layout constraints. GraphPos holds each slot's grid cell and the mirroring and
 * rotation applied to a graphic moved there. updatePosition maps the caller's side keys onto slots
 * in domPos, and ViewGraphMove transforms a graphic and records it in sideConstraints.
 * addConstraints then reads sideConstraints to order graphics within each column, and updateAngle
 * reads domPos to rotate domain graphics, so both depend on the earlier calls having filled that
 * shared state. Subclasses supply doAutoLayout.
 */
package sellatix.util.view.fv;

import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.graphlayout.hierarchical.IlvExtremityConstraint;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;
import ilog.views.graphlayout.hierarchical.IlvRelativePositionConstraint;
import ilog.views.graphlayout.link.longlink.IlvLongLinkLayout;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class ViewGrapherLayout extends ViewMultipleLayout implements IViewGrapherLayout {
    /**
     * Static, so every instance shares it: each constructor rebuilds it in initGraphPos and
     * dispose clears it, and the latest call wins for all layouts. Index i holds the slot for
     * standard position i, in the order CENTER, CENTER_1, RIGHT_1, RIGHT_2, RIGHT_3, CENTER_3,
     * LEFT_3, LEFT_2, LEFT_1.
     */
    public static GraphPos domStandardPos[] = null;
    /**
     * Filled by updatePosition, with the caller's side key mapped to the slot chosen for it;
     * updateAngle reads it by a domain grapher's side label value.
     */
    public HashMap<Integer , GraphPos> domPos = null;
    /**
     * The first index is the column (LEFT_POS to RIGHT_POS) and the second is the row (UP_POS to
     * DOWN_POS); ViewGraphMove fills a cell and addConstraints walks the grid.
     */
    protected IViewGraph sideConstraints[][] = new IViewGraph[3][3];
    protected IViewGraph rootGraph = null;
    
    static public final int LEFT_POS = 0;
    static public final int CENTER_POS = 1;
    static public final int RIGHT_POS = 2;
    
    /**
     * Rows reuse CENTER_POS as their middle value, so row indexes run 0, 1, 2 like the columns.
     */
    static public final int UP_POS = 0;
    static public final int DOWN_POS = 2;

    
    /**
     * Each slot carries its grid column and row plus a transform. A scalex and scaley of zero mean
     * no scaling, both at -1 mirrors the graphic and makes ViewGraphMove flip its label parts, and
     * a non-zero angle is passed to rotation. The _NODE slots, LEFT_3_NODE and THREE_WAY_CENTER
     * share cells with other slots but carry no transform.
     */
    public enum GraphPos{
        CENTER(CENTER_POS,CENTER_POS),
        CENTER_1            (CENTER_POS,UP_POS	, +1,+1	,+90),   
        CENTER_3            (CENTER_POS,DOWN_POS	, +1,+1	,-90), 
        CENTER_1_NODE       (CENTER_POS,UP_POS), //position of node for CENTER_1
        CENTER_3_NODE       (CENTER_POS,DOWN_POS), //position of node for CENTER_3
        LEFT_1              (LEFT_POS  ,UP_POS),
        LEFT_2              (LEFT_POS  ,CENTER_POS),
        LEFT_3              (LEFT_POS  ,DOWN_POS),
        LEFT_3_NODE         (LEFT_POS  ,DOWN_POS),
        RIGHT_1             (RIGHT_POS ,UP_POS  , -1,-1 ,0),
        RIGHT_2             (RIGHT_POS ,CENTER_POS  , -1,-1 ,0),
        RIGHT_3             (RIGHT_POS ,DOWN_POS    , -1,-1 ,0),
        THREE_WAY_CENTER    (CENTER_POS,CENTER_POS);
        
        public int posLR = 0;
        public int posUD = 0;
        public int scalex = 0;
        public int scaley = 0;
        public int angle = 0;
        
        GraphPos(int LR,int UD){
            posLR = LR;
            posUD = UD;
        }
        
        GraphPos(int LR,int UD,int scalex,int scaley,int angle){
            posLR = LR;
            posUD = UD;
            this.scalex = scalex;
            this.scaley = scaley;
            this.angle = angle;
        }
        
        /**
         * Inverse of the standard order built in initGraphPos: for example, RIGHT_2 gives 3, and
         * domStandardPos[3] is RIGHT_2. Each _NODE variant maps to its base slot's index, while
         * LEFT_3_NODE and THREE_WAY_CENTER are not listed and fall through to 0, the CENTER index.
         */
        public static int getIndex(GraphPos pos) {
            switch (pos) {
                case CENTER_1_NODE:
                case CENTER_1       : return 1;
                case CENTER_3_NODE:                
                case CENTER_3       : return 5;
                case CENTER         : return 0;
                case LEFT_1         : return 8;
                case LEFT_2         : return 7;
                case LEFT_3         : return 6;
                case RIGHT_1        : return 2;
                case RIGHT_2        : return 3;
                case RIGHT_3        : return 4;
            }
            return 0;
        }
    }
    
    /**
     * Copies the standard table, then, for each standard index 0 to 8 that has an entry in
     * standardToPos, stores the slot at that index under the mapped key. Example: {0→4, 2→7} puts
     * CENTER under 4 and RIGHT_1 under 7. Indexes with no entry are skipped, and existing domPos
     * entries are not removed. A constructor must have set domStandardPos first.
     */
    @Override
    public void updatePosition(HashMap<Integer, Integer> standardToPos, int dwdm_node) {
        GraphPos[] rotatedPos = new GraphPos[10];
        for(int i = 0; i < 9; i++)
            rotatedPos[i] = domStandardPos[i]; 
                
        for(int i = 0; i < 9; i++) {
            Integer sidePos = standardToPos.get(i);
            if( sidePos != null)
                domPos.put(sidePos, rotatedPos[i]);
        }        
    }
    
    
    /**
     * Configures the long-link router with grid offsets of 5 and minimum offsets of 10, and
     * enables inter-graph links and node obstacles so routes keep clear of nodes. It is paired
     * with a hierarchical node layout.
     */
    public ViewGrapherLayout(IViewGraph graph) {
        super(new IlvLongLinkLayout(), new IlvHierarchicalLayout());
        ((IlvLongLinkLayout)getLinkLayout()).setGlobalLinkStyle(2);
        ((IlvLongLinkLayout)getLinkLayout()).setHorizontalGridOffset(5);
        ((IlvLongLinkLayout)getLinkLayout()).setVerticalGridOffset(5);
        ((IlvLongLinkLayout)getLinkLayout()).setHorizontalMinOffset(10);
        ((IlvLongLinkLayout)getLinkLayout()).setVerticalMinOffset(10);
        ((IlvLongLinkLayout)getLinkLayout()).setInterGraphLinksMode(true);
        ((IlvLongLinkLayout)getLinkLayout()).setMinNodeCornerOffset(10);
        ((IlvLongLinkLayout)getLinkLayout()).setNodeObstacleEnabled(true);
        rootGraph = graph;
        // Only an AbstractView root exposes a manager, which is attached to this layout; other
        // roots skip attaching.
        if(rootGraph instanceof AbstractView)
            attach((ViewGeneralGrapher) ((AbstractView)rootGraph).getManager());
        
        initGraphPos();
    }

    /**
     * Resets the shared standard table and gives this instance an empty domPos, so any positions
     * from an earlier updatePosition are dropped.
     */
    private void initGraphPos() {
        domStandardPos = new GraphPos[9];
        int k = 0;
        domStandardPos[k++] = GraphPos.CENTER	;
        domStandardPos[k++] = GraphPos.CENTER_1	;
        domStandardPos[k++] = GraphPos.RIGHT_1	;
        domStandardPos[k++] = GraphPos.RIGHT_2	;
        domStandardPos[k++] = GraphPos.RIGHT_3	;
        domStandardPos[k++] = GraphPos.CENTER_3	;
        domStandardPos[k++] = GraphPos.LEFT_3	;
        domStandardPos[k++] = GraphPos.LEFT_2	;
        domStandardPos[k++] = GraphPos.LEFT_1	;
        
        domPos = new HashMap<Integer, GraphPos>();
    }
    
    /**
     * Uses the caller's layouts as given; unlike the other constructor, it does not configure the
     * link layout.
     */
    public ViewGrapherLayout(IViewGraph graph, IlvGraphLayout nodeLayout, IlvHierarchicalLayout hierarchicalLayout) {
        super(nodeLayout, hierarchicalLayout);
        rootGraph = graph;
        if(rootGraph instanceof AbstractView)
            attach((ViewGeneralGrapher) ((AbstractView)rootGraph).getManager());
        
        initGraphPos();
    }

    /**
     * Clears this layout's references. Because domStandardPos is static, it is cleared for every
     * instance, and a constructor must run again before updatePosition can read it.
     */
    public void dispose(){
        sideConstraints = (IViewGraph[][]) null;
        rootGraph = null; 
        domPos = null;
        domStandardPos = null;
    }

    /**
     * Applies the slot's transform to one graphic and records it in the grid. Example, RIGHT_2 on
     * a domain graphic: its label parts are flipped; there is no rotation because the angle is 0;
     * it is scaled by -1,-1, stored in sideConstraints[2][1], and its own layout is rerun. Any
     * node then gets level index 2.
     */
    public void ViewGraphMove(IViewGraph node,GraphPos pos) {
        if(node instanceof ViewDomainGrapher){
            ViewDomainGrapher domainGrapher = (ViewDomainGrapher) node;
            // Only the RIGHT slots have both scales at -1, so only they flip the labels, alarms,
            // patch panel, side name, port labels, balloons and source/destination labels and mark
            // the grapher as flipped.
            if(pos.scalex == -1 && pos.scaley == -1){
                domainGrapher.setLabelflipped(true);
                ViewManagerFlipHelper.flipLabels(node,-1,-1);
                ViewManagerFlipHelper.flipAlarms(node);
                ViewManagerFlipHelper.flipPatchPanel(node);
                ViewManagerFlipHelper.flipSideName(node);
                ViewManagerFlipHelper.flipCardPortsLabel(node,-1,-1);
                ViewManagerFlipHelper.flipBalloons((ViewGrapher) node);
                ViewManagerFlipHelper.flipSourceDestinationLabel(node);
                domainGrapher.setMustFlip(false);
            }
            
            if(pos.angle != 0) domainGrapher.safeRotate(domainGrapher.getCenter(null), pos.angle);
            if(pos.scalex != 0 && pos.scaley != 0) domainGrapher.safeScale(pos.scalex,pos.scaley);
            sideConstraints[pos.posLR][pos.posUD] = domainGrapher;
            try {
                // Reruns the domain's inner layout after the transform; a failure is printed, and
                // the graphic stays recorded in the grid.
                domainGrapher.getLayout().performLayout(true, true, false);
            } catch (IlvGraphLayoutException e) {
                e.printStackTrace();
            }        
        } else if(node instanceof ViewCompositeGraphic){
            ViewCompositeGraphic compGrapher = (ViewCompositeGraphic) node;
            if(pos.scalex != 0 && pos.scaley != 0) compGrapher.safeScale(pos.scalex,pos.scaley);
            sideConstraints[pos.posLR][pos.posUD] = compGrapher;
        }
        // Runs for every node, even one that is neither a domain nor a composite graphic, and sets
        // its hierarchical level to its column.
        getNodeLayout().setSpecNodeLevelIndex(node, pos.posLR);
    }

    public void addNodeNameConstraint(IViewGraph node,int pos) {
        IlvExtremityConstraint eConstraint = new IlvExtremityConstraint(node, 7);
        getNodeLayout().addConstraint(eConstraint);
    }

    /**
     * Within each column, adds a relative-position constraint for every pair of occupied rows,
     * passing the graphic with the higher row index first. With all three rows of a column filled,
     * that gives the pairs (1,0), (2,0) and (2,1). firstSidePos ends as the first column holding
     * any graphic, or -1 for an empty grid. A non-null node then gets an extremity constraint.
     * Call this after ViewGraphMove has filled the grid.
     */
    protected void addConstraints(ViewGeneralCompositeGraphic node) {
        int firstSidePos = -1;
        int constraintStyle = 5;
        for(int i = 0; i < 3; i++){
            for(int j = 0; j < 3; j++){
                if(sideConstraints[i][j] != null){
                    if(firstSidePos == -1)
                        firstSidePos = i;
                    for(int k = j+1; k < 3; k++){
                        if(sideConstraints[i][k] != null)
                            getNodeLayout().addConstraint(
                                new IlvRelativePositionConstraint(sideConstraints[i][k],sideConstraints[i][j],constraintStyle));
                    }
                }
            }
        }
        if(node != null){
            addNodeNameConstraint(node,firstSidePos);
        }
    }

    /** Implemented in subclasses. */
    @Override
    public abstract void doAutoLayout();

    /**
     * Lays out alarm graphics along one edge of the default domain rectangle. For a mirrored slot,
     * each alarm starts on the bottom edge with its right side at the rectangle's right; otherwise
     * it starts at the top-left corner. Each alarm after the first is shifted right from its own
     * start by the first alarm's width plus 20, so the shifts do not add up: with a first width of
     * 30 and a top-left of (0,0), alarms 1 and 2 both get x = 50.
     */
    public void moveAlarms(GraphPos pos,ArrayList<ViewAlarmGrapher> alarms){
        float x = 0;
        float y = 0;
        Rectangle2D domainRect = ViewDomainGrapher.getDefaultDomainRect2D();
        for(int k = 0; k < alarms.size(); k++){
            if(pos.scalex == -1 && pos.scaley == -1) {
                x = (float) (domainRect.getMaxX()-alarms.get(k).getGraphBound().getWidth());
                y = (float) (domainRect.getMaxY());
            } else {    
                x = (float) domainRect.getMinX();
                y = (float) domainRect.getMinY();
            }
            if(k > 0)
                x += alarms.get(0).getGraphBound().getWidth()+20;
            alarms.get(k).safeMove(x, y);
        }
    }

    /**
     * Mirrors a patch-panel graphic both horizontally and vertically; the argument must be a
     * ViewGrapher.
     */
    public void adjustPatchPanelGrapher(IViewGraph portGraph) {
        ViewGrapher patch = (ViewGrapher) portGraph;
        patch.doFlipH();
        patch.doFlipV();
    }
    
    /**
     * Rotates the root graph's direct children, so it needs the root set by the constructor and
     * not cleared by dispose.
     */
    public void doUpdateAngle(boolean isHorizontal) {
        updateAngle(rootGraph.getGraphChildren(), isHorizontal);
    }
    
    /**
     * For each domain grapher child, looks up its slot in domPos by side label value and rotates
     * by the slot's angle, negated when horizontal. CENTER_1 gives +90 or -90, and slots with
     * angle 0 are left alone. Each domain child's side label must have an entry from
     * updatePosition. The whole layout then reruns, and a failure is printed rather than thrown.
     */
    protected void updateAngle(HashMap<String, IViewGraph> graphChildren, boolean isHorizontal) {
        IViewGraph grapher;
        for(Iterator<IViewGraph> iterator = graphChildren.values().iterator(); iterator.hasNext();){
            grapher = iterator.next();
            if(grapher instanceof ViewDomainGrapher){
                ViewDomainGrapher domainGrapher = (ViewDomainGrapher) grapher;
                int angle = 0;
                if(isHorizontal)
                    angle = -domPos.get(domainGrapher.getSideLabelValue()).angle;
                else
                    angle = domPos.get(domainGrapher.getSideLabelValue()).angle;
                if(angle != 0) domainGrapher.safeRotate(domainGrapher.getCenter(null), angle);
            }            
        }
        try {
            performLayout(true, true, false);
        } catch (IlvGraphLayoutException ex) {
            ex.printStackTrace();
        }
    }

}
