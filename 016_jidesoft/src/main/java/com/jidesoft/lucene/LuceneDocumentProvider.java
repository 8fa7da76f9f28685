/*
 * Supplies Lucene Documents by index and count, plus an index-created callback.
 */
package com.jidesoft.lucene;

import org.apache.lucene.document.Document;

interface LuceneDocumentProvider {
    int getDocumentCount();

    Document getDocument(int index);

    void notifyIndexCreated();
}
