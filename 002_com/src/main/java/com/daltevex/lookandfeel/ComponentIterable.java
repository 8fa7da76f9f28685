/*
 * Wraps a component array as the Iterable that LookAndFeelAction.setComponents stores; each
 * iterator walks a fixed-size list view of that same array, in index order.
 */
package com.daltevex.lookandfeel;

import java.awt.Component;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Iterates over a fixed array of components.
 */
class ComponentIterable implements Iterable<Component> {

    final LookAndFeelAction owner;

    private final Component[] components;

    ComponentIterable(LookAndFeelAction owner, Component[] components) {
        this.owner = owner;
        this.components = components;
    }

    public Iterator<Component> iterator() {
        return Arrays.asList(components).iterator();
    }
}
