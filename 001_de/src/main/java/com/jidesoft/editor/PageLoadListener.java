/*
 * Receives a PageLoadEvent when page loading starts and when it finishes.
 */
package com.jidesoft.editor;

import java.util.EventListener;

public interface PageLoadListener extends EventListener {
    void pageLoadingStart(PageLoadEvent event);

    void pageLoaded(PageLoadEvent event);
}
