/*
 * Tracks a code editor's selection as two document offsets, where the start may lie after the end
 * and equal offsets mean no selection. Line numbers are cached lazily and reset to -1 by every
 * setter; the getters fall back to the caret when nothing is selected. In column selection mode
 * the selection is a block spanning columns x1..x2 on each line from the lower to the upper line.
 * getSelectedText builds that block row by row, padding short lines with spaces, and the two
 * offset conversion methods map between document offsets and positions in that padded text. Offset
 * changes go to SelectionListeners, while mode changes are fired as an editor property change.
 */
package com.jidesoft.editor.selection;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.caret.CaretPosition;

import javax.swing.event.EventListenerList;
import javax.swing.text.Element;

public class DefaultSelectionModel implements SelectionModel {
    /**
     * Created on the first addSelectionListener; while it is null, fireSelectionChanged returns at
     * once and getSelectionListeners returns an empty array.
     */
    private EventListenerList listeners;

    /**
     * Raw offsets as set, not ordered: a backward selection has selectionStart greater than
     * selectionEnd, and methods needing order swap them locally.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Cached line numbers of the two offsets, with -1 meaning not yet computed; each setter resets
     * them and readers fill them through editor.getLineNumber.
     */
    private int selectionStartLine;
    private int selectionEndLine;
    /**
     * Column bounds for block selection, set by setSelection(CaretPosition, CaretPosition) or by
     * setSelection(int, int) in column mode. When either is null, the column methods derive the
     * columns from the offsets instead.
     */
    private CaretPosition startViewPosition;
    private CaretPosition endViewPosition;
    private boolean columnSelectionMode;
    private CodeEditor editor;

    // property name used when firing the column selection mode change
    private static final String columnSelectionModeProperty;

