// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): enumeration of
// graphic objects.
package ilog.views;

public interface IlvGraphicEnumeration {
    boolean hasMoreElements();

    IlvGraphic nextElement();
}
