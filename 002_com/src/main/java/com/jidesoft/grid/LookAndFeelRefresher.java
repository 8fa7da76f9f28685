package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

/**
 * <code>LookAndFeelRefresher</code> contains a registry of <code>EditorFactory</code>s. Any registered
 * <code>EditorFactory</code> will be able to be used to create a <code>CellEditor</code> for a given class.
 */
public class LookAndFeelRefresher {

    /**
     * Keyed by class plus editor info. Entries without a specific info are stored under
     * EMPTY_VALUE.
     */
    private static com.jidesoft.registry.ClassRegistry registry = new com.jidesoft.registry.ClassRegistry(CellEditorInfo.EMPTY_VALUE);

    private static EditorFactory defaultFactory = new TextFieldEditorFactory();

    /**
     * Set in a finally block, so the defaults are attempted only once, even if a registration
     * throws.
     */
    private static boolean defaultsRegistered = false;

    /**
     * Set while the default editors are being registered.
     */
    private static boolean registeringDefaults = false;

    private static boolean enabled = true;

    private static List listeners = new Vector();

    /**
     * Registers an EditorFactory for the given class type and editor info.
     *
     * @param clazz          the class type
     * @param editorFactory  the editor factory of the given class type
     * @param cellEditorInfo the editor info
     */
    public static void registerEditorFactory(Class clazz, EditorFactory editorFactory, CellEditorInfo cellEditorInfo) {
        // A null class throws IllegalArgumentException. A null info is replaced by EMPTY_VALUE.
        if (clazz == null) {
            throw new IllegalArgumentException("Parameter clazz cannot be null");
        }
        if (!GridConfig.disabledChecks && (cellEditorInfo == null)) {
            cellEditorInfo = CellEditorInfo.EMPTY_VALUE;
        }
        if (!GridConfig.disabledChecks) {
            // While the registry is disabled, the entry is stored without loading the defaults
            // first.
            if (!isEnabled()) {
                registry.register(clazz, editorFactory, cellEditorInfo);
                return;
            }
            // The defaults go in before the caller's entry, so a default never comes after a
            // caller's entry for the same class and info. The flag stops recursion while the
            // defaults themselves are being registered.
            if (!registeringDefaults) {
                registerDefaultEditors();
            }
        } else if (!isEnabled()) {
            registerDefaultEditors();
        }
        registry.register(clazz, editorFactory, cellEditorInfo);
    }

    /**
     * Registers an EditorFactory for the given class type using the default editor info.
     *
     * @param clazz         the class type
     * @param editorFactory the editor factory of the given class type
     */
    public static void registerEditorFactory(Class clazz, EditorFactory editorFactory) {
        registerEditorFactory(clazz, editorFactory, CellEditorInfo.EMPTY_VALUE);
    }

    /**
     * Gets a CellEditor for the given class type and editor info. A registered CellEditor instance is returned as
     * it is.
     *
     * @param clazz          the class type.
     * @param cellEditorInfo the editor info.
     * @return a cell editor. If no such editor found, a null value is returned.
     */
    public static CellEditor getEditor(Class clazz, final CellEditorInfo cellEditorInfo) {
        // Loads the defaults lazily on first lookup. Later calls return early because
        // defaultsRegistered is set.
        if (isEnabled()) {
            registerDefaultEditors();
        }
        CellEditorInfo key = cellEditorInfo;
        Object factory = key;
        boolean noFallback;
        if (!GridConfig.disabledChecks) {
            if (key == null) {
                key = CellEditorInfo.EMPTY_VALUE;
            }
            factory = registry.lookup(clazz, key);
            // Checked before EditorFactory so the info-aware createCellEditor is preferred. A null
            // result falls back to createEditor.
            if (factory instanceof CellEditorFactory) {
                CellEditor cellEditor = ((CellEditorFactory) factory).createCellEditor(key);
                if (cellEditor == null) {
                    cellEditor = ((CellEditorFactory) factory).createEditor();
                }
                fireEditorChanged(cellEditor);
                return cellEditor;
            }

            if (factory instanceof EditorFactory) {
                // Factories build a fresh editor on every lookup. A registered CellEditor instance
                // is instead shared by every caller.
                final CellEditor editor = ((EditorFactory) factory).createEditor();
                fireEditorChanged(editor);
                return editor;
            }

            if (factory instanceof CellEditor) {
                fireEditorChanged((CellEditor) factory);
                return (CellEditor) factory;
            }
            // A failed lookup with a specific info retries once under EMPTY_VALUE. A miss under
            // EMPTY_VALUE returns null, which ends the recursion.
            noFallback = key.equals(CellEditorInfo.EMPTY_VALUE);
        } else {
            noFallback = factory instanceof CellEditor;
        }

        if (noFallback) {
            return null;
        } else {
            return getEditor(clazz, CellEditorInfo.EMPTY_VALUE);
        }
    }

