package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * The component in the popup part of the FileComboBox that allows you pick a file from the popup.
 */
public class FileChooserComponent extends ComboPopupPanel {

    /**
     * Default constructor.
     */
    public FileChooserComponent() {
        initLayout();
    }

    /**
     * Constructs the component with specific current directory.
     *
     * @param path the specific directory
     */
    public FileChooserComponent(String path) {
        // The field is set before initLayout because createComponent reads it to build the
        // chooser.
        this.directoryPath = path;
        initLayout();
    }

    /**
     * Constructs the component with specific selected file or directory.
     *
     * @param selectedFile the specific selected file
     */
    public FileChooserComponent(File selectedFile) {
        this.selectedFile = selectedFile;
        initLayout();
    }

    protected void initLayout() {
        setLayout(new BorderLayout());
        add(createComponent(), BorderLayout.CENTER);
    }

    /**
     * Keeps the file even when the chooser or file is null, so a chooser created later still
     * starts from it.
     */
    public void setDirectory(File file) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        this.selectedFile = file;

        if (!skipChecks && chooser == null) return;
        if (!skipChecks && selectedFile == null) return;
        // The stored path is updated as well, so the chooser's current directory and directoryPath
        // stay in step.
        directoryPath = selectedFile.getAbsolutePath();
        chooser.setCurrentDirectory(new File(directoryPath));
    }

    /**
     * Creates the component which will be displayed in the popup, the file chooser itself.
     *
     * @return the component to be displayed in the popup
     */
    protected JComponent createComponent() {
        chooser = createFileChooser();
        chooser.addActionListener(new FileChooserActionListener(this));

        // The panel title is taken from the chooser, so a title set in createFileChooser overrides
        // shows in the popup.
        setTitle(chooser.getDialogTitle());

        return chooser;
    }

    protected JFileChooser createFileChooser() {
        // A known file both opens its directory and becomes the selection; otherwise the path
        // string is tried as both.
        if (selectedFile != null) {
            JFileChooser selectionChooser = new JFileChooser(selectedFile);
            selectionChooser.setSelectedFile(selectedFile);
            return selectionChooser;
        } else {
            JFileChooser fileChooser = new JFileChooser(directoryPath);
            try {
                // Selecting the path can throw for a path the chooser can't use; the chooser then
                // stays at its starting directory.
                fileChooser.setSelectedFile(new File(directoryPath));
            }
            catch (Exception e) { // the path can't be selected, keep the chooser as it is
            }
            return fileChooser;
        }
    }

    @Override
    public boolean allowsEmptyValue() {
      // The popup never commits an empty value.
      return false;
    }

    JFileChooser chooser;
    private String directoryPath;
    private File selectedFile;
}
