/*
 * Focus traversal policy whose five queries (after, before, default, first, last) ignore their
 * arguments and all return the slidingContainer given at construction. Traversal therefore can
 * only land on that one component, whichever container or component is asked about.
 */
package com.jidesoft.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

// Keeps the focus traversal on the sliding container itself.
class DefaultDockingManagerDockedHiddenSlidingContainerClosure extends FocusTraversalPolicy {
	final DefaultDockingManager manager;
	/**
	 * Whatever is passed here, null included, is what every query returns.
	 */
	final DefaultDockingManager.DockedHiddenSlidingContainer slidingContainer;

	DefaultDockingManagerDockedHiddenSlidingContainerClosure(DefaultDockingManager.DockedHiddenSlidingContainer slidingContainer,
			DefaultDockingManager manager) {
		this.slidingContainer = slidingContainer;
		this.manager = manager;
	}

	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		return this.slidingContainer;
	}

	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		return this.slidingContainer;
	}

	@Override
	public Component getDefaultComponent(Container aContainer) {
		return this.slidingContainer;
	}

	@Override
	public Component getFirstComponent(Container aContainer) {
		return this.slidingContainer;
	}

	@Override
	public Component getLastComponent(Container aContainer) {
		return this.slidingContainer;
	}
}