    /**
     * Gets a CellEditor for the given class type, using the default editor info.
     *
     * @param clazz the class type.
     * @return a cell editor. If no such editor found, a null value is returned.
     */
    public static CellEditor getEditor(Class clazz) {
        return getEditor(clazz, CellEditorInfo.EMPTY_VALUE);
    }

    /**
     * Refreshes the UI of the default editor factory and of all registered entries.
     */
    public static void refreshEditors() {
        // Registry values that are plain factories are neither components nor editors, so
        // updateComponentUI skips them. Only registered editor or component instances get
        // refreshed.
        updateComponentUI(defaultFactory);
        for (Object factory : registry.getValues()) {
            updateComponentUI(factory);
            if (GridConfig.disabledChecks) {
                break;
            }
        }
    }

    private static void updateComponentUI(Object factory) {
        boolean disabled = GridConfig.disabledChecks;
        if (factory == null) {
            return;
        }

        Component editorComponent = null;
        if (disabled || factory instanceof Component) {
            editorComponent = (Component) factory;
        }

        if (disabled) {
            if (factory instanceof DefaultCellEditor) {
                editorComponent = ((TableCellEditor) factory).getTableCellEditorComponent(null, null, false, 0, 0);
            }
        } else if (factory instanceof DefaultCellEditor) {
            editorComponent = ((DefaultCellEditor) factory).getComponent();
        } else if (factory instanceof TableCellEditor) {
            // Other editors are asked for their component with a null table and null value at row
            // 0, column 0.
            editorComponent = ((TableCellEditor) factory).getTableCellEditorComponent(null, null, false, 0, 0);
        }
        if (!disabled) {
            if (editorComponent == null) {
                return;
            }
            // updateUI exists only on JComponent, so other components are left alone.
            if (!(editorComponent instanceof JComponent)) {
                return;
            }
        }

        ((JComponent) editorComponent).updateUI();
    }

    /**
     * Checks if this registry is enabled or not.
     *
     * @return true if this registry is enabled.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * When a cell editor is gotten, it will fire an event to let all EditorListeners know what editor is active.
     *
     * @param editor the cell editor that is active.
     */
    private static void fireEditorChanged(CellEditor editor) {
        // Listeners run synchronously on the caller's thread, in list order. Null entries are
        // skipped.
        for (EditorListener el : (List<EditorListener>) listeners) {
            if (GridConfig.disabledChecks || el != null) {
                el.applyEditor(editor);
            }
            if (GridConfig.disabledChecks) {
                break;
            }
        }
    }

