package se.tortevio.esl.confclient.controller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.inject.Singleton;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.utils.ESLConfigCopyUtils;

/**
 * Keeps copies of the edited model. The bottom entry is the state the model was selected in; undo
 * puts the entry below the top back into the model configuration (same ids), redo the last undone.
 */
@Singleton
public class UndoManagerImpl implements UndoManager {
    private final Deque<ESLModel> undo = new ArrayDeque<>();
    private final Deque<ESLModel> redo = new ArrayDeque<>();
    private final List<UndoListener> listeners = new ArrayList<>();

    private static ESLModel copy(ESLModel m) {
        ESLModel c = ESLConfigCopyUtils.createDeepCopy(m, new AtomicInteger());
        // keep the ids of the original: the copy stands for the same model
        c.setId(m.getId());
        for (int i = 0; i < c.getAllViews().size(); i++) {
            c.getAllViews().get(i).setId(m.getAllViews().get(i).getId());
            for (int f = 0; f < c.getAllViews().get(i).getAllFieldsImmutable().size(); f++) {
                c.getAllViews().get(i).getAllFieldsImmutable().get(f).setId(m.getAllViews().get(i).getAllFieldsImmutable().get(f).getId());
            }
        }
        return c;
    }

    @Override
    public void saveState() {
        EslModelConfiguration conf = ClientState.getSingleton().getModelConf();
        if (conf == null || conf.getEslModel() == null) {
            return;
        }
        undo.push(copy(conf.getEslModel()));
        redo.clear();
        fire();
    }

    @Override
    public void undo() {
        if (undo.size() <= 1) {
            throw new NoSuchElementException("Nothing to undo");
        }
        redo.push(undo.pop());
        restore(undo.peek());
    }

    @Override
    public void redo() {
        if (redo.isEmpty()) {
            throw new NoSuchElementException("Nothing to redo");
        }
        ESLModel m = redo.pop();
        undo.push(m);
        restore(m);
    }

    private void restore(ESLModel state) {
        EslModelConfiguration conf = ClientState.getSingleton().getModelConf();
        ESLModel current = conf.getEslModel();
        ESLModel restored = copy(state);
        ESLProduct product = current.getProduct();
        if (product != null) {
            product.removeEslModel(current);
            product.addEslModel(restored);
        }
        conf.setEslModel(restored);
        fire();
        if (ClientState.getSingleton().getConfClientInjector() != null) {
            ClientState.getSingleton().getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.UNDO);
        }
    }

    @Override
    public void clearUndoBuffer() {
        undo.clear();
        redo.clear();
        fire();
    }

    @Override
    public void addUndoListener(UndoListener listener) {
        listeners.add(listener);
    }

    private void fire() {
        for (UndoListener l : listeners) {
            l.undoBufferChanged(undo.size(), redo.size());
        }
    }
}
