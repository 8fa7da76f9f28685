package se.tortevio.esl.confclient.controller;

/** Undo and redo of changes to the edited model. */
public interface UndoManager {

    /** Told when the sizes of the undo and redo buffers change. */
    interface UndoListener {
        void undoBufferChanged(int undoBufferSize, int redoBufferSize);
    }

    /** Records the edited model as it is now. */
    void saveState();

    /** Goes back to the state before the last one; NoSuchElementException when there is none. */
    void undo();

    /** Goes forward to the last undone state; NoSuchElementException when there is none. */
    void redo();

    void clearUndoBuffer();

    void addUndoListener(UndoListener listener);
}
