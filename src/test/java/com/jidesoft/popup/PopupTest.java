package com.jidesoft.popup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.accessibility.AccessibleValue;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PopupTest {
    @Test
    void popupFromTheFactoryClosesWhenItsOwnerIsHidden() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the popup opens a window");
        JFrame frame = new JFrame();
        JButton owner = new JButton("owner");
        Popup[] popup = new Popup[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(owner);
                frame.setSize(200, 100);
                frame.setVisible(true);
                popup[0] = PopupFactory.getInstance().create();
                popup[0].add(new JLabel("content"));
                popup[0].showPopup(0, 0, owner);
            });
            SwingUtilities.invokeAndWait(() -> assertTrue(popup[0].isPopupVisible()));
            SwingUtilities.invokeAndWait(() -> {
                ComponentEvent hidden = new ComponentEvent(owner, ComponentEvent.COMPONENT_HIDDEN);
                for (ComponentListener l : owner.getComponentListeners()) {
                    l.componentHidden(hidden);
                }
            });
            SwingUtilities.invokeAndWait(() -> assertFalse(popup[0].isPopupVisible()));
        }
        finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void accessibleValueOneShowsThePopupAsTheGetterReportsIt() {
        Popup popup = new Popup();
        popup.setVisible(false);
        AccessibleValue value = popup.getAccessibleContext().getAccessibleValue();
        assertTrue(value.setCurrentAccessibleValue(1));
        assertTrue(popup.isVisible());
        assertEquals(1, value.getCurrentAccessibleValue());
    }
}
