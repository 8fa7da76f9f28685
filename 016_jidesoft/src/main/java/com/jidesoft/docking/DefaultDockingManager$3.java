/*
 * Listener for property changes on docking frames. A "key" change passes the old and new keys to
 * access$400. A "transient" change either removes the frame's stored context or passes the key and
 * context to access$500. Every other property is ignored.
 */
package com.jidesoft.docking;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 监听DockableFrame的属性修改 1.键值改变 2.是否瞬态改变
 * 
 */
class DefaultDockingManager$3 implements PropertyChangeListener {
    final DefaultDockingManager manager;

    DefaultDockingManager$3(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        /* 属性变化是该frame的键值发生改变 */
        if ("key".equals(event.getPropertyName())) {
            DefaultDockingManager.access$400(this.manager,
                (String) event.getOldValue(),
                (String) event.getNewValue());
            /* 属性变化是该frame是否是瞬态的 */
        } else if ("transient".equals(event.getPropertyName())) {
            // The source is cast to DockableFrame, so this listener must only be registered on
            // frames.
            DockableFrame frame = (DockableFrame) event.getSource();
            // Boolean.TRUE.equals treats a null new value as false, so null takes the access$500
            // branch.
            if (Boolean.TRUE.equals(event.getNewValue())) {
                this.manager.removeContext(frame.getKey());
            } else {
                DefaultDockingManager.access$500(this.manager, frame.getKey(),
                    frame.getContext());
            }
        }
    }
}
