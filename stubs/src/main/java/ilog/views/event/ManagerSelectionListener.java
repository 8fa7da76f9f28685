// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): told when an
// object of a manager is selected or deselected.
package ilog.views.event;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener {
    void selectionChanged(ManagerSelectionChangedEvent event);
}