    static {
        // Each character is XORed with a value chosen by its index modulo 7, and the result is
        // interned as the property name passed to editor.firePropertyChange.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 48;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (66 ^ key));
        }
        columnSelectionModeProperty = new String(chars).intern();
    }

    public DefaultSelectionModel(CodeEditor editor) {
        listeners = null;
        // The offsets default to 0, so the model starts with no selection and the getters report
        // the caret.
        selectionStartLine = selectionEndLine = -1;
        columnSelectionMode = false;
        this.editor = editor;
    }

    /**
     * With no selection this returns the caret offset rather than the stored value, which may be
     * stale.
     */
    @Override
	public synchronized int getSelectionStart() {
        if (hasSelection()) {
            return selectionStart;
        } else {
            return editor.getCaretModel().getOffset();
        }
    }

    @Override
	public synchronized int getSelectionEnd() {
        if (hasSelection()) {
            return selectionEnd;
        } else {
            return editor.getCaretModel().getOffset();
        }
    }

    /**
     * Unlike setSelection, this leaves the view positions unchanged and invalidates only the start
     * line cache. No event is fired when the value is unchanged.
     */
    public synchronized void setSelectionStart(int selectionStart) {
        int oldSelectionStart = this.selectionStart;
        if (oldSelectionStart == selectionStart) {
            return;
        }
        this.selectionStart = selectionStart;
        selectionStartLine = -1;
        fireSelectionChanged(oldSelectionStart, selectionEnd, this.selectionStart, selectionEnd);
    }

    public synchronized void setSelectionEnd(int selectionEnd) {
        int oldSelectionEnd = this.selectionEnd;
        if (oldSelectionEnd == selectionEnd) {
            return;
        }
        this.selectionEnd = selectionEnd;
        selectionEndLine = -1;
        fireSelectionChanged(selectionStart, oldSelectionEnd, selectionStart, this.selectionEnd);
    }

    /**
     * The line is computed once per change of selectionStart and then served from the cache; with
     * no selection the caret's model line is returned.
     */
    @Override
	public synchronized int getSelectionStartLine() {
        if (hasSelection()) {
            if (selectionStartLine < 0) {
                selectionStartLine = editor.getLineNumber(selectionStart);
            }
            return selectionStartLine;
        } else {
            return editor.getCaretModel().getModelPosition().line;
        }

    }

    @Override
	public synchronized int getSelectionEndLine() {
        if (hasSelection()) {
            if (selectionEndLine < 0) {
                selectionEndLine = editor.getLineNumber(selectionEnd);
            }
            return selectionEndLine;
        } else {
            return editor.getCaretModel().getModelPosition().line;
        }
    }

    @Override
	public CaretPosition getSelectionStartViewPosition() {
        return startViewPosition;
    }

    @Override
	public CaretPosition getSelectionEndViewPosition() {
        return endViewPosition;
    }

    /**
     * Maps an offset within the selected text to a document offset, or returns -1 for an empty
     * selection or a position that falls on padding. In normal mode it adds the offset to the
     * lower bound, so a selection of 20..10 with selectionOffset 3 gives 13.
     */
    @Override
	public int offsetInSelectionToOffsetInDocument(int selectionOffset) {
        if (selectionStart == selectionEnd) {
            return -1;
        }

        int startLine = 0, endLine = 0;
        int startOffset = 0, endOffset = 0;
        boolean isColumnSelectionMode = isColumnSelectionMode();

        if (!isColumnSelectionMode) {
            return Math.min(selectionStart, selectionEnd) + selectionOffset;
        }

        // The line caches are filled here too, since these methods read the fields directly rather
        // than through the getters.
        if (selectionStartLine < 0) {
            selectionStartLine = editor.getLineNumber(selectionStart);
        }
        if (selectionEndLine < 0) {
            selectionEndLine = editor.getLineNumber(selectionEnd);
        }

        // Orders the bounds so that startLine is the upper line of the block. The equal case
        // cannot reach this point because of the early return.
        if (selectionStart < selectionEnd) {
            startOffset = selectionStart;
            endOffset = selectionEnd;
            startLine = selectionStartLine;
            endLine = selectionEndLine;
        } else if (selectionStart > selectionEnd) {
            startOffset = selectionEnd;
            endOffset = selectionStart;
            startLine = selectionEndLine;
            endLine = selectionStartLine;
        }

        Element root = editor.getDocument().getDefaultRootElement();
        int x1, x2;
        // Example without view positions: startOffset 25 on a line starting at 20 gives x1 = 5,
        // and endOffset 48 on a line starting at 40 gives x2 = 8. A caret at column 10 then widens
        // x2 to 10, making the block 5 columns wide.
        if (startViewPosition == null || endViewPosition == null) {
            // derive the columns from the offsets when no view positions are known
            x1 = startOffset - editor.getLineStartOffset(startLine);
            x2 = endOffset - editor.getLineStartOffset(endLine);
            if (x2 < x1) {
                int t = x1;
                x1 = x2;
                x2 = t;
            }
            // extend the right column up to the caret column if it lies further right
            x2 = Math.max(editor.getCaretModel().getViewPosition().column, x2);
        }
        else {
            // Stored view positions take precedence; they are swapped when the end column lies
            // left of the start column.
            x1 = startViewPosition.column;
            x2 = endViewPosition.column;
            if (x2 < x1) {
                int t = x2;
                x2 = x1;
                x1 = t;
            }
        }

        // Counts the characters of the padded block text that come before the current line. Each
        // line occupies x2 - x1 characters plus one newline separator.
        int total = 0;
        for (int i = startLine; i <= endLine; i++) {
            Element line = root.getElement(i);

            int start = line.getStartOffset();
            // end is the offset of the line's terminator, since getEndOffset is one past it.
            // Clamping lineStart to end keeps short lines inside their own text, and lineEnd is
            // the number of real characters, at most the block width.
            int end = line.getEndOffset() - 1;
            int lineStart = Math.min(start + x1, end);
            int lineEnd = Math.min(x2 - x1, end - lineStart);

            // The whole slot of x2 - x1 + 1 characters is skipped, and any offset within it yields
            // -1.
            if (lineEnd == 0) {
                // the line is shorter than x1, the offset falls into its padding
                if (total <= selectionOffset && total + (x2 - x1) >= selectionOffset) {
                    return -1;
                }
                total += x2 - x1 + 1;
                continue;
            }
            // Example: with x1 = 5, x2 = 10 and a 7-character line at offset 100, lineStart is 105
            // and lineEnd is 2. Selection offsets total..total+2 map to 105..107, and
            // total+3..total+5 hit padding.
            if (total <= selectionOffset && total + lineEnd >= selectionOffset) {
                return lineStart + selectionOffset - total;
            }
            total += lineEnd;

            // the offset falls into the padding after the line's text
            if (total <= selectionOffset && total + x2 - x1 - lineEnd >= selectionOffset) {
                return -1;
            }

            total += x2 - x1 - lineEnd;
            total += 1;
        }

        // Reached when selectionOffset lies past the slot of the last selected line.
        return -1;
    }

	@Override
	public int offsetInDocumentToOffsetInSelection(int documentOffset) {
		if (selectionStart == selectionEnd) {
			return -1;
		}

		int startLine = 0, endLine = 0;
		int startOffset = 0, endOffset = 0;
		boolean isColumnSelectionMode = isColumnSelectionMode();

		if (!isColumnSelectionMode) {
			return documentOffset - Math.min(selectionStart, selectionEnd);
		}

		if (selectionStartLine < 0) {
			selectionStartLine = editor.getLineNumber(selectionStart);
		}
		if (selectionEndLine < 0) {
			selectionEndLine = editor.getLineNumber(selectionEnd);
		}

		if (selectionStart < selectionEnd) {
			startOffset = selectionStart;
			endOffset = selectionEnd;
			startLine = selectionStartLine;
			endLine = selectionEndLine;
		} else if (selectionStart > selectionEnd) {
			startOffset = selectionEnd;
			endOffset = selectionStart;
			startLine = selectionEndLine;
			endLine = selectionStartLine;
		}

		Element root = editor.getDocument().getDefaultRootElement();
		int x1, x2;
		if (startViewPosition == null || endViewPosition == null) {
			// derive the columns from the offsets when no view positions are known
			x1 = startOffset - editor.getLineStartOffset(startLine);
			x2 = endOffset - editor.getLineStartOffset(endLine);
			if (x2 < x1) {
				int t = x1;
				x1 = x2;
				x2 = t;
			}
			// extend the right column up to the caret column if it lies further right
			x2 = Math.max(editor.getCaretModel().getViewPosition().column, x2);
		}
		else {
			x1 = startViewPosition.column;
			x2 = endViewPosition.column;
			if (x2 < x1) {
				int t = x2;
				x2 = x1;
				x1 = t;
			}
		}

		int total = 0;
		for (int i = startLine; i <= endLine; i++) {
			Element line = root.getElement(i);

			int start = line.getStartOffset();
			int end = line.getEndOffset() - 1;
			int lineStart = Math.min(start + x1, end);
			int lineEnd = Math.min(x2 - x1, end - lineStart);

			// Example: with a 5-wide block, the second line's slot starts at total 6. If that
			// line's lineStart is 205, document offset 207 maps to 6 + 2 = 8. Offsets outside
			// every line's covered columns give -1.
			if (lineStart <= documentOffset && lineStart + lineEnd >= documentOffset) {
				return total + documentOffset - lineStart;
			}
			total += x2 - x1 + 1;
		}

		return -1;
	}

	@Override
    public synchronized String getSelectedText() {
        // Returns null, not an empty string, when nothing is selected.
        if (selectionStart == selectionEnd) {
            return null;
        }

        int startLine = 0, endLine = 0;
        int startOffset = 0, endOffset = 0;

        if (selectionStartLine < 0) {
            selectionStartLine = editor.getLineNumber(selectionStart);
        }
        if (selectionEndLine < 0) {
            selectionEndLine = editor.getLineNumber(selectionEnd);
        }

        if (selectionStart < selectionEnd) {
            startOffset = selectionStart;
            endOffset = selectionEnd;
            startLine = selectionStartLine;
            endLine = selectionEndLine;
        } else if (selectionStart > selectionEnd) {
            startOffset = selectionEnd;
            endOffset = selectionStart;
            startLine = selectionEndLine;
            endLine = selectionStartLine;
        }

        boolean isColumnSelectionMode = isColumnSelectionMode();

        if (!isColumnSelectionMode) {
            // The end is clamped to the document length so that an offset past the end does not
            // overrun getText.
            return editor.getText(startOffset, Math.min(editor.getDocumentLength(), endOffset) - startOffset);
        }

        Element root = editor.getDocument().getDefaultRootElement();
        int x1, x2;
        if (startViewPosition == null || endViewPosition == null) {
            // derive the columns from the offsets when no view positions are known
            x1 = startOffset - editor.getLineStartOffset(startLine);
            x2 = endOffset - editor.getLineStartOffset(endLine);
            if (x2 < x1) {
                int t = x1;
                x1 = x2;
                x2 = t;
            }
            // extend the right column up to the caret column if it lies further right
            x2 = Math.max(editor.getCaretModel().getViewPosition().column, x2);
        }
        else {
            x1 = startViewPosition.column;
            x2 = endViewPosition.column;
            if (x2 < x1) {
                int t = x2;
                x2 = x1;
                x1 = t;
            }
        }

        StringBuffer selectionText = new StringBuffer();
        for (int i = startLine; i <= endLine; i++) {
            Element line = root.getElement(i);

            int start = line.getStartOffset();
            int end = line.getEndOffset() - 1;
            int lineStart = Math.min(start + x1, end);
            int lineEnd = Math.min(x2 - x1, end - lineStart);

            // The line does not reach column x1, so its row is entirely spaces.
            if (lineEnd == 0) {
                for (int j = 0; j < x2 - x1; j++) {
                    selectionText.append(' ');
                }
            }
            else {
                // Reads into the editor's shared lineSegment and appends from its array, avoiding
                // a String per line.
                editor.getText(lineStart, lineEnd, editor.lineSegment);

                selectionText.append(editor.lineSegment.array, editor.lineSegment.offset, editor.lineSegment.count);
                // A trailing '\n' or '\r' is dropped, and lineEnd is reduced so the padding loop
                // below replaces it with a space.
                int c = selectionText.charAt(selectionText.length() - 1);
                if (c == '\n') { // delete the last character
                    selectionText.delete(selectionText.length() - 1, selectionText.length());
                    lineEnd--;
                }
                else if (c == '\r') { // delete the last character
                    selectionText.delete(selectionText.length() - 1, selectionText.length());
                    lineEnd--;
                }

                // Pads the row to exactly x2 - x1 characters, so every row has the width the
                // offset mapping methods assume.
                for (int j = lineEnd; j < x2 - x1; j++) {
                    selectionText.append(' ');
                }
            }

            // Rows are separated but not terminated, so n lines yield n - 1 newlines, matching the
            // extra 1 per line slot in the offset mapping.
            if (i != endLine) {
                selectionText.append('\n');
            }
        }

        return selectionText.toString();
    }

    @Override
	public synchronized void setSelection(int selectionStart, int selectionEnd) {
        int oldSelectionStart = this.selectionStart;
        int oldSelectionEnd = this.selectionEnd;

        this.selectionStart = selectionStart;
        selectionStartLine = -1;

        this.selectionEnd = selectionEnd;
        selectionEndLine = -1;

        // update column positions
        if (selectionStart == selectionEnd) {
            startViewPosition = null;
            endViewPosition = null;
        }
        else if (isColumnSelectionMode()) {
            startViewPosition = editor.offsetToViewPosition(this.selectionStart);
            endViewPosition = editor.offsetToViewPosition(this.selectionEnd);
        }
        else {
            startViewPosition = null;
            endViewPosition = null;
        }

        fireSelectionChanged(oldSelectionStart, oldSelectionEnd, this.selectionStart, this.selectionEnd);
    }

    @Override
	public synchronized void setSelection(CaretPosition startViewPosition, CaretPosition endViewPosition) {
        int oldSelectionStart = selectionStart;
        int oldSelectionEnd = selectionEnd;

        this.startViewPosition = startViewPosition;
        this.endViewPosition = endViewPosition;

        selectionStart = editor.modelPositionToOffset(editor.viewToModelPosition(startViewPosition));
        selectionStartLine = -1;

        selectionEnd = editor.modelPositionToOffset(editor.viewToModelPosition(endViewPosition));
        selectionEndLine = -1;

        fireSelectionChanged(oldSelectionStart, oldSelectionEnd, selectionStart, selectionEnd);
    }

    @Override
	public synchronized void clearSelection() {
        setSelection(0, 0);
    }

    @Override
	public synchronized boolean hasSelection() {
        return selectionStart != selectionEnd;
    }

    @Override
	public synchronized boolean isColumnSelectionMode() {
        return columnSelectionMode;
    }

    @Override
	public synchronized void setColumnSelectionMode(boolean enabled) {
        if (columnSelectionMode == enabled) {
            return;
        }
        boolean oldMode = columnSelectionMode;
        columnSelectionMode = enabled;
        editor.firePropertyChange(columnSelectionModeProperty, oldMode, columnSelectionMode);
    }

    @Override
	public synchronized void addSelectionListener(SelectionListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(SelectionListener.class, l);
    }

    @Override
	public synchronized void removeSelectionListener(SelectionListener l) {
        if (listeners == null) {
            return;
        }
        listeners.remove(SelectionListener.class, l);
    }

    @Override
	public synchronized SelectionListener[] getSelectionListeners() {
        // Callers get an empty array rather than null when no listener was ever added.
        if (listeners == null) {
            return new SelectionListener[0];
        }
        return listeners.getListeners(SelectionListener.class);
    }

    /**
     * Runs inside the synchronized setters that call it. EventListenerList stores alternating
     * class and listener entries, and walking them from the end notifies the most recently added
     * listener first. A single event is shared by all listeners.
     */
    protected void fireSelectionChanged(int oldSelectionStart, int oldSelectionEnd, int selectionStart, int selectionEnd) {
        if (listeners == null) {
            return;
        }

        Object[] listeners = this.listeners.getListenerList();
        SelectionEvent event = new SelectionEvent(editor, oldSelectionStart, oldSelectionEnd, selectionStart, selectionEnd);

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SelectionListener.class) {
                ((SelectionListener) listeners[i + 1]).selectionChanged(event);
            }
        }
    }
}
