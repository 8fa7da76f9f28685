/*
 * Layout manager that stacks the parent's first two children over each other, both filling the
 * parent. Preferred and minimum sizes come from the second child alone. With fewer than two
 * children, it lays out nothing and reports null sizes. Every method reads the children under the
 * AWT tree lock.
 */
package com.jidesoft.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

class DefaultDockingManagerDockedHiddenSlidingContainerClosure2 implements LayoutManager {
	final DefaultDockingManager manager;
	final DefaultDockingManager.DockedHiddenSlidingContainer slidingContainer;

	DefaultDockingManagerDockedHiddenSlidingContainerClosure2(DefaultDockingManager.DockedHiddenSlidingContainer slidingContainer,
			DefaultDockingManager manager) {
		this.slidingContainer = slidingContainer;
		this.manager = manager;
	}

	/**
	 * Children are read by index from the parent, so no per-component bookkeeping is kept.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			// Returns null, not a zero size, when fewer than two children exist, for example with
			// only child 0 added. Callers get a null Dimension.
			if (parent.getComponentCount() < 2) {
				return null;
			}
			// Only child 1 is measured; child 0 gets the same bounds but does not affect the
			// result.
			Dimension layoutSize = parent.getComponent(1).getPreferredSize();
			return layoutSize;
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			if (parent.getComponentCount() < 2) {
				return null;
			}
			Dimension layoutSize = parent.getComponent(1).getMinimumSize();
			return layoutSize;
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			if (parent.getComponentCount() < 2) {
				return;
			}
			// Child 1 is placed first, then child 0. Both get the parent's full size, so a 300 by
			// 200 parent gives each child bounds 0,0,300,200. Children beyond index 1 are left
			// untouched.
			Component component = parent.getComponent(1);
			component.setLocation(0, 0);
			component.setSize(parent.getWidth(), parent.getHeight());

			component = parent.getComponent(0);
			component.setLocation(0, 0);
			component.setSize(parent.getWidth(), parent.getHeight());
		}
	}
}
