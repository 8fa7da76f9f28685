/*
 * Broadcasts configuration changes to weakly held ConfigOrItemDataUpdateListeners. dataModified
 * sends the scope with the state-change flag false, can record an undo state, marks ClientState as
 * modified and refreshes the save button. stateChange only sends the scope with the flag true.
 * Undo snapshots go through the injected UndoManager.
 */
package se.tortevio.esl.confclient.controller;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.SaveImpedimentsSource;
import se.tortevio.esl.confclient.view.EslConfClientPanel;

@Singleton
public class DataModificationListenerImpl implements DataModificationListener {

    private EslConfClientPanel eslConfClientPanel;
    private UndoManager undoManager;
    /**
     * Weak references let listeners be collected; cleared ones are dropped during the next
     * broadcast.
     */
    private List<WeakReference<ConfigOrItemDataUpdateListener>> listeners = new ArrayList<>();

    @Inject
    public DataModificationListenerImpl(EslConfClientPanel eslConfClientPanel, UndoManager undoManager) {
        this.eslConfClientPanel = eslConfClientPanel;
        this.undoManager = undoManager;
    }

    @Override
    public void dataModified(ConfigOrItemDataUpdateListener.Scope scope) {
        dataModified(scope, true);
    }

    @Override
    public void dataModified(ConfigOrItemDataUpdateListener.Scope scope, boolean undoable) {
    	// Listeners are told first, then the undo state is saved when undoable is true, and only
    	// then is the data marked modified.
    	stateChange(scope, false);
    	
		if (undoable) {
			undoManager.saveState();
        }

        ClientState.getSingleton().setDataModified(true);
        eslConfClientPanel.updateSaveButtonState();
    }
    
    @Override
    public void stateChange(ConfigOrItemDataUpdateListener.Scope scope) {
    	stateChange(scope, true);
    }

    /**
     * Iterates a snapshot and removes cleared references afterwards, so a listener callback that
     * adds listeners cannot break the loop.
     */
    private void stateChange(ConfigOrItemDataUpdateListener.Scope scope, boolean stateChange) {
        List<WeakReference<ConfigOrItemDataUpdateListener>> removeList = new ArrayList<>();
        for (WeakReference<ConfigOrItemDataUpdateListener> listenerRef : new ArrayList<>(listeners)) {
            ConfigOrItemDataUpdateListener listener = listenerRef.get();
            if (listener == null) {
                removeList.add(listenerRef);
                continue;
            }
            listener.dataModified(scope, stateChange);
        }
        listeners.removeAll(removeList);
    }
    
    @Override
    public void addSaveImpedimentsSource(SaveImpedimentsSource source) {
        eslConfClientPanel.addSaveImpedimentsSource(source);
    }

    @Override
    public List<WeakReference<ConfigOrItemDataUpdateListener>> getListeners() {
        return listeners;
    }

    @Override
    public void clearSaveImpedimentsSources() {
        eslConfClientPanel.emptySaveImpedimentsSource();
    }

    @Override
    public void addConfigOrItemDataUpdateListener(ConfigOrItemDataUpdateListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

	@Override
	public void saveUndoPoint() {
		undoManager.saveState();
	}

}
