/*
 * Contract for a change-notification hub. It registers update listeners, which it holds as weak
 * references, and collects save-impediment sources. It forwards data modifications and state
 * changes by scope and records undo points.
 */
package se.tortevio.esl.confclient.base;

import java.lang.ref.WeakReference;
import java.util.List;

public interface DataModificationListener {

    void addSaveImpedimentsSource(SaveImpedimentsSource source);

    public List<WeakReference<ConfigOrItemDataUpdateListener>> getListeners();

    void clearSaveImpedimentsSources();

    void addConfigOrItemDataUpdateListener(ConfigOrItemDataUpdateListener listener);

    void dataModified(ConfigOrItemDataUpdateListener.Scope scope);

    void dataModified(ConfigOrItemDataUpdateListener.Scope scope, boolean majorUpdate);

    void stateChange(ConfigOrItemDataUpdateListener.Scope scope);
    
    void saveUndoPoint();
}
