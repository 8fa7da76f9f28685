package com.jidesoft.grid;

import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.converter.CacheMap;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Manager to store information of what
 * table cell editors should be used to edit table cell values.
 */
@SuppressWarnings({"rawtypes"})
public class CellEditorManager {

    @SuppressWarnings({"unchecked", "NullableProblems"})
    private static CacheMap editorCache = new CacheMap(EditorContext.DEFAULT_CONTEXT);

    private static CellEditor defaultEditor = new DefaultCellEditor(new JTextField());

    /**
     * Registers an editor in the CellEditorManager. This editor will be used to
     * edit the associated class of cells. The context parameter can be used to
     * let cell editor behave differently in different context. If an editor is
     * already registered with the same editor class and context, it'll be
     * overwritten.
     *
     * @param clazz   the clazz of the cell values.
     * @param editor  the cell editor for that class
     * @param context the editor context which this editor should be associated with.
     * @see #registerEditor(Class, javax.swing.CellEditor)
     */
    public static void registerEditor(Class clazz, CellEditor editor, EditorContext context) {
        // Only a null class is rejected; a null editor is passed on to the cache as given.
        if (clazz == null) {
            throw new IllegalArgumentException("Parameter clazz cannot be null");
        }
        // A null context is stored under EditorContext.DEFAULT_CONTEXT while the
        // ContextSensitiveCellEditor.b flag is off, so registering with null and with the default
        // context hit the same slot.
        editorCache.register(clazz, editor, (context == null && !ContextSensitiveCellEditor.b) ? EditorContext.DEFAULT_CONTEXT : context);
    }

    /**
     * Registers an editor in the CellEditorManager. This editor will be used to
     * edit the associated class of cells. If an editor is already registered
     * with the same editor class, it'll be overwritten.
     * <p/>
     * Calling this method is equivalent to calling
     * registerEditor(clazz, editor, EditorContext.DEFAULT_CONTEXT).
     *
     * @param clazz  the clazz of the cell values
     * @param editor the cell editor for that class
     * @see #registerEditor(Class, javax.swing.CellEditor, EditorContext)
     */
    public static void registerEditor(Class clazz, CellEditor editor) {
        registerEditor(clazz, editor, EditorContext.DEFAULT_CONTEXT);
    }

    /**
     * Unregister an editor for the given class for a given context. The
     * context parameter can be used to let cell editor behave differently in
     * different context. If the null context is used, it means
     * EditorContext.DEFAULT_CONTEXT will be actually used.
     *
     * @param clazz   the class of the value to be edited
     * @param context the editor context the editor is associated with
     * @see #unregisterEditor(Class)
     */
    public static void unregisterEditor(Class clazz, EditorContext context) {
        // Uses the same null-to-default mapping as registerEditor, so unregistering with null
        // removes what was registered with null.
        editorCache.unregister(clazz, (context == null && !ContextSensitiveCellEditor.b) ? EditorContext.DEFAULT_CONTEXT : context);
    }

    /**
     * Unregisters an editor for the given class with default editor context.
     * This is equivalent to calling unregisterEditor(clazz,
     * EditorContext.DEFAULT_CONTEXT).
     *
     * @param clazz the class of the value to be edited
     * @see #unregisterEditor(Class, EditorContext)
     */
    public static void unregisterEditor(Class clazz) {
        unregisterEditor(clazz, EditorContext.DEFAULT_CONTEXT);
    }

    /**
     * Gets the right editor for this class with a given EditorContext.
     * <p/>
     * If no editor is registered for the class with the given context, the
     * editor registered with EditorContext.DEFAULT_CONTEXT is used. If there is
     * none either, the default editor is returned.
     *
     * @param clazz   the class of the value to be edited
     * @param context the editor context. A null context means EditorContext.DEFAULT_CONTEXT.
     * @return the registered editor, or the default editor if no editor has been
     *         registered for this clazz
     */
    public static CellEditor getEditor(Class clazz, EditorContext context) {
        // When the flag is set, no cache lookup happens and the context itself is tested as if it
        // were the editor.
        boolean skipLookup = ContextSensitiveCellEditor.b;
        Object editor = context;
        if (!skipLookup) {
            if (context == null) {
                context = EditorContext.DEFAULT_CONTEXT;
            }
            // Looks up the editor registered for exactly this class and context in the cache.
            editor = editorCache.getRegisteredObject(clazz, context);
        }
        boolean useDefaultEditor;
        if (skipLookup) {
            useDefaultEditor = editor instanceof CellEditor;
        }
        else if (editor instanceof CellEditor) {
            return (CellEditor) editor;
        }
        else {
            // nothing usable registered for this context
            useDefaultEditor = context.equals(EditorContext.DEFAULT_CONTEXT);
        }
        if (useDefaultEditor) {
            return defaultEditor;
        }
        else {
            // This call always passes DEFAULT_CONTEXT, so the next lookup either returns a
            // registered editor or the default editor.
            return getEditor(clazz, EditorContext.DEFAULT_CONTEXT);
        }
    }

