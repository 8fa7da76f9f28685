package sellatix.cms.ui;

/**
 * Base of the provisioning panes shown at network level (circuit and ring edit panes): an
 * AbstractProvPane whose page change, refused while edits are pending, is reported as a
 * LeavePageException.
 */
public abstract class NetworkProvPane extends AbstractProvPane {

    public NetworkProvPane(String name, TabbedView tabbedView) {
        super(name, tabbedView);
    }

    protected AbstractLeavePageException createLeavePageException(String message) {
        return new LeavePageException(message);
    }
}
