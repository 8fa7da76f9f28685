package com.jidesoft.tipoftheday;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TipOfTheDayDialogTest {
    @Test
    void nextAndPreviousPageThroughTheTips() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a dialog needs a display");
        SwingUtilities.invokeAndWait(() -> {
            TipOfTheDayDialog dialog = new TipOfTheDayDialog(null, new ListDataTipOfTheDaySource(List.of("first", "second")));
            dialog.pack();
            assertTrue(dialog.getCurrentTip().contains("first"), "the content shows the first tip");
            new NextTipAction(dialog, "next").actionPerformed(null);
            assertTrue(dialog.getCurrentTip().contains("second"));
            new PreviousTipAction(dialog, "previous").actionPerformed(null);
            assertTrue(dialog.getCurrentTip().contains("first"));
            new CloseAction(dialog, "close").actionPerformed(null);
        });
    }
}
