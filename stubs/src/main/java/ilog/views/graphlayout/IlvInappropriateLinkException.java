// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): a link of the
// grapher cannot be reshaped by the layout.
package ilog.views.graphlayout;

public class IlvInappropriateLinkException extends IlvGraphLayoutException {
    private final IlvGraphLayout layout;

    public IlvInappropriateLinkException(String message, IlvGraphLayout layout) {
        super(message);
        this.layout = layout;
    }

    public IlvGraphLayout getLayout() {
        return layout;
    }
}
