package com.cisco.ctc.util.map.linkbundle;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGraphicVector;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A link between two nodes that holds several sublinks between the same nodes and draws them side
 * by side: before each drawing the layout manager places the sublinks parallel to the bundle's own
 * line, offset from each other by the bundle offset. The bundle is the graphic bag of its sublinks
 * and keeps which of them are selected, telling its listeners of each change.
 */
public class IlvLinkBundle extends IlvLinkImage implements IlvGraphicBag {
    private static final IlvLinkBundleLayoutManager _layoutManager = new IlvLinkBundleLayoutManager();

    private final List<IlvLinkImage> _sublinks = new ArrayList<IlvLinkImage>();
    private final Set<IlvLinkImage> _selected = new HashSet<IlvLinkImage>();
    private final List<LinkBundleSelectionChangedListener> _listeners = new ArrayList<LinkBundleSelectionChangedListener>();
    private float _offset = 2;

    //-----------------------------------------------------------------------
    public IlvLinkBundle(IlvGraphic from, IlvGraphic to, boolean oriented) {
        super(from, to, oriented);
    }

    //-----------------------------------------------------------------------
    // sublinks

    public void addSublink(IlvLinkImage sublink) {
        if (!_sublinks.contains(sublink)) {
            _sublinks.add(sublink);
            sublink.setGraphicBag(this);
        }
    }

    public void removeSublink(IlvLinkImage sublink) {
        if (_sublinks.remove(sublink)) {
            _selected.remove(sublink);
            sublink.setIntermediateLinkPoints(null, 0, 0);
            sublink.setGraphicBag(null);
        }
    }

    public IlvLinkImage[] getSublinks() {
        return _sublinks.toArray(new IlvLinkImage[0]);
    }

    public int getSublinksCount() {
        return _sublinks.size();
    }

    public IlvLinkImage getSublink(int index) {
        return _sublinks.get(index);
    }

    /**
     * The sublink drawn at the view point p of transformer t (the last drawn first), or null.
     */
    public IlvLinkImage getSublink(IlvPoint p, IlvTransformer t) {
        layout(t);
        IlvPoint mp = new IlvPoint(p);
        if (t != null) {
            t.inverse(mp);
        }
        for (int i = _sublinks.size() - 1; i >= 0; i--) {
            IlvLinkImage sublink = _sublinks.get(i);
            if (sublink.isVisible() && sublink.contains(mp, p, t)) {
                return sublink;
            }
        }
        return null;
    }

    //-----------------------------------------------------------------------
    // selection of sublinks

    public boolean isSelected(IlvLinkImage sublink) {
        return _selected.contains(sublink);
    }

    public void setSelected(IlvLinkImage sublink, boolean select) {
        if (!_sublinks.contains(sublink) || isSelected(sublink) == select) {
            return;
        }
        if (select) {
            _selected.add(sublink);
        }
        else {
            _selected.remove(sublink);
        }
        LinkBundleSelectionChangedEvent event = new LinkBundleSelectionChangedEvent(this, sublink);
        event.setType(select
                          ? LinkBundleSelectionChangedEvent.SUBLINK_SELECTED
                          : LinkBundleSelectionChangedEvent.SUBLINK_DESELECTED);
        event.setAdjustmentEnd(true);
        for (LinkBundleSelectionChangedListener l : new ArrayList<LinkBundleSelectionChangedListener>(_listeners)) {
            l.selectionChanged(event);
        }
    }

    public void addLinkBundleSelectionChangedListener(LinkBundleSelectionChangedListener l) {
        _listeners.add(l);
    }

    public void removeLinkBundleSelectionChangedListener(LinkBundleSelectionChangedListener l) {
        _listeners.remove(l);
    }

    //-----------------------------------------------------------------------
    // layout settings

    /** The gap between two neighbouring sublinks. */
    public float getOffset() {
        return _offset;
    }

    public void setOffset(float offset) {
        _offset = offset;
    }

    /** The sublinks are always drawn side by side: no bundle is shown collapsed. */
    public boolean isCollapsed() {
        return false;
    }

    /** Each sublink meets the nodes at its own, offset end points. */
    public boolean isSingleConnectionPoint() {
        return false;
    }

    /** No frame is drawn around the sublinks. */
    public IlvLinkBundleFrame getFrame() {
        return null;
    }

    /**
     * The width the sublinks take side by side: their widths and the offsets between them (the
     * bundles have no frame, so withFrame adds nothing).
     */
    public float getLineWidth(IlvTransformer t, boolean withFrame) {
        float width = _offset * Math.max(0, _sublinks.size() - 1);
        for (IlvLinkImage sublink : _sublinks) {
            width += sublink.getLineWidth(t);
        }
        return width;
    }

    private void layout(IlvTransformer t) {
        _layoutManager.layout(this, t);
    }

    //-----------------------------------------------------------------------
    // drawing

    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect box = super.boundingBox(t);
        layout(t);
        for (IlvLinkImage sublink : _sublinks) {
            box.add(sublink.boundingBox(t));
        }
        return box;
    }

    /** A bundle is hit where one of its sublinks is. */
    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
        return getSublink(tp, t) != null;
    }

    /** Draws the visible sublinks, laid out for t; an empty bundle draws nothing. */
    public void draw(Graphics dst, IlvTransformer t) {
        layout(t);
        for (IlvLinkImage sublink : _sublinks) {
            if (sublink.isVisible()) {
                sublink.draw(dst, t);
            }
        }
    }

    //-----------------------------------------------------------------------
    // graphic bag of the sublinks

    public void addObject(IlvGraphic obj, boolean redraw) {
        addSublink((IlvLinkImage) obj);
        if (redraw) {
            reDraw();
        }
    }

    public void removeObject(IlvGraphic obj, boolean redraw) {
        removeSublink((IlvLinkImage) obj);
        if (redraw) {
            reDraw();
        }
    }

    public IlvGraphicEnumeration getObjects() {
        IlvGraphicVector v = new IlvGraphicVector();
        for (IlvLinkImage sublink : _sublinks) {
            v.addElement(sublink);
        }
        return v.elements();
    }

    public void applyToObject(IlvGraphic obj, IlvApplyObject f, Object arg, boolean redraw) {
        f.apply(obj, arg);
        if (redraw) {
            reDraw();
        }
    }

    public void moveObject(IlvGraphic obj, float x, float y, boolean redraw) {
        obj.move(x, y);
        if (redraw) {
            reDraw();
        }
    }

    public void reshapeObject(IlvGraphic obj, IlvRect newrect, boolean redraw) {
        obj.moveResize(newrect);
        if (redraw) {
            reDraw();
        }
    }

    public void reDrawObj(IlvGraphic obj) {
        reDraw();
    }
}
