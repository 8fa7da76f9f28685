/*
 * Draws a link between two AbstractNode endpoints as a composite graphic whose child graphics are
 * rebuilt from scratch by placeIcons: a center label or link icon at the middle, a stack of
 * decorative icons at each end, and then any children a subclass adds through placeDwdmSide. Every
 * setter for labels, annotations or decorative icons calls placeIcons, so the children always
 * match the current state, and the layout is also rebuilt when the manager reports that this
 * link's bounding box changed. The link registers itself as a content listener lazily, from
 * boundingBox, once it sits in an AbstractGraph, and unregisters when removed. Icon and annotation
 * maps are guarded by synchronizing on the map itself, and getters hand out copies.
 */
package com.cisco.ctc.util.map;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ObjectBBoxChangedEvent;
import ilog.views.event.ObjectRemovedEvent;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.IlvCompositeLink;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvLinkAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvStackerLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Base class for map links; subclasses supply the middle icon through getLinkIcon and add children
 * through the placeOrientedIcon and placeDwdmSide hooks.
 */
public abstract class AbstractLink
        extends IlvCompositeLink
        implements ManagerContentChangedListener {
    protected MapToolkit mtk;
    protected AbstractNode src;
    protected AbstractNode dst;
    /**
     * Lookup key for this link's LinkBundle in the toolkit, built by setBundleKey from the two
     * node IDs.
     */
    private String bundleKey;

    private MapLabel centerLabel = null;
    private String fromLabel = null;
    private String toLabel = null;
    protected MapImageIcon linkIcon = null;

    /**
     * TreeMaps keep icons in key order, which is the order they are stacked at each end.
     */
    private TreeMap srcIcons = new TreeMap();
    private TreeMap dstIcons = new TreeMap();
    /**
     * Annotation texts by key; getAnnotationText joins the values in key order.
     */
    private TreeMap annotations = new TreeMap();
    private MapLinkConnector sourceConnector = null;
    private MapLinkConnector targetConnector = null;
    private boolean srcArrowEnabled = false;
    private boolean dstArrowEnabled = false;
    private String linkClass = null;
    /**
     * Static, so it is shared by every link: it is reset by each constructor and by
     * setAnnotationFont on any link.
     */
    private static Font annotationFont = null;
    /**
     * True while this link is listening to its graph's content changes.
     */
    private boolean registered = false;
    private Color linkColor = Color.green;

    public AbstractLink(MapToolkit mtk,
                        AbstractNode src,
                        AbstractNode dst,
                        String linkClass) {
        super(src, dst, false);
        this.mtk = mtk;
        this.src = src;
        this.dst = dst;

        // A null class falls back to "Miscellaneous", which is the value passed to getLinkIcon.
        this.linkClass = (linkClass == null ? "Miscellaneous" :
                          linkClass);
        // Must run before initDefaults, whose placeIcons looks up the bundle by this key.
        setBundleKey();
        initDefaults();
    }

    private void setBundleKey() {
        // With source ID "A" and target ID "B" the key is "A-B"; if the toolkit has no bundle
        // under "A-B" it becomes "B-A", whether or not a bundle exists under that key.
        bundleKey = src.getID() + "-" + dst.getID();
        if (mtk.getLinkBundle(bundleKey) == null) {
            bundleKey = dst.getID() + "-" + src.getID();
        }
    }

    /**
     * The middle icon and the node registration in initOrientedIcon only happen when the
     * subclass's getLinkIcon returns an image.
     */
    void initDefaults() {
        annotationFont = new Font("Arial", Font.PLAIN, 12);
        this.setLineThickness(1);
        setLineColor(linkColor);

        Image linkImg = getLinkIcon(this.linkClass);
        if (linkImg != null) {
            linkIcon = new MapImageIcon(linkImg);
            placeIcons();
            initOrientedIcon();
        }
    }

    public final String getLinkClass() {
        return this.linkClass;
    }

    /**
     * Hook; the null default leaves the link without a middle icon and skips initOrientedIcon.
     */
    protected Image getLinkIcon(String linkClass) {
        return null;
    }

    /**
     * Null when the link is in no bag or in a bag that is not an AbstractGraph.
     */
    public AbstractGraph getGraph() {
        if (super.getGraphicBag() instanceof AbstractGraph) {
            return (AbstractGraph) super.getGraphicBag();
        }
        return null;
    }

    /**
     * Stores the color as well as drawing it, so a temporary setSelectedColor can be undone with
     * setLineColor(getLineColor()).
     */
    public void setLineColor(Color c) {
        super.setForeground(c);
        this.linkColor = c;
        reDraw();
    }

    /**
     * Changes only the drawn color; linkColor keeps the color set through setLineColor.
     */
    void setSelectedColor(Color c) {
        super.setForeground(c);
        reDraw();
    }

    public Color getLineColor() {
        return linkColor;
    }

    public void setLineThickness(int t) {
        super.setLineWidth(t);
    }

    /**
     * Width as seen through the library transformer wrapped by the given MapTransformer.
     */
    public float getLineThickness(MapTransformer t) {
        return super.getLineWidth(t.getTransform());
    }

    public double getLocX() {
        return MapObjectAdapter.getLocX(this);
    }

    public double getLocY() {
        return MapObjectAdapter.getLocY(this);
    }

    public double getCenterX() {
        return MapObjectAdapter.getCenterX(this);
    }

    public double getCenterY() {
        return MapObjectAdapter.getCenterY(this);
    }

    public double getWidth() {
        return MapObjectAdapter.getWidth(this);
    }

    public double getHeight() {
        return MapObjectAdapter.getHeight(this);
    }

    public void addSrcDecorativeIcon(String key, MapImageIcon icon) {
        addDecorativeIcon(key, icon, srcIcons);
    }

    public void addTargetDecorativeIcon(String key, MapImageIcon icon) {
        addDecorativeIcon(key, icon, dstIcons);
    }

    /**
     * A null key or icon is ignored without error; an existing key has its icon replaced. The
     * layout is rebuilt after the lock is released.
     */
    private void addDecorativeIcon(String key, MapImageIcon icon,
                                   TreeMap iconMap) {
        if (key != null && icon != null) {
            synchronized (iconMap) {
                iconMap.put(key, icon);
            }
            placeIcons();
            refreshContainersUI();
        }
    }

    public void removeSrcDecorativeIcon(String key) {
        removeDecorativeIcon(key, srcIcons);
    }

    public void removeTargetDecorativeIcon(String key) {
        removeDecorativeIcon(key, dstIcons);
    }

    /**
     * Removing a key that is not present does nothing, not even a relayout.
     */
    public void removeDecorativeIcon(String key, TreeMap iconMap) {
        boolean removed = false;
        synchronized (iconMap) {
            if (iconMap.containsKey(key)) {
                iconMap.remove(key);
                removed = true;
            }
        }
        if (removed) {
            placeIcons();
            refreshContainersUI();
        }
    }

    public TreeMap getSrcDecorativeIcons() {
        return getDecorativeIcons(srcIcons);
    }

    public TreeMap getDstDecorativeIcons() {
        return getDecorativeIcons(dstIcons);
    }

    /**
     * Shallow copy: changing the returned map does not affect the link, but the icons in it are
     * the same objects.
     */
    private TreeMap getDecorativeIcons(TreeMap iconMap) {
        TreeMap tm = new TreeMap();
        synchronized (iconMap) {
            tm.putAll(iconMap);
        }
        return tm;
    }

    public void removeAllSrcDecorativeIcons() {
        removeAllDecorativeIcons(srcIcons);
    }

    public void removeAllDstDecorativeIcons() {
        removeAllDecorativeIcons(dstIcons);
    }

    /**
     * Both maps are replaced with new instances rather than cleared, then the layout is rebuilt
     * once.
     */
    public void removeAllDecorativeIcons() {
        synchronized (srcIcons) {
            srcIcons = new TreeMap();
        }
        synchronized (dstIcons) {
            dstIcons = new TreeMap();
        }
        placeIcons();
        refreshContainersUI();
    }

    private void removeAllDecorativeIcons(TreeMap iconMap) {
        synchronized (iconMap) {
            iconMap.clear();
        }
        placeIcons();
        refreshContainersUI();
    }

    /**
     * Null key or text is ignored; an existing key is overwritten. Unlike the icon methods this
     * does not call refreshContainersUI.
     */
    public void addAnnotation(String key, String text) {
        if (key != null && text != null) {
            synchronized (annotations) {
                annotations.put(key, text);
            }
            placeIcons();
        }
    }

    /**
     * Affects every link, since the field is static; no relayout happens, so labels pick up the
     * font on their next placeIcons.
     */
    public void setAnnotationFont(Font f) {
        if (f != null) {
            annotationFont = f;
        }
    }

    public static Font getAnnotationFont() {
        return annotationFont;
    }

    public void removeAnnotation(String key) {
        synchronized (annotations) {
            if (annotations.containsKey(key)) {
                annotations.remove(key);
                // placeIcons runs while the annotations lock is still held; its call to
                // getAnnotationText takes the same lock again, which Java monitors allow on the
                // same thread.
                placeIcons();
            }
        }
    }

    public void removeAllAnnotations() {
        synchronized (annotations) {
            annotations = new TreeMap();
        }
        placeIcons();
    }

    public TreeMap getAnnotations() {
        TreeMap tm = new TreeMap();
        synchronized (annotations) {
            tm.putAll(annotations);
        }
        return tm;
    }

    /**
     * With annotations {"a"="x", "b"="y"} the result is "x, y"; with no annotations it is null,
     * which placeIcons reads as "no annotation".
     */
    public String getAnnotationText() {
        StringBuffer sb = new StringBuffer();
        synchronized (annotations) {
            String[] aText = (String[]) annotations.values().toArray(new String[0]);
            for (int i = 0; i < aText.length; i++) {
                sb.append(aText[i]);
                if (i != aText.length - 1) {
                    sb.append(", ");
                }
            }
        }
        return sb.toString().length() == 0 ? null : sb.toString();
    }

    /**
     * Order of children: index 0 holds the center label or middle icon if either is shown, then
     * the source stack, then the target stack, and placeDwdmSide gets the next free index. Text
     * wins over the icon, and the icon appears only when the toolkit enables link icons.
     */
    public void placeIcons() {
        if(getChildren() != null) {
            setChildren(null);
        }

        int childIndex = 0;
        double rotationAngle = 0;

        String text = getAnnotationText();

        String linkLabelText = getLinkLabelText();
        boolean existLinkLabel = linkLabelText != null;
        boolean existAnnotation = text != null;

        if(existLinkLabel || existAnnotation) {
            // The rotation comes from the bundle when this link is a member, otherwise from the
            // toolkit when the link is in a graph, otherwise it stays 0.
            LinkBundle bundle = mtk.getLinkBundle(getBundleKey());
            if((bundle != null) && bundle.contains(this)) {
                rotationAngle = bundle.getRotationAngle();
            }
            else if(getGraph() != null) {
                rotationAngle = getRotationAngle();
            }

            StringBuffer sb = new StringBuffer();
            if(existLinkLabel) {
                sb.append(linkLabelText);
            }

            if (existAnnotation) {
                // With an annotation but no link label the text starts with a space, e.g. " x".
                sb.append(" " + text);
            }

            // A new label is made on each rebuild; drawAnnotations draws whichever was made last.
            centerLabel = new MapLabel();
            centerLabel.setText(sb.toString());
            centerLabel.setFont(annotationFont);

            setChildren(childIndex, centerLabel);
            setConstraints(childIndex++, new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst,
                    IlvLinkAttachmentLocation.MiddleLink));

            centerLabel.setRotation(rotationAngle);
        }
        else {
            if(linkIcon != null) {
                if(mtk.isLinkIconEnabled()) {
                    setChildren(childIndex, linkIcon);
                    setConstraints(childIndex++, new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst,
                            IlvLinkAttachmentLocation.MiddleLink));
                }
            }
        }

        // Each present stack takes the next index: label plus both stacks gives 0, 1, 2 and
        // placeDwdmSide(3); only a target stack gives target at 0 and placeDwdmSide(1).
        if (srcIcons.size() > 0) {
            placeIcons(srcIcons, childIndex++, true);
        }
        if (dstIcons.size() > 0) {
            placeIcons(dstIcons, childIndex++, false);
        }

        placeDwdmSide(childIndex);

        reDraw();
    }

    /**
     * Stacks the given icons and attaches them at the source or target end of the link.
     */
    private void placeIcons(TreeMap dIconsMap, int childIndex, boolean source) {
        // Icons are added in the map's value order, i.e. key order, and the stacker layout lines
        // them up inside this one child.
        IlvCompositeGraphic dComComp = new IlvCompositeGraphic();
        dComComp.setLayout(new IlvStackerLayout());
        int dSize = 0;

        synchronized (dIconsMap) {
            Collection dIcons = dIconsMap.values();
            // An empty map attaches nothing at childIndex.
            if (dIcons.size() == 0) {
                return;
            }
            for (Iterator iterator = dIcons.iterator(); iterator.hasNext(); ) {
                MapImageIcon sIcon = (MapImageIcon) iterator.next();
                dComComp.setChildren(dSize++, sIcon);
            }

            IlvAttachmentLocation IlvAL = null;
            if (source) {
                IlvAL = IlvLinkAttachmentLocation.FromLink;
            }
            else {
                IlvAL = IlvLinkAttachmentLocation.ToLink;
            }
            setChildren(childIndex, dComComp);
            setConstraints(childIndex,
                           new IlvAttachmentConstraint(IlvAttachmentLocation.
                    CenterPostOrderFirst,
                    IlvAL));
        }
    }


    /**
     * A label is made only for a straight link with exactly two points and at least one end label.
     * The end with the smaller x is written first, or for a vertical link the end with the smaller
     * y: from "P" at (10,5) to "Q" at (2,5) gives "Q - P".
     */
    protected String getLinkLabelText() {
        String linkLabelText = null;
        IlvPoint[] lPoint = getLinkPoints(mtk.getTransformer());
        if (lPoint.length==2) {
            if ( (fromLabel != null) || (toLabel != null)) {
                double x1 = lPoint[0].getX();
                double y1 = lPoint[0].getY();
                double x2 = lPoint[1].getX();
                double y2 = lPoint[1].getY();
                if (x1 < x2) {
                    linkLabelText = buildLabelText(fromLabel,toLabel);
                }
                else if (x2 < x1) {
                    linkLabelText = buildLabelText(toLabel,fromLabel);
                }
                else if (x1 == x2) {
                    if (y1 < y2) {
                        linkLabelText = buildLabelText(fromLabel,toLabel);
                    }
                    else {
                        linkLabelText = buildLabelText(toLabel,fromLabel);
                    }
                }
            }
        }
        return linkLabelText;
    }

    /**
     * If A is null the result is B, which may itself be null; "A - B" only when both are set.
     */
    private String buildLabelText(String A, String B) {
        String labelText = null;
        if (A == null) {
            labelText = B;
        }
        else if (B == null) {
            labelText = A;
        }
        else {
            labelText = A + " - " + B;
        }
        return labelText;
    }


    /**
     * Ignores the point and transformer, so the tooltip is the same anywhere on the link.
     */
    public final String getToolTipText(IlvPoint point, IlvTransformer t) {
        return this.getToolTipText();
    }

    public String getToolTipText() {
        StringBuffer sb = new StringBuffer();
        sb.append(" linkClass=" + linkClass);
        return sb.toString();
    }

    public void reDraw() {
        super.reDraw();
    }

    public void setSourceConnector(MapLinkConnector c) {
        sourceConnector = c;
    }

    public void setTargetConnector(MapLinkConnector c) {
        targetConnector = c;
    }

    public MapLinkConnector getSourceConnector() {
        return sourceConnector;
    }

    public MapLinkConnector getTargetConnector() {
        return targetConnector;
    }

    public void setSrcArrow() {
        srcArrowEnabled = true;
        dstArrowEnabled = false;
        reDraw();
    }

    public void setTargetArrow() {
        srcArrowEnabled = false;
        dstArrowEnabled = true;
        reDraw();
    }

    public void setBothArrows() {
        dstArrowEnabled = true;
        srcArrowEnabled = true;
        reDraw();
    }

    /**
     * With both arrows on nothing changes; with neither on the result is a source arrow only,
     * since the else branch handles that case.
     */
    public void reverseArrow() {
        if (dstArrowEnabled && srcArrowEnabled) {
            return;
        }

        if (srcArrowEnabled) {
            srcArrowEnabled = false;
            dstArrowEnabled = true;
        }
        else {
            srcArrowEnabled = true;
            dstArrowEnabled = false;
        }
        reDraw();
    }

    public void removeArrows() {
        dstArrowEnabled = false;
        srcArrowEnabled = false;
        reDraw();
    }

    public boolean isSrcArrowEnabled() {
        return srcArrowEnabled;
    }

    public boolean isTargetArrowEnabled() {
        return dstArrowEnabled;
    }

    /**
     * The source arrow is drawn by passing the points swapped so its head lands at pt1. The
     * oriented flag is set from the arrow flags on every call.
     */
    protected final void drawArrow(Graphics g, IlvPoint pt1, IlvPoint pt2,
                             IlvTransformer t) {
        if (srcArrowEnabled || dstArrowEnabled) {
            setOriented(true);
            if (srcArrowEnabled) {
                super.drawArrow(g, pt2, pt1, t);
            }
            if (dstArrowEnabled) {
                super.drawArrow(g, pt1, pt2, t);
            }
        }
        else {
            setOriented(false);
        }
    }

    /**
     * Registration is retried on each call until the link is found in an AbstractGraph; after that
     * it is skipped until removal resets the flag.
     */
    public IlvRect boundingBox(IlvTransformer t) {
        if (!registered) {
            addObserver();
        }

        return super.boundingBox(t);
    }

    private void addObserver() {
        if (getGraph() != null) {
            getGraph().addManagerContentChangedListener(this);
            registered = true;
        }
    }

    /**
     * A bounding box change of this link rebuilds the children, so label order and rotation follow
     * the new geometry. Removal unregisters, letting a later boundingBox call register again with
     * a new graph.
     */
    public void contentsChanged(ManagerContentChangedEvent evt) {
        switch (evt.getType()) {
            case 2: // object removed
                ObjectRemovedEvent oae = (ObjectRemovedEvent) evt;
                if (oae.getGraphicObject() == this) {
                    IlvManager mgr = oae.getManager();
                    mgr.removeManagerContentChangedListener(this);
                    registered = false;
                }
                break;
            case 4: // object bounding box changed
                ObjectBBoxChangedEvent oac = (ObjectBBoxChangedEvent) evt;
                if (oac.getGraphicObject() == this) {
                    placeIcons();
                }
                break;
            default:
                break; // nothing to do
        }
    }

    /**
     * Final; subclasses change drawing by overriding drawMe, which receives the transformer
     * wrapped as a MapTransformer.
     */
    public final void draw(Graphics g, IlvTransformer t) {
        drawMe((Graphics2D) g, new MapTransformer(t));
    }

    protected void drawMe(Graphics2D g, MapTransformer t) {
        super.draw(g, t.getTransform());
    }

    /**
     * The library's IlvRect is returned as its Rectangle2D.Float supertype.
     */
    public Rectangle2D.Float getBounds() {
        return super.boundingBox();
    }

    public Rectangle2D.Float getBounds(MapTransformer t) {
        return super.boundingBox(t.getTransform());
    }

    /**
     * Setting either end label rebuilds the layout; getLinkLabelText decides which label is
     * written first.
     */
    public void setSrcLabel(String s) {
        fromLabel = s;
        placeIcons();
    }

    public String getSrcLabel() {
        return fromLabel;
    }

    public String getTargetLabel() {
        return toLabel;
    }

    public void setTargetLabel(String s) {
        toLabel = s;
        placeIcons();
    }

    /**
     * Null until placeIcons has built a center label at least once.
     */
    protected void drawAnnotations(Graphics2D g, MapTransformer t) {
        if (centerLabel != null) {
          centerLabel.draw(g, t.getTransform());
        }
    }

    /**
     * Outside a graph the link can only be selected through its bundle; with neither graph nor
     * bundle membership it reports false.
     */
    public boolean isSelected() {
        AbstractGraph g = getGraph();
        if (g == null) {
            LinkBundle bundle = mtk.getLinkBundle(getBundleKey());
            if ((bundle != null) && bundle.contains(this)) {
                return bundle.isSelected(this);
            }
            else {
                return false;
            }
        }
        else {
            return g.isSelected(this);
        }
    }

    public String getBundleKey() {
        return bundleKey;
    }

    /**
     * Used by placeIcons only when the link is not in a bundle but is in a graph.
     */
    double getRotationAngle() {
        return mtk.getRotationAngle(this);
    }

    /**
     * Hook called after decorative icons change; empty here.
     */
    void refreshContainersUI() {}

    /**
     * Removes the link from its graph only if the graph holds it, then clears every child slot.
     */
    public void destroy() {
        AbstractGraph g = getGraph();
        if (g!=null && g.contains(this)) {
            g.remove(this);
        }
        IlvGraphic[] child = getChildren();
        if (child != null) {
            for (int i = 0; i < child.length; i++) {
                setChildren(i,null);
            }
        }
    }

    /**
     * Lets the subclass place its icon first, then tells both end nodes about this link through
     * setOtsLink.
     */
    private void initOrientedIcon() {
        placeOrientedIcon();
        src.setOtsLink(this);
        dst.setOtsLink(this);
    }

    protected void placeOrientedIcon() {}

    protected void placeDwdmSide(int i) {}

    /**
     * An index2 of -1 places the child without setting any constraint.
     */
    public void safeSetChildren(int index1, IlvGraphic newChild, int index2, IlvAttachmentConstraint orientConstr) {
        setChildren(index1, newChild);
        if (index2!=-1) {
            setConstraints(index2, orientConstr);
        }
    }

    public MapToolkit getMtk() {
        return mtk;
    }

}
