package com.jidesoft.marker;

import com.jidesoft.range.IntegerRange;

import java.awt.FontMetrics;
import java.awt.Point;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class TextAreaRowMarkerSupport extends AbstractRowMarkerSupport {
    private JTextArea textArea;

    public TextAreaRowMarkerSupport(JTextArea textArea) {
        this.textArea = textArea;
    }

    /**
     * Moves the caret to the given range and optionally selects it. The end that lies past the document is
     * clamped to the last position.
     *
     * @param beginRowIndex the begin index
     * @param endRowIndex   the end index
     * @param selectRows    whether to select the range
     */
    @Override
    public void scrollTo(int beginRowIndex, int endRowIndex, boolean selectRows) {
        // Both argument orders are handled. The larger end is clamped to length - 1. For example,
        // 120 in a 100-character document becomes 99.
        if (beginRowIndex <= endRowIndex) {
            if (endRowIndex >= textArea.getDocument().getLength()) {
                endRowIndex = textArea.getDocument().getLength() - 1;
            }

            if (selectRows) {
                // Setting and then moving the caret selects the span between the two positions.
                textArea.setCaretPosition(beginRowIndex);
                textArea.moveCaretPosition(endRowIndex);
            }
            else {
                textArea.setCaretPosition(endRowIndex);
            }
        }
        else {
            if (beginRowIndex >= textArea.getDocument().getLength()) {
                beginRowIndex = textArea.getDocument().getLength() - 1;
            }

            if (selectRows) {
                textArea.setCaretPosition(endRowIndex);
                textArea.moveCaretPosition(beginRowIndex);
            }
            else {
                textArea.setCaretPosition(endRowIndex);
            }
        }
        textArea.requestFocus();
    }

    @Override
    public Point indexToPoint(int index, int offset) {
        try {
            // index is a character offset, so it is turned into its line before the row-based
            // computation. A bad offset yields null.
            return super.indexToPoint(textArea.getLineOfOffset(index), offset);
        }
        catch (BadLocationException e) {
            return null;
        }
    }

    @Override
    public IntegerRange pointToIndexRange(Point point, int height) {
        IntegerRange range = super.pointToIndexRange(point, height);

        try {
            // The row range is widened to character offsets. For example, rows 2..3 become
            // getLineStartOffset(2)..getLineEndOffset(3).
            return new IntegerRange(textArea.getLineStartOffset(range.getMin()), textArea.getLineEndOffset(range.getMax()));
        }
        catch (BadLocationException e) {
            return null;
        }
    }

    @Override
    public int getRowHeight() {
        // Every line is assumed to share the font's line height.
        FontMetrics metrics = textArea.getFontMetrics(textArea.getFont());
        return metrics.getHeight();
    }

    /**
     * Gets the line count of the text area.
     *
     * @return the line count
     */
    @Override
    public int getRowCount() {
        return textArea.getLineCount();
    }

}
