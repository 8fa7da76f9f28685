/*
 * Text label graphic that turns on antialiasing and sets alignment in its positional and
 * no-argument constructors, changes its text through the containing bag when it has one, and can
 * be placed by its centre.
 */
package sellatix.util.view.fv;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvText;

import java.awt.Font;
import java.awt.geom.Rectangle2D;

public class ViewLabel extends IlvText {
    
    public ViewLabel(float x, float y, String label) {
        super(new IlvPoint(x, y), label);
        super.setAlignment(1);
        super.setAntialiasing(true);
    }
    
    public ViewLabel(ISvgParams svgParams) {}
    public ViewLabel() {
        super.setAlignment(16);
        super.setAntialiasing(true);
    }
    
    /**
     * Inside a bag, the label change goes through applyToObject so the bag applies it; redraw is
     * not requested.
     */
    public void setText(final String text) {
        IlvGraphicBag bag = getGraphicBag();
        if (bag == null) {
            this.setLabel(text);
        } else {
            IlvApplyObject apply = new IlvApplyObject() {
                public void apply(IlvGraphic obj, Object arg) {
                    ((IlvText)obj).setLabel((String)arg);
                }
            };
            bag.applyToObject(this, apply, text, false);
        }
    }
    
    public String getText() {return super.getLabel();}
    
    public void setFont(Font font) {
        super.setFont(font);
    }
    
    /**
     * Centres the label on (x, y) by moving its top-left back by half its bounding size: a 40 by
     * 10 label placed at (100, 50) moves to (80, 45).
     */
    public void setLocation(double x,double y){
        Rectangle2D.Float rect = boundingBox();
        move((float)(x-rect.getWidth()/2), (float)(y-rect.getHeight()/2));
    }
}
