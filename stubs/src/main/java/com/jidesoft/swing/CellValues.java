// Stand-in for the helper the shrunk JIDE copy in 002_com calls com.jidesoft.swing.CellValues: its calls are
// jide-oss JideSwingUtilities under other names, so each member hands on to JideSwingUtilities (or plain Swing).
package com.jidesoft.swing;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

public final class CellValues {
    private CellValues() {
    }

    public static boolean areEqual(Object o1, Object o2) {
        return JideSwingUtilities.equals(o1, o2);
    }

    public static boolean areEqual(Object o1, Object o2, boolean considerArray) {
        return JideSwingUtilities.equals(o1, o2, considerArray);
    }

    public static boolean isEqual(Object o1, Object o2) {
        return JideSwingUtilities.equals(o1, o2);
    }

    public static boolean isEqual(Object o1, Object o2, boolean considerArray) {
        return JideSwingUtilities.equals(o1, o2, considerArray);
    }

    public static boolean equals(Object o1, Object o2, boolean considerArray) {
        return JideSwingUtilities.equals(o1, o2, considerArray);
    }

    public static boolean areArraysEqual(Object o1, Object o2, boolean considerArray) {
        return JideSwingUtilities.equals(o1, o2, considerArray);
    }

    public static boolean arraysEqual(Object o1, Object o2, boolean considerArray) {
        return JideSwingUtilities.equals(o1, o2, considerArray);
    }

    public static boolean arrayEquals(Object o1, Object o2, boolean considerArray) {
        return JideSwingUtilities.equals(o1, o2, considerArray);
    }

    public static void insertMouseListener(Component c, MouseListener l, int index) {
        JideSwingUtilities.insertMouseListener(c, l, index);
    }

    public static void insertMouseMotionListener(Component c, MouseMotionListener l, int index) {
        JideSwingUtilities.insertMouseMotionListener(c, l, index);
    }

    public static void retargetMouseEvent(int id, MouseEvent e, Component target) {
        JideSwingUtilities.retargetMouseEvent(id, e, target);
    }

    public static void drawString(JComponent c, Graphics g, String text, int x, int y) {
        JideSwingUtilities.drawString(c, g, text, x, y);
    }

    public static void setEnabledRecursively(Component c, boolean enabled) {
        JideSwingUtilities.setEnabledRecursively(c, enabled);
    }

    public static boolean hasListener(Component c, Class<?> type, EventListener l) {
        return JideSwingUtilities.isListenerRegistered(c, type, l);
    }

    public static boolean isListenerAdded(EventListenerList list, Class<?> type, EventListener l) {
        return JideSwingUtilities.isListenerRegistered(list, type, l);
    }

    public static void installColorsAndFont(Component c, Color background, Color foreground, Font font) {
        JideSwingUtilities.installColorsAndFont(c, background, foreground, font);
    }

    public static void setColorsAndFont(Component c, Color background, Color foreground, Font font) {
        JideSwingUtilities.installColorsAndFont(c, background, foreground, font);
    }

    public static void applyColorsAndFont(Component c, Color background, Color foreground, Font font) {
        JideSwingUtilities.installColorsAndFont(c, background, foreground, font);
    }

    public static void applyColors(Component c, Color background, Color foreground, Font font) {
        JideSwingUtilities.installColorsAndFont(c, background, foreground, font);
    }

    public static void applyStyle(Component c, Color background, Color foreground, Font font) {
        JideSwingUtilities.installColorsAndFont(c, background, foreground, font);
    }

    public static Window getWindowForComponent(Component c) {
        return JideSwingUtilities.getWindowForComponent(c);
    }

    public static Window getWindow(Component c) {
        return JideSwingUtilities.getWindowForComponent(c);
    }

    /** The viewport showing the component, or null when it is not in one. */
    public static Component getVisibleParent(Component c) {
        return SwingUtilities.getAncestorOfClass(JViewport.class, c);
    }

    /** The scroll pane holding the component, or null. */
    public static Component getRelativeComponent(Component c) {
        return SwingUtilities.getAncestorOfClass(JScrollPane.class, c);
    }

    public static boolean isMenuShortcutKeyDown(InputEvent e) {
        return JideSwingUtilities.isMenuShortcutKeyDown(e);
    }

    public static boolean isMenuShortcutKeyDown(ActionEvent e) {
        return JideSwingUtilities.isMenuShortcutKeyDown(e);
    }

    public static Dimension adjustPreferredScrollableViewportSize(JList list, Dimension size) {
        return JideSwingUtilities.adjustPreferredScrollableViewportSize(list, size);
    }

    /** Calls the handler on the component (if it should) and, depth first, on every child, then postHandle. */
    public static void handleRecursively(Component c, ComponentHandler handler) {
        if (handler.shouldContinue(c)) {
            handler.handle(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                handleRecursively(child, handler);
            }
        }
        handler.postHandle(c);
    }
}
