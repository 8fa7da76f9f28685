// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central).
package ilog.views.event;

import java.util.EventListener;

public interface ManagerContentChangedListener extends EventListener {
    void contentsChanged(ManagerContentChangedEvent event);
}