    /**
     * Gets the editor that is associated with this class. It is the same as
     * getEditor(clazz, EditorContext.DEFAULT_CONTEXT).
     *
     * @param clazz the class of the value to be edited
     * @return the registered editor, or the default editor if no editor has been
     *         registered for this clazz
     * @see #getEditor(Class, EditorContext)
     */
    public static CellEditor getEditor(Class clazz) {
        return getEditor(clazz, EditorContext.DEFAULT_CONTEXT);
    }

    /**
     * Registers the default editors for the common value types.
     */
    public static void initDefaultEditor() {
        // Each class is loaded once and kept in its static field; later lines reuse the field
        // instead of calling Class.forName again.
        registerEditor(numberClass != null || ContextSensitiveCellEditor.b ? numberClass : (numberClass = loadClass("java.lang.Number")), new k());

        registerEditor(shortClass != null || ContextSensitiveCellEditor.b ? shortClass : (shortClass = loadClass("java.lang.Short")), new j());
        registerEditor(integerClass != null || ContextSensitiveCellEditor.b ? integerClass : (integerClass = loadClass("java.lang.Integer")), new j());
        registerEditor(longClass != null || ContextSensitiveCellEditor.b ? longClass : (longClass = loadClass("java.lang.Long")), new j());

        registerEditor(doubleClass != null || ContextSensitiveCellEditor.b ? doubleClass : (doubleClass = loadClass("java.lang.Double")), new i());
        registerEditor(floatClass != null || ContextSensitiveCellEditor.b ? floatClass : (floatClass = loadClass("java.lang.Float")), new i());

        registerEditor(booleanClass != null || ContextSensitiveCellEditor.b ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")), new l());

        registerEditor(fileClass != null || ContextSensitiveCellEditor.b ? fileClass : (fileClass = loadClass("java.io.File")), new h());

        registerEditor(rectangleClass != null || ContextSensitiveCellEditor.b ? rectangleClass : (rectangleClass = loadClass("java.awt.Rectangle")), new q());
        registerEditor(dimensionClass != null || ContextSensitiveCellEditor.b ? dimensionClass : (dimensionClass = loadClass("java.awt.Dimension")), new o());
        registerEditor(pointClass != null || ContextSensitiveCellEditor.b ? pointClass : (pointClass = loadClass("java.awt.Point")), new p());

        registerEditor(colorClass != null || ContextSensitiveCellEditor.b ? colorClass : (colorClass = loadClass("java.awt.Color")), new f());

        registerEditor(dateClass != null || ContextSensitiveCellEditor.b ? dateClass : (dateClass = loadClass("java.util.Date")), new g());
        // Calendar gets the same editor type as Date in the default context.
        registerEditor(calendarClass != null || ContextSensitiveCellEditor.b ? calendarClass : (calendarClass = loadClass("java.util.Calendar")), new g());
        // A second Calendar editor is registered under MonthCellEditor.CONTEXT, so cells that ask
        // for that context get it instead of the date editor.
        registerEditor(calendarClass != null || ContextSensitiveCellEditor.b ? calendarClass : (calendarClass = loadClass("java.util.Calendar")), new MonthCellEditor(), MonthCellEditor.CONTEXT);

        registerEditor(stringClass != null || ContextSensitiveCellEditor.b ? stringClass : (stringClass = loadClass("java.lang.String")), new r());

        // String and Integer also get extra editors under their own contexts; the default-context
        // editors above are kept alongside them.
        registerEditor(stringClass != null || ContextSensitiveCellEditor.b ? stringClass : (stringClass = loadClass("java.lang.String")), new m(), m.CONTEXT);
        registerEditor(integerClass != null || ContextSensitiveCellEditor.b ? integerClass : (integerClass = loadClass("java.lang.Integer")), new n(), n.CONTEXT);

        if (ContextSensitiveCellEditor.b) {
            PopupPanel.e++;
        }
    }

    static Class numberClass, integerClass, floatClass, doubleClass, longClass, booleanClass, shortClass, stringClass,
            rectangleClass, dimensionClass, pointClass, dateClass, calendarClass, colorClass, fileClass;

    // Turns a missing class into an unchecked error, so the field initialisers in
    // initDefaultEditor need no try block.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
