package sellatix.cms.ui;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The tool bar button (and its linked menu item) that opens the network functional view. The
 * network view controller handles the "Functional View" action and shows or hides the button
 * for the node in view.
 */
public class FunctionalViewButton {
    private static FunctionalViewButton instance;

    private final AbstractButton button;
    private AbstractButton menuButton;
    private ActionListener listener;

    private FunctionalViewButton(AbstractButton button) {
        this.button = button;
    }

    /**
     * Makes the button the session's functional view button.
     */
    public static synchronized FunctionalViewButton getNFVInstance(AbstractButton button) {
        instance = new FunctionalViewButton(button);
        return instance;
    }

    public static synchronized FunctionalViewButton getInstance() {
        return instance;
    }

    public void setMenuButton(AbstractButton menuButton) {
        this.menuButton = menuButton;
        if (listener != null && menuButton != null) {
            menuButton.removeActionListener(listener);
            menuButton.addActionListener(listener);
        }
    }

    /**
     * Sends the button's (and menu item's) action to the given controller.
     */
    public void initFvButton(ActionListener controller) {
        if (listener != null) {
            button.removeActionListener(listener);
            if (menuButton != null) menuButton.removeActionListener(listener);
        }
        listener = controller;
        button.addActionListener(listener);
        if (menuButton != null) menuButton.addActionListener(listener);
    }

    public boolean isVisible() {
        return button.isVisible();
    }

    public void setVisible(boolean visible) {
        button.setVisible(visible);
        if (menuButton != null) menuButton.setVisible(visible);
    }
}
