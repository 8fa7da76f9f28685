/*
 * Edits font names in an editable ListComboBox backed by SystemFontListModel, which reads font
 * family names from the local GraphicsEnvironment on demand. createListComboBox starts from the
 * parent's combo box, makes it editable, wraps its renderer with FontListCellRenderer and installs
 * auto-completion over the model's items. Caching of the names, the font search and the
 * auto-completion install all depend on whether AbstractJideCellEditor.b() returns null.
 * FontNameComboBoxModel is a second model with the same contract that always caches and stops at
 * the first match. The class-wide CONTEXT comes from the static initializer.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.FontListCellRenderer;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.swing.AutoCompletion;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.text.JTextComponent;

/**
 * The editor for font name cells. It uses an editable ListComboBox listing the
 * font family names of the local graphics environment.
 */
public class LegacyFontNameCellEditor extends LegacyListComboBoxCellEditor {

    private static final long serialVersionUID = -5805524500248586743L;
    public static final EditorContext CONTEXT;

    public LegacyFontNameCellEditor() {
        // Goes through the parent's ComboBoxModel constructor, so the editor's type is
        // Object.class.
        super(new SystemFontListModel());
    }

    @Override
    protected ListComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
        // The parent creates the combo box as non-editable, so editability has to be switched on
        // after this call or typed names would not be accepted.
        ListComboBox listComboBox = super.createListComboBox(model, type);
        listComboBox.setEditable(true);
        // The existing renderer is passed into FontListCellRenderer and wrapped rather than
        // replaced.
        listComboBox.setRenderer(new FontListCellRenderer(listComboBox.getRenderer()));
        // Runs after setEditable(true), because only then can the editor component be a text
        // component that auto-completion attaches to.
        setupAutoCompletion(listComboBox);
        return listComboBox;
    }

    /**
     * Installs an auto-completion support for listComboBox.
     *
     * @param listComboBox the listComboBox we need to install auto-completion support.
     */
    protected void setupAutoCompletion(ListComboBox listComboBox) {
        String flag = AbstractJideCellEditor.b();
        final Component editorComponent = listComboBox.getEditor().getEditorComponent();
        // Editors that are not text components get no auto-completion and are left as they are.
        if (editorComponent instanceof JTextComponent) {
            // The list is a snapshot of the model taken at install time, with one entry per model
            // index in order.
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < listComboBox.getModel().getSize(); i++) {
                list.add(listComboBox.getModel().getElementAt(i));
                // without the flag, nothing is installed once an item was collected
                if (flag == null) {
                    return;
                }
            }
            new AutoCompletion((JTextComponent) editorComponent, list);
        }
    }

    /**
     * A read-only list of font family names plus a selected item, which may be any object, such as
     * text typed into the editable combo box.
     */
    private static class SystemFontListModel extends AbstractListModel implements ComboBoxModel {
        private static final long serialVersionUID = 7928225035278585153L;

        /**
         * Null until the first successful load.
         */
        private String _fontNames[] = null;
        private Object _selectedFontName;

        protected SystemFontListModel() {
        }

        /**
         * While b() returns non-null, the names are fetched only once and cached. An exception
         * from the lookup is swallowed and leaves the previous array in place.
         */
        private void loadFontNames() {
            String flag = AbstractJideCellEditor.b();
            try {
                // without the flag, the names are loaded again on each call
                if (flag != null && _fontNames != null) {
                    return;
                }
                _fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            }
            catch (Exception ignored) {
            }
        }

        @Override
        public void setSelectedItem(Object anItem) {
            _selectedFontName = anItem;
            // Indices -1, -1 signal a change of selection rather than of the list entries,
            // following the Swing combo box model convention.
            fireContentsChanged(this, -1, -1);
        }

        /**
         * Compares font.getFontName() with each loaded name, and a match is selected through
         * setSelectedItem, so listeners are notified. While b() returns non-null, the search stops
         * at the first match. The font must be non-null.
         */
        public void setSelectedFont(Font font) {
            loadFontNames();
            String flag = AbstractJideCellEditor.b();
            for (int i = 0; i < _fontNames.length; i++) {
                String name = _fontNames[i];
                if (font.getFontName().equals(name)) {
                    setSelectedItem(getElementAt(i));
                    if (flag != null) {
                        break;
                    }
                }
                // without the flag, only the first name is compared
                if (flag == null) {
                    break;
                }
            }
        }

        @Override
        public Object getSelectedItem() {
            return _selectedFontName;
        }

        @Override
        public int getSize() {
            // Every size and element query goes through loadFontNames first, so it follows that
            // method's caching rule.
            loadFontNames();
            return _fontNames.length;
        }

        @Override
        public Object getElementAt(int i) {
            loadFontNames();
            return _fontNames[i];
        }
    }

    /**
     * Same selection and notification behaviour as SystemFontListModel, but the names are loaded
     * at most once and the search always ends at the first match.
     */
    private static class FontNameComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private static final long serialVersionUID = 7928225035278585153L;

        private String[] _fontNames = null;
        private Object _selectedFontName;

        protected FontNameComboBoxModel() {
        }

        private void initFontNames() {
            // Once the names have loaded, later calls return immediately, so the
            // GraphicsEnvironment is queried a single time.
            if (_fontNames != null) {
                return;
            }

            try {
                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                _fontNames = env.getAvailableFontFamilyNames();
            }
            catch (Exception ignored) {
            }
        }

        @Override
        public void setSelectedItem(Object anItem) {
            _selectedFontName = anItem;
            fireContentsChanged(this, -1, -1);
        }

        /**
         * Selects the first name equal to font.getFontName(); if there is no match, the current
         * selection is kept.
         */
        public void setSelectedFont(Font font) {
            initFontNames();
            for (int i = 0; i < _fontNames.length; i++) {
                String name = _fontNames[i];
                if (font.getFontName().equals(name)) {
                    setSelectedItem(getElementAt(i));
                    break;
                }
            }
        }

        @Override
        public Object getSelectedItem() {
            return _selectedFontName;
        }

        @Override
        public int getSize() {
            initFontNames();
            return _fontNames.length;
        }

        @Override
        public Object getElementAt(int i) {
            initFontNames();
            return _fontNames[i];
        }
    }

    // Decodes the context name; strings of at most one char are decoded once before the length check.
    static {
        // Alternates between XORing one character with key ^ mask, where the mask is chosen by
        // index % 7, and checking whether the index has reached the length.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 25;
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                // The name is interned before the shared EditorContext is built.
                CONTEXT = new EditorContext(new String(chars).intern());
                break;
            }
            decodeNext = true;
        }
    }
}
