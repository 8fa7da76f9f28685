/*
 * Groups the links drawn between two graph nodes into one bundle and manages which links belong to
 * it, which one is selected, and how their balloons and icons are placed. Links join through
 * addLink, and the first FunctNetMapLink added becomes the span-info link. The mouse handlers find
 * the sublink under the pointer through the toolkit's transformer and pass the event on to that
 * Link. The first boundingBox call registers the bundle as a content listener on its graph, and
 * the bundle's removal from the manager unregisters it.
 */
package com.cisco.fv.grapher.util;

import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.AbstractGraph;
import com.cisco.ctc.util.map.Link;
import com.cisco.ctc.util.map.LinkBundle;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.linkbundle.LinkBundleSelectionChangedEvent;
import com.cisco.ctc.util.map.linkbundle.LinkBundleSelectionChangedListener;
import com.cisco.fv.grapher.FunctNetMapLink;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ObjectBBoxChangedEvent;
import ilog.views.event.ObjectRemovedEvent;
import ilog.views.linkconnector.IlvClippingLinkConnector;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class FunctLinkBundle extends LinkBundle implements LinkBundleSelectionChangedListener, ManagerContentChangedListener 
{
    private AbstractGraph src;
    private AbstractGraph dst;
    private String bundleKey;
    /**
     * True while this bundle is registered as a content listener on its graph; addObserver sets it
     * and the removal event clears it.
     */
    private boolean registered = false;
    private boolean spanLossBalloonAdded = false;
    /**
     * The first FunctNetMapLink added. placeIcons keeps treating it differently from the other
     * links when it places balloons.
     */
    private FunctNetMapLink spanInfoLink;

    public FunctLinkBundle(MapToolkit mtk, AbstractGraph src, AbstractGraph dst , String bundleKey) {
        super(src, dst, false);
        this.mtk = mtk;
        this.src = src;
        this.dst = dst;
        this.bundleKey = bundleKey;
        if (!mtk.isDetailed()){
            IlvClippingLinkConnector srcCon = new IlvClippingLinkConnector(src);
            IlvClippingLinkConnector dstCon = new IlvClippingLinkConnector(dst);
        }
        // Registers the bundle with its own base class so that base-class selection events reach
        // selectionChanged below.
        super.addLinkBundleSelectionChangedListener(this);
        super.setOffset(mtk.getLinkOffset());
    }

    /**
     * Membership is tested by identity (==), not equals, and a null sublink array counts as empty.
     */
    public boolean contains(IlvLinkImage link){
        IlvLinkImage[] sublinks = super.getSublinks();
        if (sublinks != null){
            for (int i = 0; i < sublinks.length; i++) {
                if (sublinks[i] == link) return true;
            }
        }
        return false;
    }

    public void addLink(Link link) {
        // Because contains compares identities, adding the same instance twice is ignored.
        if (!contains(link)){
            if (link instanceof FunctNetMapLink) {
                ((FunctNetMapLink) link).setLinkBundle(this);
                ((FunctNetMapLink) link).placeBalloons(spanLossBalloonAdded);
                if (!spanLossBalloonAdded) {
                    spanInfoLink = (FunctNetMapLink) link;
                    spanLossBalloonAdded = true;
                }
            }
            link.placeIcons();
            reDraw();
            super.addSublink(link);
        }
    }

    public void removeLink(Link link){
        if (contains(link)){
            // The bounding box is taken before removal so that the area the removed link covered
            // is repainted.
            IlvRect bbox = boundingBox(mtk.getTransformer());
            super.removeSublink(link);
            mtk.reDraw(bbox);
        }
    }

    /**
     *
     * @return the Links in this LinkBundle
     */
    public Link[] getLinks(){
        // Sublinks that are not Link instances are skipped; with no sublinks the result is an
        // empty array, not null.
        ArrayList linkList = new ArrayList();
        IlvLinkImage[] sublinks = super.getSublinks();
        if (sublinks != null){
            for (int i = 0; i < sublinks.length; i++) {
                if (sublinks[i] instanceof Link) linkList.add(sublinks[i]);
            }
        }
        return (Link[]) linkList.toArray(new Link[0]);
    }

    String getBundleKey(){
        return bundleKey;
    }

    void onInitPopupMenu(UPopupMenu menu, MouseEvent evt) {
        // Converts the mouse position through the toolkit transformer to find the sublink; a miss
        // or a non-Link result does nothing.
        IlvLinkImage li = super.getSublink(new IlvPoint(evt.getX(), evt.getY()), mtk.getTransformer());
        if (li instanceof Link){
            ((Link) li).onInitPopupMenu(menu);
        }
    }

    void clicked(MouseEvent e) {
        IlvLinkImage li = super.getSublink(new IlvPoint(e.getX(), e.getY()), mtk.getTransformer());
        if (li instanceof Link){
            Link link = ((Link) li);
            // The link is selected before clicked() runs, so its handler sees itself as selected.
            setSelected(link, true);
            link.clicked();
        }
    }

    void doubleClicked(MouseEvent e) {
        IlvLinkImage li = super.getSublink(new IlvPoint(e.getX(), e.getY()), mtk.getTransformer());
        if (li instanceof Link){
            ((Link) li).doubleClicked();
        }
    }

    public AbstractGraph getGraph(){
        return (AbstractGraph) (super.getGraphicBag());
    }

    public void selectionChanged(LinkBundleSelectionChangedEvent event){
        IlvLinkImage li = event.getSublink();
        if (li instanceof Link){
            Link link = (Link) li;
            // Event type 1 selects the link; any other type deselects it.
            if (event.getType() == 1){
                link.setSelected(true);
            }
            else{
                link.setSelected(false);
            }
        }
    }

    /**
     *
     * @param link the link to select
     * @param select true to select the link, false to deselect the link.
     */
    public void setSelected(IlvLinkImage link, boolean select) {
        // Null links and links outside this bundle are ignored.
        if (link == null || !contains(link)) return;
        if (select){
            if (isSelected(link)) return;
            else{
                // Before a new selection, the toolkit deselects links in bundles, and this runs
                // only when the link was not already selected.
                mtk.deselectLinksInLinkBundles();
            }
        }
        // Calls the base class only when the state actually changes; the bundle is redrawn either
        // way.
        if (isSelected(link) != select){
            super.setSelected(link, select);
        }
        reDraw();
    }

    /**
     *
     * @param link the link tested
     * @return true if link is a sublink of this link bundle and if it is selected, false otherwise.
     */
    public boolean isSelected(IlvLinkImage link){
        if (contains(link)) return super.isSelected(link);
        return false;
    }

    /**
     * The bundle itself is never selected; a request to select it deselects it in its graph.
     * @param select true to deselect the bundle in its graph, false does nothing.
     */
    public final void setSelected(boolean select){
        // Passing false does nothing; passing true removes the bundle itself from its graph's
        // selection.
        if (select) {
            AbstractGraph graph = getGraph();
            if (graph != null){
                graph.setSelected(this, false, true);
            }
        }
    }

    /**
     * deselects the sublinks
     */
    void deselectAllLinks(){
        Link links[] = getLinks();
        if (links != null){
            for (int i = 0; i < links.length; i++) {
                Link link = links[i];
                if (isSelected(link)){
                    setSelected(link, false);
                }
            }
        }
        AbstractGraph graph = getGraph();
        reDraw();
    }

    /**
     *
     * @param transformer the ilog's transformer
     * @return the bounding box
     */
    public IlvRect boundingBox(IlvTransformer transformer){
        // Registration is lazy and needs the bundle to already be in a graphic bag; otherwise it
        // is tried again on the next call.
        if (!registered) addObserver();
        return super.boundingBox(transformer);
    }

    /**
     * registers this for update.
     */
    private void addObserver(){
        if (super.getGraphicBag() != null){
            getGraph().addManagerContentChangedListener(this);
            registered = true;
        }
    }

    public void contentsChanged(ManagerContentChangedEvent event) {
        switch (event.getType()){
            case 4:
                ObjectBBoxChangedEvent evt = (ObjectBBoxChangedEvent) event;
                IlvGraphic obj = evt.getGraphicObject();
                if (obj == this){
                }
                break;
            // Type 2 is object removal. When the removed object is this bundle, it stops listening
            // and clears the flag, so a later boundingBox registers it again.
            case 2:
                ObjectRemovedEvent ev = (ObjectRemovedEvent) event;
                IlvGraphic obc = ev.getGraphicObject();
                if (obc == this){
                    ev.getManager().removeManagerContentChangedListener(this);
                    registered = false;
                }

        }
    }

    public void placeIcons() {
        Link[] sublinks = getLinks();
        for( int i=0; i < sublinks.length;i++ ) {
            Link link = sublinks[i];
            if (link instanceof FunctNetMapLink) {
                int fn = 0;
                // For example, spanInfoLink gets fn = 1 and so placeBalloons(false), while every
                // other FunctNetMapLink gets fn = 0 and placeBalloons(true).
                if (link.equals(spanInfoLink))
                    fn = 1;
                ((FunctNetMapLink)link).placeBalloons(fn == 0);
                link.reDraw();
            }
            link.placeIcons();
        }
    }

    /**
     * returns the amount of degree the link's image is rotated.
     */
    double getRotationAngle() {
        return mtk.getRotationAngle(this);
    }

    public void reDraw(){
        super.reDraw();
    }

    public void setFromTo(IlvGraphic from, IlvGraphic to){
        // Inside a graph, the bundle is removed before its ends change and added back afterwards,
        // so the graph records it with the new endpoints.
        AbstractGraph graph = getGraph();
        if (graph != null){
            graph.removeLink(this, false);
            setFrom(from);
            setTo(to);
            graph.addLink(this, false);
        }
        else{
            setFrom(from);
            setTo(to);
        }
    }
    public FunctNetMapLink getSpanInfoLink() {
        return spanInfoLink;
    }
}
