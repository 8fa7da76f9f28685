package com.jidesoft.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.swing.JideBoxLayout;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class StatusBarTest {
    @Test
    void progressItemSwitchesBetweenProgressAndStatusAndKeepsHistory() throws Exception {
        final ProgressStatusBarItem item = new ProgressStatusBarItem();
        StatusBar bar = new StatusBar();
        bar.add(item, JideBoxLayout.VARY);
        bar.add(new LabelStatusBarItem("label"), JideBoxLayout.FIX);
        assertSame(item, bar.getItemByName("Progress"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                item.setDefaultStatus("Ready");
                item.setStatus("one");
                item.setStatus("two");
                item.setProgressStatus("working");
                assertTrue(item.isProgressShown());
                item.setProgress(50);
                assertEquals(50, item.getProgress());
                item.setProgress(100);
            }
        });
        assertFalse(item.isProgressShown(), "100 percent goes back to the status");
        assertEquals("Ready", item.getStatus());
        assertEquals("Ready", item.history.get(0));
        assertEquals("two", item.history.get(1));
    }
}
