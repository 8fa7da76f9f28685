package sellatix.cms.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Stands in a tab the logged-in user has no privilege to see.
 */
public class NoPrivilegePane extends AbstractPane {

    public NoPrivilegePane(String name, TabbedView parentView) {
        super(name, parentView);
        setLayout(new BorderLayout());
        add(new JLabel("You do not have the privilege to view this page.", SwingConstants.CENTER),
            BorderLayout.CENTER);
    }

    public void refresh() {
    }

    public void enteringPage() {
    }

    public void leavingPage() {
    }
}