    /**
     * Registers the default editor factories.
     */
    public static void registerDefaultEditors() {
        // Runs once. The UIManager listener is therefore added only once, not once per lookup.
        boolean registering = defaultsRegistered;
        if (!GridConfig.disabledChecks) {
            if (registering) {
                return;
            }
            registering = true;
        }
        // Stays set for the duration of the run, so the nested registerEditorFactory calls do not
        // re-enter this method.
        registeringDefaults = registering;
        try {
            UIManager.addPropertyChangeListener(new LookAndFeelListener());

            // Each class gets an entry under EMPTY_VALUE plus entries under specific infos.
            // Primitive types are registered separately from their wrappers.
            registerEditorFactory(Number.class, new FileEditorFactory());
            registerEditorFactory(Number.class, new SpinnerNumberEditorFactory(), SpinnerCellEditor2.TYPE);

            registerEditorFactory(Byte.class, new ByteEditorFactory());
            registerEditorFactory(byte.class, new PrimitiveByteEditorFactory());

            registerEditorFactory(Short.class, new ShortEditorFactory());
            registerEditorFactory(short.class, new PrimitiveShortEditorFactory());

            registerEditorFactory(Integer.class, new IntegerEditorFactory());
            registerEditorFactory(int.class, new ComponentEditorFactory());

            registerEditorFactory(Long.class, new ListEditorFactory());
            registerEditorFactory(long.class, new SecondListEditorFactory());

            registerEditorFactory(Double.class, new DoubleEditorFactory());
            registerEditorFactory(double.class, new PrimitiveDoubleEditorFactory());

            registerEditorFactory(Float.class, new FloatEditorFactory());
            registerEditorFactory(float.class, new PrimitiveFloatEditorFactory());

            registerEditorFactory(Boolean.class, new BooleanWrapperEditorFactory());
            registerEditorFactory(boolean.class, new BooleanEditorFactory());
            registerEditorFactory(Boolean.class, new BooleanCheckBoxEditorFactory(), CheckBoxCellEditor.checkBoxType);
            registerEditorFactory(boolean.class, new PrimitiveBooleanEditorFactory(), CheckBoxCellEditor.checkBoxType);

            registerEditorFactory(File.class, new FileEditorFactory2());
            registerEditorFactory(File.class, new FileChooserEditorFactory(), FolderColumnType.folderKey);

            registerEditorFactory(Rectangle.class, new RectangleEditorFactory());
            registerEditorFactory(Dimension.class, new DimensionEditorFactory());
            registerEditorFactory(Point.class, new PointEditorFactory());
            registerEditorFactory(Color.class, new ColorEditorFactory2());

            registerEditorFactory(Date.class, new BooleanButtonEditorFactory());
            registerEditorFactory(Date.class, new CheckedButtonEditorFactory(), DateCellEditor.DATE_TYPE);

            registerEditorFactory(Calendar.class, new ButtonEditorFactory());
            registerEditorFactory(Calendar.class, new CheckedButtonEditorFactoryPlain(), DateCellEditor.DATE_TYPE);
            registerEditorFactory(Calendar.class, new ComboBoxEditorFactory(), ComboBoxCellEditor.MONTH_YEAR_TYPE);
            registerEditorFactory(Insets.class, new SpinnerEditorFactory());
            registerEditorFactory(String.class, new TreeEditorFactory());
            registerEditorFactory(String.class, new DateEditorFactory(), DateCellEditor2.fontNameKey);
            registerEditorFactory(String.class, new SliderEditorFactory(), SliderCellEditor.MULTILINE_TYPE);
            registerEditorFactory(String.class, new TextAreaEditorFactory(), TextAreaCellEditor.MULTILINE_STRING_TYPE);

            registerEditorFactory(String.class, new ColorEditorFactory(), ColorCellEditor.FILE_NAME_EDITOR_CONTEXT);
            registerEditorFactory(String.class, new FontEditorFactory(), FontCellEditor.folderNameKey);
            registerEditorFactory(char[].class, new FormattedEditorFactory(), FormattedCellEditor.passwordType);
            registerEditorFactory(String[].class, new RangeEditorFactory());
            registerEditorFactory(Font.class, new NumberEditorFactory());
            registerEditorFactory(Double.class, new DefaultEditorFactory(), DefaultCellEditor2.CALCULATOR_TYPE);
            registerEditorFactory(double.class, new PlainEditorFactory(), DefaultCellEditor2.CALCULATOR_TYPE);
            registerEditorFactory(Integer.class, new PercentEditorFactory(), PercentCellEditor.sliderType);
            registerEditorFactory(int.class, new SecondPercentEditorFactory(), PercentCellEditor.sliderType);
            registerEditorFactory(String.class, new FlagEditorFactory(), IPAddressCellEditor.ipAddressType);

            // One factory instance serves both int and Integer under the progress key.
            ProgressEditorFactory editorFactory = new ProgressEditorFactory();
            registerEditorFactory(int.class, editorFactory, ProgressCellEditor.editorKey);
            registerEditorFactory(Integer.class, editorFactory, ProgressCellEditor.editorKey);
        } finally {
            registeringDefaults = false;
            defaultsRegistered = true;
        }
    }

}
