// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.CellRendererManager: the registry
// of table cell renderers by cell class and EditorContext. A lookup falls back to the default
// context, then to the superclasses of the cell class, then to a DefaultTableCellRenderer.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public final class CellRendererManager {
    private static final Map<Class<?>, Map<EditorContext, TableCellRenderer>> RENDERERS =
            new HashMap<Class<?>, Map<EditorContext, TableCellRenderer>>();
    private static final TableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

    private CellRendererManager() {
    }

    public static synchronized void registerRenderer(Class<?> clazz, TableCellRenderer renderer, EditorContext context) {
        if (clazz == null) {
            throw new IllegalArgumentException("Parameter clazz cannot be null");
        }
        Map<EditorContext, TableCellRenderer> byContext = RENDERERS.get(clazz);
        if (byContext == null) {
            byContext = new HashMap<EditorContext, TableCellRenderer>();
            RENDERERS.put(clazz, byContext);
        }
        byContext.put(context == null ? EditorContext.DEFAULT_CONTEXT : context, renderer);
    }

    public static void registerRenderer(Class<?> clazz, TableCellRenderer renderer) {
        registerRenderer(clazz, renderer, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void unregisterRenderer(Class<?> clazz, EditorContext context) {
        Map<EditorContext, TableCellRenderer> byContext = RENDERERS.get(clazz);
        if (byContext != null) {
            byContext.remove(context == null ? EditorContext.DEFAULT_CONTEXT : context);
        }
    }

    public static void unregisterRenderer(Class<?> clazz) {
        unregisterRenderer(clazz, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized TableCellRenderer getRenderer(Class<?> clazz, EditorContext context) {
        EditorContext ctx = context == null ? EditorContext.DEFAULT_CONTEXT : context;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Map<EditorContext, TableCellRenderer> byContext = RENDERERS.get(c);
            if (byContext != null) {
                TableCellRenderer r = byContext.get(ctx);
                if (r != null) {
                    return r;
                }
            }
        }
        if (!ctx.equals(EditorContext.DEFAULT_CONTEXT)) {
            return getRenderer(clazz, EditorContext.DEFAULT_CONTEXT);
        }
        return DEFAULT_RENDERER;
    }

    public static TableCellRenderer getRenderer(Class<?> clazz) {
        return getRenderer(clazz, EditorContext.DEFAULT_CONTEXT);
    }
}
