package com.daltevex.render;

/**
 * Defines an object which listens for {@link TreeMapEvent}s.
 */
public interface StateChangeListener {

    /**
     * Invoked when the state changes.
     * @param event a state change event object
     */
    void stateChanged(TreeMapEvent event);

}
