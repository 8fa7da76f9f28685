// Stand-in for the commercial JIDE class com.jidesoft.margin.TextAreaRowMarginSupport: a
// RowMarginSupport whose rows are the lines of a JTextArea. Its listeners are the project's
// TextAreaRowMarginSupportClosure (document changes) and ...Closure2 (document replaced).
package com.jidesoft.margin;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

public class TextAreaRowMarginSupport extends AbstractRowMarginSupport {
    protected JTextArea _textArea;
    DocumentListener documentListener;
    private PropertyChangeListener documentPropertyListener;

    public TextAreaRowMarginSupport(JTextArea textArea, JScrollPane scrollPane) {
        super(scrollPane);
        _textArea = textArea;
    }

    public int getRowCount() {
        return _textArea.getLineCount();
    }

    public void scrollTo(int anchorPos, int currentPos, boolean isSelect) {
        try {
            int last = getRowCount() - 1;
            int from = Math.max(0, Math.min(Math.min(anchorPos, currentPos), last));
            int to = Math.max(0, Math.min(Math.max(anchorPos, currentPos), last));
            if (isSelect) {
                _textArea.select(_textArea.getLineStartOffset(from), _textArea.getLineEndOffset(to));
            }
            Rectangle r = _textArea.modelToView(_textArea.getLineStartOffset(Math.max(0, Math.min(currentPos, last))));
            if (r != null) {
                _textArea.scrollRectToVisible(r);
            }
        } catch (BadLocationException e) {
            // the row is gone; nothing to scroll to
        }
    }

    public int getRowHeight(int row) {
        return _textArea.getFontMetrics(_textArea.getFont()).getHeight();
    }

    public int positionToRow(int pos) {
        int y = getViewPosition() + pos - _textArea.getInsets().top;
        int row = y / getRowHeight(0);
        return y < 0 || row >= getRowCount() ? -1 : row;
    }

    public int rowToPosition(int row) {
        return _textArea.getInsets().top + row * getRowHeight(row) - getViewPosition();
    }

    @Override
    public void installListeners(RepaintCallback repaintCallback, ModelChangedCallback modelChangedCallback) {
        super.installListeners(repaintCallback, modelChangedCallback);
        if (modelChangedCallback == null || documentListener != null) {
            return;
        }
        documentListener = new TextAreaRowMarginSupportClosure(this, modelChangedCallback);
        documentPropertyListener = new TextAreaRowMarginSupportClosure2(this, modelChangedCallback);
        _textArea.getDocument().addDocumentListener(documentListener);
        _textArea.addPropertyChangeListener("document", documentPropertyListener);
    }

    @Override
    public void uninstallListeners(RepaintCallback repaintCallback, ModelChangedCallback modelChangedCallback) {
        super.uninstallListeners(repaintCallback, modelChangedCallback);
        if (documentListener != null) {
            _textArea.getDocument().removeDocumentListener(documentListener);
            _textArea.removePropertyChangeListener("document", documentPropertyListener);
            documentListener = null;
            documentPropertyListener = null;
        }
    }
}
