package com.cisco.fv.grapher.util;

import com.cisco.ctc.util.map.AbstractLink;
import com.cisco.ctc.util.map.AbstractNode;
import com.cisco.ctc.util.map.AbstractView;
import com.cisco.ctc.util.map.Link;
import com.cisco.ctc.util.map.LinkBundle;
import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapImage;
import com.cisco.ctc.util.map.MapImageIcon;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.Node;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvRectangle;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * 
 * 	The class which all functional graphs extends
 */
abstract public class AbstractFvGraph extends IlvGrapher {
    // layers defined for inserting objects
    static final int LAYER_BACKGROUND	= 0; // background image
    /**
     * Layer indices run from back to front, so higher numbers draw over lower ones. For example,
     * ports (7) draw above links (1).
     */
    static final int LAYER_LINK		    = 1;
    static final int LAYER_ICON		    = 2;
    static final int LAYER_NODE		    = 3;
    static final int LAYER_LABEL		= 4;
    static final int LAYER_LINE		    = 5;
    static final int LAYER_SELECTOR		= 6;
    static final int LAYER_PORT		    = 7;
    static final int LAYER_OTHERS		= 8;

    // member variables	
    protected FvMapToolkit mtk;	
    private Object owner = null;	

    // map domain border
    private IlvRectangle borderRect = null;

    public AbstractFvGraph(FvMapToolkit mtk) {
        this(mtk, mtk);
    }

    public AbstractFvGraph(FvMapToolkit mtk, Object owner) {
        this.mtk = mtk;
        this.owner = owner;

        // graph border
        enableBorder(true); // create border graphic
    }

    /**
     * Adds a graphic object to the layer matching its type
     * @param aComponent graphic object
     */
    public void add(Object aComponent) {
        // Dispatch order matters: a type that matches an earlier check never reaches a later one,
        // and anything unmatched is ignored without an error.
        try {
            if (aComponent instanceof AbstractNode)
                addNode((AbstractNode)aComponent);
            else if (aComponent instanceof AbstractLink) {
                addLink((AbstractLink)aComponent);
            } else if (aComponent instanceof LinkBundle)
                addLinkBundle((LinkBundle)aComponent);
            else if (aComponent instanceof MapImage)
                addIcon((MapImage)aComponent);
            else if (aComponent instanceof IlvGraphic)
                addOthers((IlvGraphic)aComponent);
            // no other types are allowed, no exception
        }catch (Exception ex) {
            // a failing add should have no effect to the whole app
            return;
        }
    }

    private void addNode(AbstractNode aNode) {
        // Once the node is in the grapher, the owning domain is told about it, but only when the
        // graph belongs to a domain.
        super.addNode(aNode, LAYER_NODE, true);

        // notify the domain if this is a domain map
        if (aNode instanceof MapNode && isDomainGraph())
            ((MapDomain)owner).nodeAdded((MapNode)aNode);

    }

    private void addLinkBundle(LinkBundle aLinkBundle) {
        super.addLink(aLinkBundle, LAYER_LINK, true);
    }

    private void addLink(AbstractLink aLink) {
        super.addLink(aLink, LAYER_LINK, true);
    }

    /**
     * MapImageIcon goes on the icon layer and any other MapImage goes on the background layer. In
     * both cases the image is made unselectable.
     */
    private void addIcon(MapImage aIcon) {
        // background?
        if (aIcon instanceof MapImageIcon)
            super.addObject(aIcon, LAYER_ICON, true);
        else
            super.addObject(aIcon, LAYER_BACKGROUND, true);

        // icon cannot be selected or moved
        aIcon.setSelectable(false);
    }

    private void addOthers(IlvGraphic aObj) {
        super.addObject(aObj, LAYER_OTHERS, true);
    }


    /**
     * Returns the first attached view, or null when no view is attached.
     */
    AbstractView getView() {
        Enumeration viewEnum = super.getViews();
        if (viewEnum.hasMoreElements())
            return (AbstractView)viewEnum.nextElement();
        else
            return null;
    }

    public Object getOwner() {
        return owner;
    }

    /**
     * @return Returns true if the graph belongs to a domain
     */
    boolean isDomainGraph() {
        return (getOwner() instanceof MapDomain);
    }

