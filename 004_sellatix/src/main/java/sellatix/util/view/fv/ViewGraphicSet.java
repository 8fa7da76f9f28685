/*
 * Graphic set adding getViewObjects, which wraps the inherited getObjects result in a
 * ViewGraphicEnumeration.
 */
package sellatix.util.view.fv;

import ilog.views.graphic.IlvGraphicSet;

public class ViewGraphicSet extends IlvGraphicSet {

    public ViewGraphicSet() {
    }
    
    public ViewGraphicSet(IlvGraphicSet aSet) {
        super(aSet);
    }
    
    public ViewGraphicEnumeration getViewObjects(){
        return new ViewGraphicEnumeration(getObjects());
    }
}
