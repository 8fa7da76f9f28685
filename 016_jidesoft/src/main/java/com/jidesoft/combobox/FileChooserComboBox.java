package com.jidesoft.combobox;

import com.jidesoft.filter.AbstractFilter;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserComboBox extends AbstractFileComboBox {

    private String directoryPath;
    private File directory;

    public FileChooserComboBox() {
    }

    @Override
    public PopupPanel createPopupComponent() {
        AbstractFilter[] filters = ExComboBox.getGlobalFilters();
        Object initSelectedObject = getSelectedItem();
        FileChooserPanel fileChooserPanel;
        // A selected File opens the panel on that file. Any other selection is passed as its
        // toString text, and null becomes an empty path.
        if (initSelectedObject instanceof File) {
            fileChooserPanel = new FileChooserPanel((File) initSelectedObject) {
                @Override
                protected JFileChooser createFileChooser() {
                    JFileChooser fileChooser = super.createFileChooser();
                    // This override runs inside the panel's constructor, so the customization is
                    // applied before the panel adds the chooser to its layout.
                    FileChooserComboBox.this.customizeFileChooser(fileChooser);
                    return fileChooser;
                }
            };
            if (filters == null) {
                // A null current directory sets the panel's directory field to null but leaves the
                // chooser where it first opened.
                fileChooserPanel.setCurrentDirectory(getCurrentDirectory());
                return fileChooserPanel;
            }
        }
        fileChooserPanel = new FileChooserPanel(initSelectedObject != null ? initSelectedObject.toString() : "") {
            @Override
            protected JFileChooser createFileChooser() {
                JFileChooser fileChooser = super.createFileChooser();
                FileChooserComboBox.this.customizeFileChooser(fileChooser);
                return fileChooser;
            }
        };
        fileChooserPanel.setCurrentDirectory(getCurrentDirectory());
        return fileChooserPanel;
    }

    public File getCurrentDirectory() {
        return this.directory;
    }

    public void setCurrentDirectory(File directory) {
        this.directory = directory;
        // The directory must be non-null, because getAbsolutePath is called on it at once.
        this.directoryPath = directory.getAbsolutePath();
    }

    public String getCurrentDirectoryPath() {
        return this.directoryPath;
    }

    public void setCurrentDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
        // A null path makes the File constructor throw NullPointerException. In that case the path
        // field has already been changed while the File field has not.
        this.directory = new File(directoryPath);
    }
}
