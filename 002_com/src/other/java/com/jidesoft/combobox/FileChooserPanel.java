/*
 * Popup panel that wraps a FolderChooser in a borderless scroll pane, opened at the directory
 * passed to the constructor. The chooser's action events go through FileChooserActionListener2,
 * which stores the approved File as the panel value. While the pane is built, the panel title is
 * copied from the chooser's dialog title and the initial value comes from the UI's default focus
 * component.
 */
package com.jidesoft.combobox;

import com.jidesoft.plaf.basic.BasicFolderChooserUI;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class FileChooserPanel extends ComboPopupPanel {

    com.jidesoft.swing.FolderChooser fileChooser;

    private String directory;

    public FileChooserPanel() {
        initLayout();
    }

    public FileChooserPanel(String directoryPath) {
        // Set before initLayout, since createFileChooser reads directory while the layout is
        // built.
        directory = directoryPath;
        initLayout();
    }

    protected void initLayout() {
        setLayout(new BorderLayout());
        add(createScrollPane(), BorderLayout.CENTER);
    }

    protected JComponent createScrollPane() {
        boolean flag = ComboPopupPanel.flag;
        JScrollPane scrollPane;
        fileChooser = createFileChooser();
        fileChooser.addActionListener(new FileChooserActionListener2(this));
        com.jidesoft.utils.ComponentUtils.prepare(fileChooser);
        scrollPane = new JScrollPane(fileChooser);
        if (flag) return scrollPane;
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        setTitle(fileChooser.getDialogTitle());
        if (fileChooser != null) {
            if (flag) {
                setValue(((BasicFolderChooserUI) fileChooser.getUI()).getDefaultFocusComponent());
            }
            else if (fileChooser.getUI() instanceof BasicFolderChooserUI) {
                setValue(((BasicFolderChooserUI) fileChooser.getUI()).getDefaultFocusComponent());
            }
        }
        return scrollPane;
    }

    protected com.jidesoft.swing.FolderChooser createFileChooser() {
        return new com.jidesoft.swing.FolderChooser(directory);
    }

    @Override
    public boolean isResizable() {
        return false;
    }
}
