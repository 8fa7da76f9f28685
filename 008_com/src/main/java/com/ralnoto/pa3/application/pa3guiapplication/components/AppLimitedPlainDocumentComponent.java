/*
 * Caps a text document at m_Limit characters: each insert is kept whole, cut down to the room
 * left, or dropped when the document is already full.
 */
package com.ralnoto.pa3.application.pa3guiapplication.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AppLimitedPlainDocumentComponent extends PlainDocument {
    private static final long serialVersionUID = -4015032657455277899L;

    private int m_Limit;

    public AppLimitedPlainDocumentComponent(int aLimit) {
        super();
        m_Limit = aLimit;
    }

    public void insertString(int aOffset, String aS, AttributeSet aAttributeSet) throws BadLocationException {
        // Example with limit 5 and length 3: inserting "abc" would give 6, so only "ab" goes in;
        // at length 5 nothing is inserted.
        if (getLength() + aS.length() < m_Limit) {
            super.insertString(aOffset, aS, aAttributeSet);
        } else if (getLength() < m_Limit) {
            aS = aS.substring(0, Math.min(aS.length(), m_Limit - getLength()));
            super.insertString(aOffset, aS, aAttributeSet);
        }
    }
}
