// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a container of
// graphic objects (manager, graphic set, composite).
package ilog.views;

public interface IlvGraphicBag {
    void addObject(IlvGraphic obj, boolean redraw);

    void removeObject(IlvGraphic obj, boolean redraw);

    IlvGraphicEnumeration getObjects();

    void applyToObject(IlvGraphic obj, IlvApplyObject f, Object arg, boolean redraw);

    void moveObject(IlvGraphic obj, float x, float y, boolean redraw);

    void reshapeObject(IlvGraphic obj, IlvRect newrect, boolean redraw);

    IlvGraphicBag getGraphicBag();

    void reDrawObj(IlvGraphic obj);
}
