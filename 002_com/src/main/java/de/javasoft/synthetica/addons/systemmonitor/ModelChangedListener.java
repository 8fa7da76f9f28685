/*
 * Callback interface that receives a ModelChangedEvent for each change a model reports.
 */
package de.javasoft.synthetica.addons.systemmonitor;

import java.util.EventListener;

public interface ModelChangedListener extends EventListener {

    void modelChanged(ModelChangedEvent event);

}
