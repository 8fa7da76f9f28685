// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the frame drawn
// around a manager nested in another one.
package ilog.views;

import java.awt.Graphics;

public interface IlvManagerFrame {
    void draw(Graphics dst, IlvManager manager, IlvTransformer t);

    boolean contains(IlvManager m, IlvPoint ptView, IlvPoint ptModel, IlvTransformer t);
}
