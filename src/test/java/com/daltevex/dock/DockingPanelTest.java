package com.daltevex.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The docking panel shows one dockable of a side bar at a time; the split grips resize the slots. */
class DockingPanelTest {

    @Test
    void sideBarButtonsSwapAndHideTheDockedPanel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DockingPanel panel = new DockingPanel();
            DockablePanel attributes = new DockablePanel(new JLabel("size"), "Attributes", null);
            DockablePanel legend = new DockablePanel(new JLabel("colors"), "Legend", null);
            panel.attachGlue(attributes, DockSide2.LEFT);
            panel.attachGlue(legend, DockSide2.LEFT);

            DockSlot slot = panel.leftContent;
            assertTrue(slot.isVisible());
            assertSame(attributes.getPanel(), slot.getComponent(0));

            List<DockButton> buttons = new ArrayList<>();
            collect(panel.getLeftHandle(), DockButton.class, buttons);
            assertEquals(2, buttons.size());
            assertTrue(buttons.get(0).isSelected());

            buttons.get(1).doClick();
            assertEquals(1, slot.getComponentCount());
            assertSame(legend.getPanel(), slot.getComponent(0));
            assertFalse(buttons.get(0).isSelected());

            buttons.get(1).doClick();
            assertFalse(slot.isVisible());
            assertEquals(0, slot.getComponentCount());
        });
    }

    @Test
    void secondGripShrinksTheFirstSlot() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SplitPanel split = new SplitPanel(false);
            split.setFirstComponent(new JPanel());
            split.setSecondComponent(new JPanel());
            split.setThirdComponent(new JPanel());
            split.setFirstSize(120);
            split.setFlipped(true);

            List<SplitGrip> grips = new ArrayList<>();
            collect(split, SplitGrip.class, grips);
            SplitGrip startGrip = grips.stream().filter(g -> g.first).findFirst().orElseThrow();
            JLabel reduce = null;
            for (Component c : startGrip.getComponents()) {
                for (MouseListener l : c.getMouseListeners()) {
                    if (l instanceof SecondGripListener) {
                        reduce = (JLabel) c;
                    }
                }
            }
            assertNotNull(reduce);
            reduce.dispatchEvent(new MouseEvent(reduce, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            assertEquals(0, split.getFirstVisibleSize());
        });
    }

    private static <T> void collect(Container parent, Class<T> type, List<T> found) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            } else if (c instanceof Container) {
                collect((Container) c, type, found);
            }
        }
    }
}
