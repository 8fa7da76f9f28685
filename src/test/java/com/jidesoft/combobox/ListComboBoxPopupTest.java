package com.jidesoft.combobox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class ListComboBoxPopupTest {
    @Test
    void choosingInThePopupSelectsTheItemAndClosesThePopup() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            ListComboBox box = new ListComboBox(new Object[]{"a", "b", "c"});
            JFrame frame = new JFrame();
            try {
                frame.add(box);
                frame.pack();
                frame.setVisible(true);
                box.showPopup();
                assertTrue(box.isPopupVisible());
                box.getPopupPanel().setSelectedObject("b");
                assertEquals("b", box.getSelectedItem());
                assertFalse(box.isPopupVisible());
            } finally {
                box.hidePopup();
                frame.dispose();
            }
        });
    }
}
