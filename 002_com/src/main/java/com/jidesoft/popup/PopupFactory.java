package com.jidesoft.popup;

/**
 * A factory to create popups.
 *
 * @see #create()
 */
public class PopupFactory {

    // -1 means no value is applied to new popups.
    private static int defaultValue = -1;

    /**
     * Created lazily without synchronization, so access is expected from a single thread.
     */
    private static PopupFactory instance;

    /**
     * Creates a popup.
     *
     * @return a popup
     */
    public Popup create() {
        final Popup newPopup = new Popup();
        // The sentinel -1 leaves new popups unchanged; any other value is applied to each new
        // popup.
        if (defaultValue != -1) {
            newPopup.applyDefaultValue(defaultValue);
        }
        return newPopup;
    }

    /**
     * Gets the only instance of this PopupFactory object.
     *
     * @return the only instance.
     */
    public static PopupFactory getInstance() {
        // Creates the instance on first call; later calls return the same object.
        if (instance == null) {
            instance = new PopupFactory();
        }
        return instance;
    }
}
