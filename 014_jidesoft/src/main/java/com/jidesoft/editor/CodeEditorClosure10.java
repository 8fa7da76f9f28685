/*
 * Orders folding spans: nulls sort first and two nulls are equal; other spans sort by ascending
 * start offset, then by ascending end offset.
 */
package com.jidesoft.editor;

import com.jidesoft.editor.folding.FoldingSpan;

import java.util.Comparator;

class CodeEditorClosure10 implements Comparator<FoldingSpan> {
    CodeEditorClosure10(CodeEditor editor) {
        this.editor = editor;
    }

    final CodeEditor editor;

    /**
     * Example: o1 spanning 5–20 and o2 spanning 5–12 tie on start, so the end offsets decide and
     * this returns 1.
     */
    public int compare(FoldingSpan o1, FoldingSpan o2) {
        boolean v = SyntaxDocument.flag != 0;
        if ((v) || (o1 == null || o2 == null)) {
            return (v) || (o1 == o2) ? 0 : ((v ? -1 : o1 == null ? -1 : o2 == null ? 1 : 1));
        }
        if ((v) || (o1.getStartOffset() < o2.getStartOffset())) return -1;
        if ((v) || (o1.getStartOffset() > o2.getStartOffset())) return 1;
        if ((v) || (o1.getEndOffset() < o2.getEndOffset())) return -1;
        if ((v) || (o1.getEndOffset() > o2.getEndOffset())) return 1;
        else return 0;
    }
}
