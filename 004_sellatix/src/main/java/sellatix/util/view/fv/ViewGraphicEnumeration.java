/*
 * Adapter over an IlvGraphicEnumeration; a constructor argument of any other type leaves the field
 * null, and both methods then throw NullPointerException.
 */
package sellatix.util.view.fv;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;

public class ViewGraphicEnumeration implements IlvGraphicEnumeration {
    IlvGraphicEnumeration       graphicEnum = null;
    
    public ViewGraphicEnumeration(Object e) {
        if(e instanceof IlvGraphicEnumeration)
            graphicEnum = (IlvGraphicEnumeration) e;
    }

    public boolean hasMoreElements() {
        return graphicEnum.hasMoreElements();
    }

    public IlvGraphic nextElement() {
        return graphicEnum.nextElement();
    }
}
