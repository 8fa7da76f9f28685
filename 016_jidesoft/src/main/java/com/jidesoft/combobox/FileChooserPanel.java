package com.jidesoft.combobox;

import com.jidesoft.filter.AbstractFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class FileChooserPanel extends PopupPanel {

    /**
     * Set by createChooserComponent during construction, after createFileChooser returns. It is
     * still null while an override of createFileChooser runs.
     */
    private JFileChooser fileChooser;

    /**
     * Holds the constructor's path argument. With the File constructor it stays null until a
     * setter fills it.
     */
    private String directoryPath;
    private File directory;
    /**
     * BorderLayout constraint used to add the chooser. It is assigned by the static block at the
     * end of the class, before any constructor can run.
     */
    private static final String chooserLayoutConstraint;

    public FileChooserPanel() {
        // Both seeds are null here. JFileChooser then opens at its default directory, and the
        // selection attempt in createFileChooser fails and is swallowed.
        initComponents();
    }

    public FileChooserPanel(String filePath) {
        // The field must be set before initComponents, because chooser creation reads it.
        this.directoryPath = filePath;
        initComponents();
    }

    public FileChooserPanel(File directory) {
        this.directory = directory;
        initComponents();
    }

    protected void initComponents() {
        setLayout(new BorderLayout());
        add(createChooserComponent(), chooserLayoutConstraint);
    }

    public File getCurrentDirectory() {
        return this.directory;
    }

    public void setCurrentDirectory(File directory) {
        AbstractFilter[] filters = ExComboBox.getGlobalFilters();
        this.directory = directory;
        // With no global filters, a call made before the chooser exists only stores the field.
        if (filters == null) {
            if (this.fileChooser == null) {
                return;
            }
        }
        if (filters == null) {
            // A null directory stores null and keeps both the previous path and the chooser's
            // location.
            if (this.directory == null) {
                return;
            }
            // The path is derived from the absolute form. For example, a relative File named docs
            // with the working directory /work stores /work/docs.
            this.directoryPath = this.directory.getAbsolutePath();
        }
        this.fileChooser.setCurrentDirectory(new File(this.directoryPath));
    }

    public String getCurrentDirectoryPath() {
        return this.directoryPath;
    }

    public void setCurrentDirectoryPath(String directoryPath) {
        AbstractFilter[] filters = ExComboBox.getGlobalFilters();
        this.directoryPath = directoryPath;
        if (filters == null) {
            // A null path stores null and stops. Otherwise the work is handed to
            // setCurrentDirectory, which replaces the stored text with its absolute form.
            if (this.directoryPath == null) {
                return;
            }
        }
        setCurrentDirectory(new File(this.directoryPath));
    }

    protected JComponent createChooserComponent() {
        // The chooser is stored before the listener is attached, so the listener and the title
        // lookup below both use this instance.
        this.fileChooser = createFileChooser();
        this.fileChooser.addActionListener(new ActionListener() {

            // The command compared in actionPerformed. It is filled in by the static block that
            // follows.
            private static final String expectedCommand;

            static {
                // decoded once when the class loads
                char[] chars = "".toCharArray();
                int length = chars.length;
                int index = 0;
                char[] data = chars;
                int key = 46;
                int state;
                if (length <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state == 0) {
                        int currentKey = key;
                        char[] source = data;
                        int pos = index;
                        while (true) {
                            char[] target = source;
                            int targetPos = pos;
                            int mixKey = currentKey;
                            char c = source[pos];
                            int salt;
                            // The salt repeats every 7 positions. For example, position 7 uses the
                            // same salt as position 0, and position 9 the same as position 2.
                            switch (index % 7) {
                                case 0:
                                    salt = 57;
                                    break;
                                case 1:
                                    salt = 5;
                                    break;
                                case 2:
                                    salt = 74;
                                    break;
                                case 3:
                                    salt = 56;
                                    break;
                                case 4:
                                    salt = 117;
                                    break;
                                case 5:
                                    salt = 19;
                                    break;
                                default:
                                    salt = 108;
                                    break;
                            }
                            // Each character is rewritten in place by XOR with the key and the
                            // position's salt, so the char array is altered directly.
                            target[targetPos] = (char) (c ^ (mixKey ^ salt));
                            index++;
                            // The key is a nonzero constant, so this inner loop always exits after
                            // one character and control returns to the outer state loop.
                            if (key != 0) {
                                break;
                            }
                            currentKey = key;
                            source = data;
                            pos = key;
                        }
                        state = 1;
                        continue;
                    }
                    // Once every position has been rewritten, the array becomes an interned String
                    // and the loop ends.
                    if (length <= index) {
                        expectedCommand = new String(data).intern();
                        break;
                    }
                    state = 0;
                }
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractFilter[] filters = ExComboBox.getGlobalFilters();
                String actionCommand = e.getActionCommand();
                // With no global filters, an event without a command reapplies the panel's current
                // selection and stops.
                if (filters == null) {
                    if (actionCommand == null) {
                        FileChooserPanel.this.setSelectedObject(FileChooserPanel.this.getSelectedObject());
                        return;
                    }
                }
                // A matching command publishes the chooser's selected file as the panel's
                // selection. With no global filters, handling ends there.
                if (actionCommand.equals(expectedCommand)) {
                    FileChooserPanel.this.setSelectedObject(FileChooserPanel.this.fileChooser.getSelectedFile());
                    if (filters == null) {
                        return;
                    }
                }
                // Any other command reapplies the object the panel already holds.
                FileChooserPanel.this.setSelectedObject(FileChooserPanel.this.getSelectedObject());
            }
        });
        // The title is read after createFileChooser has returned, so a title set by an override or
        // by customizeFileChooser is used.
        setTitle(this.fileChooser.getDialogTitle());
        return this.fileChooser;
    }

    protected JFileChooser createFileChooser() {
        // A File seed opens the chooser on that file and preselects it.
        if (this.directory != null) {
            JFileChooser chooser = new JFileChooser(this.directory);
            chooser.setSelectedFile(this.directory);
            return chooser;
        }
        // A null path makes JFileChooser open at its default directory, and the File constructor
        // below then throws; the catch leaves nothing selected.
        JFileChooser chooser2 = new JFileChooser(this.directoryPath);
        try {
            chooser2.setSelectedFile(new File(this.directoryPath));
        } catch (Exception e) {
            // a missing or unusable path leaves no file selected
        }
        return chooser2;
    }

    @Override
    public boolean needsButtons() {
        // The panel asks for no extra buttons; selection comes from the chooser's own action
        // events.
        return false;
    }

    static {
        // decoded once when the class loads
        char[] chars = "".toCharArray();
        // Fills chooserLayoutConstraint with the same in-place rewriting used for the listener's
        // command, but with its own key and salts. Because it runs when the class loads, the
        // constraint is set before initComponents first uses it.
        int length = chars.length;
        int index = 0;
        char[] data = chars;
        int key = 24;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] source = data;
                int pos = index;
                while (true) {
                    char[] target = source;
                    int targetPos = pos;
                    int mixKey = currentKey;
                    char c = source[pos];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 60;
                            break;
                        case 1:
                            salt = 10;
                            break;
                        case 2:
                            salt = 22;
                            break;
                        case 3:
                            salt = 29;
                            break;
                        case 4:
                            salt = 115;
                            break;
                        case 5:
                            salt = 72;
                            break;
                        default:
                            salt = 47;
                            break;
                    }
                    target[targetPos] = (char) (c ^ (mixKey ^ salt));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    source = data;
                    pos = key;
                }
                state = 1;
                continue;
            }
            if (length <= index) {
                chooserLayoutConstraint = new String(data).intern();
                break;
            }
            state = 0;
        }
    }
}
