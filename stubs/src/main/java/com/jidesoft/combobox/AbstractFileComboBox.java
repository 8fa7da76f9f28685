// Stand-in for the commercial JIDE class com.jidesoft.combobox.AbstractFileComboBox: a combo box of
// a File, typed as a path or chosen in a JFileChooser popup; the file filter set here is given to
// that chooser.
package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public abstract class AbstractFileComboBox extends AbstractComboBox {
    private FileFilter fileFilter;

    protected AbstractFileComboBox() {
        super(DROPDOWN);
        initComponent();
    }

    @Override
    public EditorComponent createEditorComponent() {
        return isEditable() ? new DefaultTextFieldEditorComponent(File.class) {
            @Override
            public Object getItem() {
                String text = getText().trim();
                return text.length() == 0 ? null : new File(text);
            }

            @Override
            public void setItem(Object item) {
                setText(item == null ? "" : item instanceof File ? ((File) item).getAbsolutePath() : item.toString());
            }
        } : new DefaultRendererComponent(File.class);
    }

    public FileFilter getFileFilter() { return fileFilter; }
    public void setFileFilter(FileFilter filter) { fileFilter = filter; }

    /** Gives the chooser the file filter; subclasses may change it further. */
    protected void customizeFileChooser(JFileChooser chooser) {
        if (fileFilter != null) {
            chooser.setFileFilter(fileFilter);
        }
    }
}
