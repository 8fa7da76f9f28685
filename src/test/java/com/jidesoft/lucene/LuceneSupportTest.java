package com.jidesoft.lucene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.junit.jupiter.api.Test;

class LuceneSupportTest {
    @Test
    void indexesTheRowsAndFindsThoseMatchingAQuery() throws Exception {
        final String[] names = {"apple pie", "banana split", "blueberry muffin", "cherry tart"};
        final CountDownLatch indexed = new CountDownLatch(1);
        LuceneSupport support = new LuceneSupport(new LuceneDocumentProvider() {
            public int getDocumentCount() {
                return names.length;
            }

            public Document getDocument(int index) {
                Document doc = new Document();
                doc.add(new TextField("name", names[index], Field.Store.YES));
                return doc;
            }

            public void notifyIndexCreated() {
                indexed.countDown();
            }
        });
        assertTrue(indexed.await(30, TimeUnit.SECONDS), "the index is built in the background");
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3)), support.getMatchingRows(), "no query keeps every row");
        support.createQuery("b*", "name");
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), support.getMatchingRows());
        support.createQuery("tart OR apple", "name");
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 3)), support.getMatchingRows());
    }
}
