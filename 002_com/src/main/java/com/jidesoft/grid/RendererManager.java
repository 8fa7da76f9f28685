/*
 * Keeps a static map from a value class plus a CellEditorInfo context to a TableCellRenderer,
 * filled with built-in defaults on first use. registerRenderer and getRenderer both trigger
 * registerDefaults while the manager is enabled. The installing flag stops the defaults' own
 * registerRenderer calls from re-entering it. getRenderer falls back from the requested context to
 * EMPTY_VALUE and reports each renderer it returns to the RendererListeners. refreshUI, run by the
 * look-and-feel listener that registerDefaults installs, calls updateUI on the cached renderers'
 * Swing components.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.converter.ContextTypeMap;

public class RendererManager {
    private static ContextTypeMap rendererCache = new ContextTypeMap(CellEditorInfo.EMPTY_VALUE);
    private static TableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
    /**
     * installed becomes true once registerDefaults finishes or fails; installing is set at its
     * start so nested registrations skip the call.
     */
    private static boolean installed = false;
    private static boolean installing = false;
    private static boolean enabled = true;
    private static List listeners = new Vector();

    public static void registerRenderer(Class type, TableCellRenderer renderer) {
        registerRenderer(type, renderer, CellEditorInfo.EMPTY_VALUE);
    }

    /**
     * Rejects a null type and treats a null info as EMPTY_VALUE. When enabled and not already
     * installing, it loads the defaults first, so they are in the map before the caller's renderer
     * is added. When disabled, it registers without defaults.
     */
    public static void registerRenderer(Class type, TableCellRenderer renderer, CellEditorInfo info) {
        boolean b = DebugFlags.flag;
        if (type == null) {
            throw new IllegalArgumentException("Parameter clazz cannot be null");
        }

        if (!b) {
            if (info == null) {
                info = CellEditorInfo.EMPTY_VALUE;
            }
        }

        boolean ready = isEnabled();
        if (!b) {
            if (!ready) {
                rendererCache.register(type, renderer, info);
                return;
            }
            ready = installing;
        }

        if (!ready) {
            registerDefaults();
        }

        rendererCache.register(type, renderer, info);
    }

    /**
     * Looks up type in context info, where null means EMPTY_VALUE, after installing the defaults
     * if enabled. A hit that is a TableCellRenderer is announced to listeners and returned. A
     * miss, or a value that is not a renderer, in a specific context retries once with
     * EMPTY_VALUE, and in EMPTY_VALUE itself returns null. Example: a miss for String.class under
     * a custom context becomes getRenderer(String.class, EMPTY_VALUE), which ends the recursion
     * whatever it finds.
     */
    public static TableCellRenderer getRenderer(Class type, CellEditorInfo info) {
        boolean b = DebugFlags.flag;
        if (isEnabled()) {
            registerDefaults();
        }
        Object renderer = info;
        if (!b) {
            if (info == null) {
                info = CellEditorInfo.EMPTY_VALUE;
            }
            renderer = rendererCache.lookup(type, info);
        }

        if (b) {
            if (renderer instanceof TableCellRenderer) {
                return null;
            }
            return getRenderer(type, CellEditorInfo.EMPTY_VALUE);
        }

        if (renderer == null) {
            if (info.equals(CellEditorInfo.EMPTY_VALUE)) {
                return null;
            } else {
                return getRenderer(type, CellEditorInfo.EMPTY_VALUE);
            }
        } else if (renderer instanceof TableCellRenderer) {
            fireRendererChanged((TableCellRenderer) renderer);
            return (TableCellRenderer) renderer;
        } else {
            if (info.equals(CellEditorInfo.EMPTY_VALUE))
                return null;
            else
                return getRenderer(type, CellEditorInfo.EMPTY_VALUE);
        }
    }

    /**
     * Refreshes the shared default renderer and each cached entry so components built under the
     * old look and feel take on the new one.
     */
    public static void refreshUI() {
        boolean b = DebugFlags.flag;
        updateComponentUI(defaultRenderer);
        for (Object cellEditor : rendererCache.values()) {
            updateComponentUI(cellEditor);
            if (b)
                break;
        }
    }

    /**
     * Resolves the component to refresh: the object itself if it is a Component, or the editor
     * component of a DefaultCellEditor. Null values and components that are not a JComponent are
     * ignored.
     */
    private static void updateComponentUI(Object rendererOrEditor) {
        boolean b = DebugFlags.flag;
        if (rendererOrEditor == null) {
            return;
        }

        Component component = null;
        if (b || rendererOrEditor instanceof Component) {
            component = (Component) rendererOrEditor;
        }

        if (b || rendererOrEditor instanceof DefaultCellEditor) {
            component = ((DefaultCellEditor) rendererOrEditor).getComponent();
        }

        if (!b) {
            if (component == null) {
                return;
            }

            if (!(component instanceof JComponent)) {
                return;
            }
        }
        ((JComponent) component).updateUI();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Notifies listeners in list order, skipping null entries.
     */
    private static void fireRendererChanged(TableCellRenderer renderer) {
        boolean b = DebugFlags.flag;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            RendererListener listener = (RendererListener) iterator.next();

            if ((b) || listener != null) {
                listener.rendererChanged(renderer);
            }
            if (b) {
                break;
            }
        }
    }

    /**
     * Returns at once if installed. installing is set before the registrations because each
     * registerRenderer call would otherwise call back into this method, which still sees installed
     * as false. The finally block marks installation done even when a registration throws, so a
     * failed install is not retried. Several renderer instances are shared across types, such as
     * one RightAlignedRenderer for Number and five primitive types.
     */
    public static void registerDefaults() {
        boolean b = DebugFlags.flag;

        boolean started = installed;
        if (!b) {
            if (started) {
                return;
            }
            started = true;
        }

        installing = started;

        try {
            // A look-and-feel change then reaches refreshUI through this listener.
            UIManager.addPropertyChangeListener(new LookAndFeelListener2());

            CellValueEditor cellValueEditor = new CellValueEditor();
            registerRenderer(Object.class, cellValueEditor, CellEditorInfo.DYNAMIC_VALUE);

            BaseLabel baseLabel = new BaseLabel();
            registerRenderer(Object.class, baseLabel);
            registerRenderer(String.class, baseLabel);

            registerRenderer(String.class, baseLabel, DateCellEditor2.fontNameKey);

            registerRenderer(Object.class, new MultilineCellRenderer2(), MultilineCellRenderer2.MULTILINE);
            registerRenderer(Object.class, new MultilineCellRenderer(), MultilineCellRenderer.MULTILINE_STRING_TYPE);

            VerticalCellRenderer verticalRenderer = new VerticalCellRenderer();
            registerRenderer(Object.class, verticalRenderer, VerticalCellRenderer.verticalRendererKey);
            VerticalCellRenderer verticalRenderer2 = new VerticalCellRenderer();
            verticalRenderer2.setValue(false);
            registerRenderer(Object.class, verticalRenderer2, VerticalCellRenderer.counterClockwiseRendererKey);

            RightAlignedRenderer rightAlignedRenderer = new RightAlignedRenderer();
            registerRenderer(Number.class, rightAlignedRenderer);
            registerRenderer(int.class, rightAlignedRenderer);
            registerRenderer(double.class, rightAlignedRenderer);
            registerRenderer(float.class, rightAlignedRenderer);
            registerRenderer(short.class, rightAlignedRenderer);
            registerRenderer(long.class, rightAlignedRenderer);

            registerRenderer(Color.class, new ComboBoxCellRenderer());

            CheckBoxRenderer checkBoxRenderer = new CheckBoxRenderer();
            registerRenderer(Boolean.class, checkBoxRenderer, CheckBoxRenderer.DEFAULT_BORDER);

            registerRenderer(boolean.class, checkBoxRenderer, CheckBoxRenderer.DEFAULT_BORDER);

            IconLabelRenderer iconRenderer = new IconLabelRenderer();
            registerRenderer(Icon.class, iconRenderer);

            registerRenderer(char[].class, new PasswordRenderer(), PasswordRenderer.passwordType);

            TristateCheckBoxRenderer tristateRenderer = new TristateCheckBoxRenderer();
            registerRenderer(int.class, tristateRenderer, TristateCheckBoxRenderer.rendererKey);
            registerRenderer(Integer.class, tristateRenderer, TristateCheckBoxRenderer.rendererKey);
        } finally {
            installing = true;
            installed = true;
        }
    }

}
