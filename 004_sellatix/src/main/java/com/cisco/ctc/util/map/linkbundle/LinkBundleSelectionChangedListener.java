/*
 * Callback notified with a LinkBundleSelectionChangedEvent when a bundle's sublink selection
 * changes.
 */
package com.cisco.ctc.util.map.linkbundle;

import java.util.EventListener;

public interface LinkBundleSelectionChangedListener extends EventListener{
    public void selectionChanged(LinkBundleSelectionChangedEvent linkBundleSelectionChangedEvent);
}
