package com.jidesoft.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.jidesoft.dialog.PageList;

import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WizardDialogTest {
    @Test
    void pagesForwardAndBackAndPagesSwitchButtons() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a dialog needs a display");
        SwingUtilities.invokeAndWait(() -> {
            WizardDialog dialog = new WizardDialog();
            PageList pages = new PageList();
            AbstractWizardPage first = new AbstractWizardPage("first") {
                public JComponent createWizardContent() {
                    return new JLabel("1");
                }

                @Override
                public void setupWizardButtons() {
                    fireButtonEvent(com.jidesoft.dialog.ButtonEvent.DISABLE_BUTTON, "FINISH");
                }
            };
            GraphicWizardPage second = new GraphicWizardPage("second", "with the graphic left pane");
            pages.append(first);
            pages.append(second);
            dialog.setPageList(pages);
            dialog.pack();
            assertSame(first, dialog.getCurrentPage());
            assertFalse(dialog.getFinishButton().isEnabled(), "the first page switched Finish off");
            dialog.next();
            assertSame(second, dialog.getCurrentPage());
            assertEquals(true, dialog.getFinishButton().isEnabled());
            assertEquals(2, second.getLeftPaneItems(), "a graphic page shows two items in the left pane");
            dialog.back();
            assertSame(first, dialog.getCurrentPage());
            dialog.dispose();
        });
    }
}
