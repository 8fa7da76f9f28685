// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central).
package ilog.views.event;

import java.util.EventListener;

public interface TransformerListener extends EventListener {
    void transformerChanged(TransformerChangedEvent event);
}
