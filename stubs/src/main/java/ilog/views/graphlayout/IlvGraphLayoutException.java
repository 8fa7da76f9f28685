// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): a layout
// could not be done.
package ilog.views.graphlayout;

public class IlvGraphLayoutException extends Exception {
    public IlvGraphLayoutException(String message) {
        super(message);
    }
}
