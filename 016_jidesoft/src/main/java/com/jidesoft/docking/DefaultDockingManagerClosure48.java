/*
 * Side pane listener that turns tab selection and deselection into dockable frame events on the
 * frame shown by the tab. Both callbacks route to one method, which chooses by event id: 4099
 * fires 4009 on the frame, and 4100 fires 4010.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.SidePaneItem;
import com.jidesoft.swing.event.SidePaneEvent;
import com.jidesoft.swing.event.SidePaneListener;

import java.awt.Component;

class DefaultDockingManagerClosure48 implements SidePaneListener {
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure48(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public void sidePaneTabSelected(SidePaneEvent event) {
		this.fireDockableFrameSidePaneEvent(event);
	}

	@Override
	public void sidePaneTabDeselected(SidePaneEvent event) {
		this.fireDockableFrameSidePaneEvent(event);
	}

	public void fireDockableFrameSidePaneEvent(SidePaneEvent event) {
		SidePaneItem item = event.getSidePaneItem();
		if (item == null) {
			return;
		}
		Component component = item.getComponent();
		// Items with no component, or a component that is not a DockableFrame, are ignored.
		if (component != null && component instanceof DockableFrame) {
			DockableFrame frame = (DockableFrame) component;
			int id = event.getID();
			// Ids outside 4099 to 4100 fire nothing. For example, id 4099 passes the range test
			// and reaches the first case.
			if (id >= 4099 && id <= 4100) {
				switch (id) {
					case 4099:
						frame.fireDockableFrameEvent(4009);
						break;
					case 4100:
						frame.fireDockableFrameEvent(4010);
						break;
					default:
						break;
				}
			}
		}
	}
}