    /**
     * @param aComponent graphic object
     * NB: Need to override this method to keep domain information updated
     */
    public void remove(IlvGraphic aComponent) {
        // A null component is ignored. The domain is notified only after the object has actually
        // been removed.
        if (aComponent == null) {
            return;
        }

        super.removeObject(aComponent, true);

        if (aComponent instanceof MapNode && isDomainGraph()) {
            MapNode node = (MapNode)aComponent;
            ((MapDomain)owner).nodeRemoved(node);
        }
    }

    public void setBackgroundImage(String imageURL) {
    }

    public void removeBackgroundImage() {
    }

    /**
     * Get all the selected components
     */
    Object[] getSelectedComponents() {
        // must clone the list rather than return 'the' vector
        ArrayList clone = new ArrayList();

        // Copies are taken while holding the graph's monitor, so callers get a snapshot they can
        // change freely.
        synchronized(this) {
            IlvGraphicEnumeration selectedEnum = super.getSelectedObjects();
            while (selectedEnum.hasMoreElements())
                clone.add(selectedEnum.nextElement());
        }
        return clone.toArray(new Object[0]);
    }

    /**
     * Get the number of selected components.
     */
    int getSelectedComponentsCount() {
        // Each count call builds a full copy of the list just to read its length.
        return getSelectedComponents().length;
    }

    /**
     * Deselect all components without selection notification
     */
    void deSelectAll() {
        // Passing false suppresses the selection notifications.
        super.deSelectAll(false);
    }

    // return a cloned list to avoid client's modification
    Object[] getComponents() {

        // must clone the list rather than return 'the' vector
        ArrayList clone = new ArrayList();

        synchronized(this) {
            IlvGraphicEnumeration objectEnum = getObjects();
            while (objectEnum.hasMoreElements())
                clone.add(objectEnum.nextElement());
        }
        return clone.toArray(new Object[0]);
    }

    /*
    * Get the number of components.
    */
    int getComponentsCount() {
        return getComponents().length;
    }

    /**
     * Testing any node based objects intersection
     */
    boolean isObjectsIntersected(Object a, Object b) {
        if (a instanceof AbstractNode && b instanceof AbstractNode) {
            AbstractNode ma = (AbstractNode)a;
            AbstractNode mb = (AbstractNode)b;
            return ((Rectangle2D.Float)ma.boundingBox()).intersects(mb.boundingBox());
        } else
            return false;
    }


    public boolean isSelected(IlvGraphic aComponent) {
        return super.isSelected(aComponent);
    }

    public final void setSelected(IlvGraphic aComponent, boolean selected, boolean redraw) {

        // The grapher's selection state and the component's own selected flag are kept in step.
        super.setSelected(aComponent, selected, redraw);

        if (aComponent instanceof Node)
            ((Node)aComponent).setSelected(selected);
        else if (aComponent instanceof Link)
            ((Link)aComponent).setSelected(selected);
        else if (aComponent instanceof LinkBundle)
            ((LinkBundle)aComponent).setSelected(selected);
    }


    /**
     * @param aNode - the reference node
     * @return The list of links connected to aNode
     */
    Object[] getConnectedLinks(AbstractNode aNode) {
        // must clone the list rather than return 'the' vector
        ArrayList clone = new ArrayList();

        synchronized(this) {
            IlvGraphicEnumeration linkEnum = super.getLinks(aNode);
            while (linkEnum.hasMoreElements())
                clone.add(linkEnum.nextElement());
        }
        return clone.toArray(new Object[0]);
    }

    public boolean contains(Object aComponent) {
        Object[] allComponents = getComponents();

        int count = allComponents.length;
        for (int i = 0; i < count; i++) {
            // Matches by identity, not by equals.
            if (allComponents[i] == aComponent) {
                return true;
            }
        }

        return false;
    }

    // map domain border
    void enableBorder(boolean aFlag) {
        // The border rectangle is created once and then reused. Enabling it again adds the same
        // object again, and it is always kept unselectable.
        if (aFlag) {
            if (borderRect == null) {
                // view border - layout related
                IlvRect border = new IlvRect(0.0f, 0.0f, 3200.0f, 2400.0f);
                borderRect = new IlvRectangle(border, true, false);
            }

            super.addObject(borderRect, LAYER_BACKGROUND, true);
            setSelectable(borderRect, false);
        } else
            remove(borderRect);
    }

    public void reDraw() {
        super.reDraw();
    }

    public void cleanUp() {
    }


}
