// Stand-in for the commercial JIDE interface com.jidesoft.document.DocumentComponentListener.
package com.jidesoft.document;

import java.util.EventListener;

public interface DocumentComponentListener extends EventListener {
    void documentComponentOpened(DocumentComponentEvent e);
    void documentComponentClosing(DocumentComponentEvent e);
    void documentComponentClosed(DocumentComponentEvent e);
    void documentComponentActivated(DocumentComponentEvent e);
    void documentComponentDeactivated(DocumentComponentEvent e);
}
