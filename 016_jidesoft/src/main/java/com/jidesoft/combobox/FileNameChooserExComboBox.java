package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JFileChooser;

public class FileNameChooserExComboBox extends FileChooserExComboBox {
    public FileNameChooserExComboBox() {
        // The String type is set once here, before createPopupComponent can run.
        setType(String.class);
    }

    @Override
    public PopupPanel createPopupComponent() {
        Object initSelectedObject = getSelectedItem();
        // In this branch the stored current directory is never passed to the panel, so the chooser
        // opens on the selected file alone.
        if (initSelectedObject instanceof File) {
            return new FileNameChooserPanel((File) initSelectedObject) {
                @Override
                protected JFileChooser createFileChooser() {
                    JFileChooser fileChooser = super.createFileChooser();
                    FileNameChooserExComboBox.this.customizeFileChooser(fileChooser);
                    return fileChooser;
                }
            };
        }
        // Text selections and an empty selection both reach this panel, which then receives the
        // stored directory, possibly null.
        FileNameChooserPanel fileNameChooserPanel = new FileNameChooserPanel(initSelectedObject != null ? initSelectedObject.toString() : "") {
            @Override
            protected JFileChooser createFileChooser() {
                JFileChooser fileChooser = super.createFileChooser();
                FileNameChooserExComboBox.this.customizeFileChooser(fileChooser);
                return fileChooser;
            }
        };
        fileNameChooserPanel.setCurrentDirectory(getCurrentDirectory());
        return fileNameChooserPanel;
    }
}
