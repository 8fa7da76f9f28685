// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a change applied
// to a graphic by its bag, which then updates bounds and redraws.
package ilog.views;

public interface IlvApplyObject {
    void apply(IlvGraphic obj, Object arg);
}
