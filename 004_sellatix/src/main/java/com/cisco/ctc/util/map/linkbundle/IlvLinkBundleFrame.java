/*
 * Declares how a frame around a link bundle is measured, drawn and hit-tested; every method except
 * copy receives the bundle and the transformer of the current view.
 */
package com.cisco.ctc.util.map.linkbundle;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;

public interface IlvLinkBundleFrame {

    public IlvLinkBundleFrame copy();

    public IlvRect boundingBox(IlvLinkBundle linkBundle,
                               IlvTransformer t);

    /**
     * The layout manager's getMargin widens the bundle outline by twice this value, once on each
     * side of the base line.
     */
    public float getMargin(IlvLinkBundle linkBundle,
                           IlvTransformer t);

    public void draw(IlvLinkBundle linkBundle,
                     Graphics g,
                     IlvTransformer t);

    public boolean contains(IlvLinkBundle linkBundle,
                            IlvPoint point,
                            IlvPoint topLeft,
                            IlvTransformer t);

}
