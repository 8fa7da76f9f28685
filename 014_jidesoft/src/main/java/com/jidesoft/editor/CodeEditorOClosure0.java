/*
 * Applies a scroll bar change to a CodeEditor: a change on the vertical bar sets the first visible
 * line to that bar's value; otherwise the horizontal offset becomes the negated horizontal bar
 * value, e.g. 30 gives -30.
 */
package com.jidesoft.editor;

import java.awt.event.AdjustmentEvent;

class CodeEditorOClosure0 implements Runnable {
    CodeEditorOClosure0(CodeEditor.ScrollBarListener listener, AdjustmentEvent evt) {
        this.evt = evt;
        this.listener = listener;
    }

    final AdjustmentEvent evt;

    final CodeEditor.ScrollBarListener listener;

    public void run() {
        boolean v = SyntaxDocument.flag != 0;
        if ((v) || (evt.getAdjustable() == listener.editor._verticalScrollBar)) {
            listener.editor.setFirstLine(listener.editor._verticalScrollBar.getValue());
            if (!v) return;
        }
        listener.editor.setHorizontalOffset(-listener.editor._horizontalScrollBar.getValue());
    }
}
