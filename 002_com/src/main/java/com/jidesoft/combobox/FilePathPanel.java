/*
 * Popup panel that shows a FolderChooser inside a borderless scroll pane. The chooser opens at the
 * path given to the constructor, and its action events reach FilePathActionListener, which writes
 * the chosen path back as the panel value; the panel reports itself as not resizable.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class FilePathPanel extends ComboPopupPanel {

    /**
     * Package-visible so FilePathActionListener can read the selected file.
     */
    com.jidesoft.swing.FolderChooser fileChooser;

    private String path;

    public FilePathPanel() {
        initLayout();
    }

    public FilePathPanel(String path) {
        // path must be set before initLayout, because createFileChooser reads it while the layout
        // is built.
        this.path = path;
        initLayout();
    }

    protected void initLayout() {
        setLayout(new BorderLayout());
        add(createScrollPane(), BorderLayout.CENTER);
    }

    protected JComponent createScrollPane() {
        JScrollPane scrollPane;
        fileChooser = createFileChooser();
        fileChooser.addActionListener(new FilePathActionListener(this));
        com.jidesoft.utils.ComponentUtils.prepare(fileChooser);
        scrollPane = new JScrollPane(fileChooser);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    protected com.jidesoft.swing.FolderChooser createFileChooser() {
        return new com.jidesoft.swing.FolderChooser(path);
    }

    @Override
    public boolean isResizable() {
        return false;
    }
}
