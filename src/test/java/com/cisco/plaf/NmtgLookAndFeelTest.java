package com.cisco.plaf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.jidesoft.utils.SystemInfo;

class NmtgLookAndFeelTest {

    /** The client's look-and-feel installs its skin, and on Unix the rectangular window frame. */
    @Test
    void installsCuesSkin() throws Exception {
        LookAndFeel before = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(new NmtgLookAndFeel());
            assertEquals("CUESLookAndFeel", UIManager.getLookAndFeel().getID());
            if (SystemInfo.isUnix()) {
                assertEquals("/com/cisco/plaf/images/rootPaneBorderRect.png", UIManager.get("Synthetica.rootPane.border"));
            }
            assertEquals(Boolean.FALSE, UIManager.get("CUESLookAndFeel.dropShadow.enabled"));
        } finally {
            UIManager.setLookAndFeel(before);
        }
    }
}
