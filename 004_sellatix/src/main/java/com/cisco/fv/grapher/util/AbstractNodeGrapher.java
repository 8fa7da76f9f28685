/*
 * Wraps one map node as a collapsed, visible sub-grapher whose collapsed graphic is the node
 * itself, and places it through the toolkit. init() stores a user object and positions the grapher
 * unless toolkit property 101 is already set. setCoordinates() clips the point to the world, moves
 * edge points to the canvas center, sets the center through MapObjectAdapter and reports property
 * 101 as changed.
 */
package com.cisco.fv.grapher.util;

import com.cisco.ctc.util.map.AbstractGraph;
import com.cisco.ctc.util.map.MapObjectAdapter;
import com.cisco.ctc.util.map.Node;

import ilog.views.IlvGrapher;

public class AbstractNodeGrapher extends IlvGrapher {

    protected Node node;
    private FvMapToolkit mtk;
    // node center coordinates
    private double centerX;
    private double centerY;

    private Object userObject;

    public AbstractNodeGrapher(Node aNode, FvMapToolkit mtk) {
        this.mtk = mtk;
        node = aNode;
        setCollapsedGraphic(aNode);
        setCollapsed(true);
        setVisible(true);
    }

    /**
     * Set user object, coordinates.
     */
    public void init(Object anObject, double x, double y, Object no_used) {
        userObject = anObject;

        // The value of property 112 is read here but nothing in this method depends on it.
        boolean geoView = mtk.getMapProperty(this, 112);
        if (!mtk.getMapProperty(this, 101))
            setCoordinates(x, y, false);
    }

    void setCoordinates(double x, double y, boolean check) {
        // Clipping comes first, so a point outside the world lands on an edge and is then moved to
        // the center when check is false.
        centerX = mtk.clipWorldX(x);
        centerY = mtk.clipWorldY(y);

        // coordinates on the canvas edge fall back to the canvas center
        if (!check && (centerX == 0.0 || centerX == mtk.getCanvasWidth()
                || centerY == 0.0 || centerY == mtk.getCanvasHeight())) {
            centerX = mtk.getCanvasCenterX();
            centerY = mtk.getCanvasCenterY();
        }

        setCenter(centerX, centerY);
        mtk.mapPropertyChanged(this, 101, null, null);
    }

    public void setCenter(double x, double y) {
        MapObjectAdapter.setCenter(getGraph(), this, x, y);
    }

    public AbstractGraph getGraph() {
        return (AbstractGraph)super.getGraphicBag();
    }

}
