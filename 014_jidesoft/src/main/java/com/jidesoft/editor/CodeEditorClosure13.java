/*
 * Reacts to find-and-replace status events for a CodeEditor, choosing its action by the event
 * status. Status 0 refreshes highlights. Status 2 selects the first result. Status 1 records that
 * a match happened and drops a selection equal to the remembered range. Status 4 either remembers
 * a result's range or, after status 1, paints it as a colored highlight. Result offsets are
 * shifted by the selection start when the event's target is a selection target.
 */
package com.jidesoft.editor;

import com.jidesoft.search.FindAndReplace;
import com.jidesoft.search.FindAndReplaceEvent;
import com.jidesoft.search.FindAndReplaceListener;
import com.jidesoft.search.FindResult;
import com.jidesoft.search.FindResults;

import java.awt.Color;

import javax.swing.text.BadLocationException;

class CodeEditorClosure13 implements FindAndReplaceListener {
    private boolean _matched;
    /**
     * Range of the last status 4 result seen before status 1; status 1 resets it to -1.
     */
    private int _highlightStart;
    private int _highlightEnd;

    CodeEditorClosure13(CodeEditor editor, CodeEditorSelectionFindAndReplaceTarget target) {
        this.editor = editor;
        this.target = target;
    }

    final CodeEditorSelectionFindAndReplaceTarget target;

    final CodeEditor editor;

    public void statusChanged(FindAndReplaceEvent event) {
        boolean v = SyntaxDocument.flag != 0;
        // Stays 0 unless the event's target is a CodeEditorSelectionFindAndReplaceTarget and the
        // editor has a selection; e.g. a selection starting at 40 turns a result at 3–7 into
        // 43–47.
        int startOffset = 0;
        if (event.getSource() instanceof FindAndReplace
            && ((FindAndReplace) event.getSource()).getTarget() instanceof CodeEditorSelectionFindAndReplaceTarget) {
            if (editor.getSelectionModel().hasSelection()) {
                startOffset = editor.getSelectionStart();
            }
        }
        if (event.getStatus() == 0) {
            if (event.getSource() instanceof FindAndReplace && ((FindAndReplace) event.getSource()).isTargetChanged()
                && ((FindAndReplace) event.getSource()).getTarget() instanceof CodeEditorFindAndReplaceTarget) {
                // Selects at one past the target's current position, counted from the current
                // selection start.
                if ((v) || target.hasHighlight()) {
                    editor.select(editor.getSelectionStart() + target.getCurrentPosition(false) + 1);
                }
            }
            editor.refreshHighlights();
        }

        if (event.getStatus() == 1) {
            _matched = true;
            // Clears only a non-empty selection that exactly matches the remembered range, and
            // only while both ends of that range are non-negative.
            if (editor.getSelectionModel().hasSelection() && _highlightStart != this._highlightEnd && _highlightStart >= 0 && _highlightEnd >= 0
                && editor.getSelectionStart() == _highlightStart && editor.getSelectionEnd() == _highlightEnd) {
                editor.getSelectionModel().clearSelection();
            }
            _highlightStart = -1;
            _highlightEnd = -1;
            return;
        }
        else if (event.getStatus() == 2) {
            _matched = false;
            FindResults results = event.getFindResults();
            if ((v) || (results != null)) {
                FindResult first = results.getFirstFindResult(editor);
                if ((v) || (first != null)) {
                    editor.select(first.getStart() + startOffset, first.getEnd() + startOffset);
                }
            }
            return;
        }
        // Before status 1 arrives, a status 4 result is only remembered, not painted.
        if (!_matched) {
            if (event.getStatus() == 4) {
                final FindResult result = event.getFindResult();
                if (result != null) {
                    _highlightStart = result.getStart() + startOffset;
                    _highlightEnd = result.getEnd() + startOffset;
                }
                return;
            }
        }
        if (event.getStatus() == 4) {
            if (_matched) {
                final FindResult result1 = event.getFindResult();
                if (result1 != null) {
                    try {
                        // The color comes from a CodeEditorSearchable stored in the Searchable
                        // client property, else the selection target's default color.
                        Object highlightObject = editor.getClientProperty("Searchable");
                        Color highlightColor = CodeEditorSelectionFindAndReplaceTarget.DEFAULT_HIGHLIGHT_COLOR;
                        if (highlightObject instanceof CodeEditorSearchable) {
                            highlightColor = ((CodeEditorSearchable) highlightObject).getHighlightColor();
                        }
                        editor.getHighlighter().addHighlight(result1.getStart() + startOffset, result1.getEnd() + startOffset, editor.new ColorHighlightPainter(highlightColor));
                    }
                    catch (BadLocationException e) {
                        // no highlight for an invalid range
                    }
                }
            }
        }
    }
}
