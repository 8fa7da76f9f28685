/*
 * Graphic built from another IlvGraphic whose overrides do nothing: transforms are ignored,
 * nothing is drawn, and bounding box and copy return null.
 */
package sellatix.util.view.fv;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;

public class ViewGraphic extends IlvGraphic {
    
    public ViewGraphic(IlvGraphic g) {
        super(g);
    }
    public void applyTransform(IlvTransformer transformer) {  }

    public IlvRect boundingBox(IlvTransformer transformer) { return null; }

    public IlvGraphic copy() { return null; }

    public void draw(Graphics graphics, IlvTransformer transformer) { }
}
