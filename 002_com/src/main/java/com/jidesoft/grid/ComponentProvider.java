package com.jidesoft.grid;

import java.awt.Component;

/**
 * Interface that allows the component be provider explicitly.
 */
public interface ComponentProvider {
    /**
     * Returns the component to use.
     */
    public Component getComponent();
}
