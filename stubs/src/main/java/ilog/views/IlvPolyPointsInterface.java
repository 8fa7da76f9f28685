// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a graphic made of
// a list of points that can be read, inserted, removed and moved.
package ilog.views;

public interface IlvPolyPointsInterface {
    IlvRect boundingBox(IlvTransformer t);

    boolean pointsInBBox();

    IlvPoint getPointAt(int index, IlvTransformer t);

    int getPointsCardinal();

    boolean allowsPointInsertion();

    boolean allowsPointRemoval();

    boolean allowsPointMove(int index);

    void insertPoint(int index, float x, float y, IlvTransformer t);

    void removePoint(int index, IlvTransformer t);

    void movePoint(int index, float x, float y, IlvTransformer t);
}
