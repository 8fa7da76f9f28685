package com.jidesoft.combobox;

import com.jidesoft.utils.FileChooserUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;

/**
 * A popup panel like FileChooserComponent that shows its file chooser inside a scroll pane.
 */
public class ScrollChooserPanel extends ComboPopupPanel {

    /**
     * Default constructor.
     */
    public ScrollChooserPanel() {
        initLayout();
    }

    /**
     * Constructs the component with specific current directory.
     *
     * @param path the specific directory
     */
    public ScrollChooserPanel(String path) {
        // Set before initLayout because createComponent reads it to build the chooser.
        this.directoryPath = path;
        initLayout();
    }

    /**
     * Constructs the component with specific selected file or directory.
     *
     * @param selectedFile the specific selected file
     */
    public ScrollChooserPanel(File selectedFile) {
        this.selectedFile = selectedFile;
        initLayout();
    }

    protected void initLayout() {
        setLayout(new BorderLayout());
        add(createComponent(), BorderLayout.CENTER);
    }

    public void setDirectory(File file) {
        this.selectedFile = file;
        // A null file still clears the stored file but keeps the previous directoryPath.
        if (file == null) return;
        directoryPath = file.getAbsolutePath();

        if (!ComboPopupPanel.skipChecks && chooser == null) return;

        // The chooser is given the file itself as its current directory; directoryPath keeps the
        // absolute path for later use.
        chooser.setCurrentDirectory(selectedFile);
    }

    /**
     * Creates the component which will be displayed in the popup, the file chooser inside a scroll pane.
     *
     * @return the component to be displayed in the popup
     */
    protected JComponent createComponent() {
        // The chooser is configured for popup use and then wrapped in a borderless scroll pane so
        // a large chooser can scroll inside the popup.
        chooser = createFileChooser();
        chooser.addActionListener(new ScrollChooserActionListener(this));

        FileChooserUtils.configureForPopup(chooser);

        JScrollPane scrollPane = new JScrollPane(chooser);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        return scrollPane;
    }

    protected JFileChooser createFileChooser() {
        // A known file opens its directory and becomes the selection; otherwise the path string is
        // tried as both.
        if (selectedFile != null) {
            JFileChooser selectionChooser = new JFileChooser(selectedFile);
            selectionChooser.setSelectedFile(selectedFile);
            return selectionChooser;
        } else {
            JFileChooser fileChooser = new JFileChooser(directoryPath);
            try {
                // Selecting the path can throw for a path the chooser can't use; the chooser is
                // then kept as built.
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
