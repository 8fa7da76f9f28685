/*
 * A filter text field that switches Lucene input mode, applies filter text and resolves resource
 * strings.
 */
package com.jidesoft.lucene;

import javax.swing.JTextField;

interface LuceneFilterField {
    boolean isLuceneInputMode();

    void setLuceneInputMode(boolean luceneInputMode);

    JTextField getTextField();

    void applyFilter(String text);

    String getResourceString(String key);
}
