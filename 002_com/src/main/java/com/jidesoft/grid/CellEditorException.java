package com.jidesoft.grid;

import com.jidesoft.event.Result;

import javax.swing.CellEditor;

/**
 * A CellEditorException is thrown by an editor when its <code> stopCellEditing</code> method is called. The exception
 * can carry the editor and a result describing the error.
 */
public class CellEditorException extends RuntimeException {
    /**
     * Only the last constructor sets these fields; the others leave both null.
     */
    private CellEditor cellEditor;
    private Result errorInfo;

    public CellEditorException() {
    }

    public CellEditorException(String message) {
        super(message);
    }

    public CellEditorException(String message, Throwable cause) {
        super(message, cause);
    }

    public CellEditorException(Throwable cause) {
        super(cause);
    }

    /**
     * Carries no message; the details are in errorInfo.
     */
    public CellEditorException(CellEditor cellEditor, Result errorInfo) {
        this.cellEditor = cellEditor;
        this.errorInfo = errorInfo;
    }
}
