package com.ralnoto.pa3.frm.dialogs;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

import java.awt.GraphicsEnvironment;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

class Pa3TextSuggestionDialogTest
{
    @Test
    void aNewSuggestionWaitsForTheMatchStillBeingFound() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the suggestion popup needs a display");
        StringWriter log = new StringWriter();
        Logger logger = Logger.getLogger(Pa3TextSuggestionDialog.class);
        logger.setLevel(Level.INFO);
        logger.addAppender(new WriterAppender(new SimpleLayout(), log));
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 200000; i++) {
            keys.add("MSG".repeat(100) + ".cause" + i);
        }
        Pa3TextSuggestionDialog area = new Pa3TextSuggestionDialog(null);
        area.setDictionary(keys);
        SwingUtilities.invokeAndWait(() -> {
            area.setTextAreaText("cause1");
            area.showSuggestion();
        });
        Thread.sleep(20);
        // the next key stroke refreshes the suggestions while the first match is still filtered
        SwingUtilities.invokeAndWait(area::showSuggestion);
        assertFalse(log.toString().contains("Unable to perform word matching"), log.toString());
    }
}
