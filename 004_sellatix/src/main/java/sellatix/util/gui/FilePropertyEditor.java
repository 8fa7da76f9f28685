package sellatix.util.gui;

import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Editor made of a prefix component, a path text field and a browse button. It listens to its own
 * text document so that typing marks it dirty.
 */
public class FilePropertyEditor extends AbstractPropertyEditor implements DocumentListener {

    /**
     * Creates a FilePropertyEditor with the given String prefix.
     * @param prefix the prefix.
     */
    public FilePropertyEditor(String prefix) {
        this(new JLabel(prefix));
    }

    /**
     * Creates a FilePropertyEditor with the given Component prefix.
     * For this to be usable, the component needs a
     * <code>setEnabled</code> method.
     * @param prefix the prefix.
     */
    public FilePropertyEditor(Component prefix) {
        // The listener is attached before any text is set, so every later text change reaches
        // setDirty. Only the fromSetValue flag separates programmatic changes from user edits.
        txtInput.getDocument().addDocumentListener(this);
        add(prefix);
        add(txtInput);
        add(fileButton);
        fileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Seeds the chooser with the typed path so the dialog opens there. An empty field
                // leaves the chooser's previous selection in place.
                setSelectedFile();
                int answer = JFileChooser.CANCEL_OPTION;
                // user can specify approve button text, which makes
                // localization possible.
                if (approveButtonText != null) {
                    // A custom approve text needs the generic showDialog. Without one, the
                    // standard open dialog keeps its default button text.
                    answer = chooser.showDialog(
                                   FilePropertyEditor.this.getTopLevelAncestor(),
                                   approveButtonText);
                } else {
                    answer = chooser.showOpenDialog(
                                   FilePropertyEditor.this.getTopLevelAncestor());
                }
                if (answer == JFileChooser.APPROVE_OPTION) {
                    File f = chooser.getSelectedFile();
                    String fileString = f.getAbsolutePath();
                    // The suffix is added only to a path picked in the dialog. Typed text is never
                    // altered.
                    if (appendFilter) {
                    	
                        // Append the filter value if needed
                        fileString = appendFilterToPath(fileString);
                    }
                    // fromSetValue is false here, so a path picked with the browse button marks
                    // the editor dirty.
                    txtInput.setText(fileString);
                }
            }
        });
    }

    /**
     * Append the filter value to the given path if it doesn't already exist.
     * For example, if using a TXT file filter, if the user sets the path
     * <code>C:\folder.txt\filename</code>, the new path would be
     * <code>C:\folder.txt\filename.txt</code>.
     * This is generally only useful for files.  The default is to not use
     * this behavior (@see setAppendFilter()).
     * @param path the current path name.
     * @return the new path.
     */
    protected String appendFilterToPath(String path) {
        // With no filter set, suffix is null and the path comes back unchanged. Example: suffix
        // "txt" turns "a/b" into "a/b.txt" and leaves "a/b.txt" as is. The match is case
        // sensitive, so "a/b.TXT" becomes "a/b.TXT.txt".
        if (path != null && suffix != null) {
            if (!path.endsWith("." + suffix)) {
                path += "." + suffix;
            }
        }
        return path;
    }
 
    /**
     * Get the default file filter for all file types.
     * @return the <code>AcceptAllFileFilter</code> object.
     */
    public FileFilter getAcceptAllFileFilter() {
        return chooser.getAcceptAllFileFilter();
    }


    /**
     * Remove the file filter from the list of choosable filters.
     * @param filter the filter to remove.
     */
    public void removeChoosableFileFilter(FileFilter filter) {
        chooser.removeChoosableFileFilter(filter);
    }


    /**
     * When a filter is added, should <code>AcceptAllFileFilter</code> be
     * used as well?  Default is <code>true</code>
     * @param b the value to set.
     */
    public void setAcceptAllFileFilterUsed(boolean b) {
        chooser.setAcceptAllFileFilterUsed(b);
    }

    /**
     * Set the description of the file filter to the given suffix.  This
     * will be used in the <code>JFileChooser</code>.
     * @param description the description for the filter (perhaps similar to
     * suffix name).
     * @param suffix the suffix to use for filtering (e.g., "txt" for text
     * files).
     */
    public void setFilter(String description, String suffix) {
        // Only the latest suffix is kept for appending, but every call adds one more filter to the
        // chooser.
        this.suffix = suffix;
        FileFilter fileFilter = new SuffixAwareFileFilter(description, suffix);
        chooser.addChoosableFileFilter(fileFilter);
    }

    /**
     * Sets the size of the text editor.
     * This is a wrapper for the <code>setColumns</code> method of the
     * <code>JTextField</code> that handles this for you.
     * @param size the size to set.
     */
    public void setEditorSize(int size) {
        // Zero or negative sizes are ignored and keep the current column count, which starts at
        // 20.
        if (size > 0) {
            txtInput.setColumns(size);
        }
    }

    /**
     * Sets the file selection mode for the editor.
     * This is a wrapper for the <code>setFileSelectionMode</code> method of
     * the <code>JFileChooser</code> that handles this for you.
     * Sets the file selection mode. The allowed modes are
     * <code>FILES_ONLY</code>, <code>DIRECTORIES_ONLY</code>,
     * and <code>FILES_AND_DIRECTORIES</code>.
     * @param mode the mode to use.
     */
    public void setFileSelectionMode(int mode) {
        chooser.setFileSelectionMode(mode);
    }

    /**
     * Sets the button text for the editor.
     * The button simply launches the <code>JFileChooser</code> dialog
     * box.  The default text is "Browse...".
     * @param text the text to display on the button.
     */
    public void setButtonText(String text) {
        if (text != null) {
            fileButton.setText(text);
        }
    }

    /**
     * Sets the approve button text for the editor.
     * The button text is the click button used on the <code>JFileChooser</code>
     * dialog box.  The default text is null.  This field is generally set
     * only for localization reasons.
     * @param text the text to display on the button.
     */
    public void setApproveButtonText(String text) {
        // Null is ignored, so once approve text is set the plain open dialog cannot be restored.
        if (text != null) {
            approveButtonText = text;
        }
    }

    /**
     * Tells the <code>FilePropertyEditor</code> whether or not to append
     * filters if they are missing on the file.  The default is <code>false</code>.
     * @param doAppend <code>true</code> to enable.
     */
    public void setAppendFilter(boolean doAppend) {
        appendFilter = doAppend;
    }

    /**
     * Get the <code>Object</code> value.
     * The value is the text of the editor as a string.
     * @return the <code>Object</code> value.
     * @see sellatix.util.gui.AbstractPropertyEditor#getValue
     */
    public Object getValue() {
        return txtInput.getText();
    }


    /**
     * Sets the <code>Object</code> value.
     * @param value the <code>Object</code> value.
     * @see sellatix.util.gui.AbstractPropertyEditor#setValue
     */
    public void setValue(Object value) {
        if (value != null) {
            // Marks the coming text change as programmatic so that setDirty does not flag it. The
            // value must be a String or the cast throws ClassCastException.
            fromSetValue = true;
            txtInput.setText((String)value);
            // Keeps the chooser's selection in step with the new text.
            setSelectedFile();
            // Cleared once setText has fired all its document events.
            fromSetValue = false;
        }
    }

    /**
     * Sets the selected file in the <code>JFileChooser</code>.
     * Does nothing if no text entered.
     */
    private void setSelectedFile() {
        String txt = txtInput.getText();
        if (txt != null && txt.length() > 0) {
            chooser.setSelectedFile(new File(txt));
        }
    }

    /**
     * Does this editor validate if the file does or does not exist?
     * Default is true which means the file must exist.  If this field
     * is set to false, then a warning will be generated if the file
     * exists and OK otherwise.
     * @return <code>true</code> if the editor validates when the file exists.
     */
    public boolean doesValidateExist() {
        return validateDoesExist;
    }

    /**
     * Does this editor validate if the file does or does not exist?
     * Default is true which means the file must exist.  Set this value
     * to false to warn the user if this file does exist instead.
     * @param b <code>true</code> if this editor should validate when a specifid file exists.
     */
    public void setValidateExistence(boolean b) {
        validateDoesExist = b;
    }

    /**
     * Validates the editor.
     * @return <code>true</code> if data is OK
     * @see sellatix.util.gui.AbstractPropertyEditor#onValidate
     */
    public boolean onValidate() {
        // A disabled editor always passes, and so does an empty path.
        if (!isEnabled()) {
            return true;   // nothing to validate
        }

        String path = (String)getValue();
        // if there is no file, there is nothing to check
        if (path == null || path.length() <= 0) {
            return true;
        }
        boolean isOK = false;
        try {
            // depending on validateDoesExist, the file must or must not exist
            isOK = !(validateDoesExist ^ new File(path).exists());
        }
        catch (Exception ex) {
            // Any exception from the check, such as a SecurityException from exists(), counts as a
            // failure.
            isOK = false;
        }

        if (!isOK) {
            if (validateDoesExist) {
                ErrorMsg.displayWarning(getTopLevelAncestor(),
                                       CEMC.WID_FILE_DONT_EXIST_PARAM_1, path);
                return false;
            }
            else {  // file already exists.  confirm if they want to overwrite.
                String errorMsg = ErrorMsg.getString(
                                      CEMC.WID_FILE_ALREADY_EXISTS_PARAM_1, path);
                // In must-not-exist mode an existing file is not a hard failure. A yes answer to
                // the overwrite prompt accepts it.
                return SellatixDialog.yesNoWarningDialog(
                                         getTopLevelAncestor(), errorMsg, "Save As");
            }
        }
        return true;
    }

    /**
     * Gives notification that there was a change to the text.
     * Updates the editor dirty bit.
     * @param evt The change event.
     * @see javax.swing.event.DocumentListener#changedUpdate
     */
    public void    changedUpdate(DocumentEvent evt) {
        setDirty();
    }

    /**
     * Gives notification that there was a remove to the text.
     * Updates the editor dirty bit.
     * @param evt The remove event.
     * @see javax.swing.event.DocumentListener#removeUpdate
     */
    public void    removeUpdate(DocumentEvent evt) {
        setDirty();
    }

    /**
     * Gives notification that there was an insert into the text.
     * Updates the editor dirty bit.
     * @param evt the insert event.
     * @see javax.swing.event.DocumentListener#insertUpdate
     */
    public void    insertUpdate(DocumentEvent evt) {
        setDirty();
    }

    /**
     * Requests focus for the text editor.
     * @see sellatix.util.gui.AbstractPropertyEditor#requestEditorFocus
     */
    public void requestEditorFocus() {
        txtInput.requestFocus();
    }

    /**
     * Set this editor to dirty if this is not from one of the setValue methods.
     */
    private void setDirty() {
        // Runs once per document event; every event while fromSetValue is set counts as
        // programmatic.
        if (!fromSetValue) {
            setDirty(true);
        }
    }

    /**
     * Enables/disables text entry for the editor.
     * This is a wrapper for the <code>JTextField.setEnabled</code> method
     * that handles this for you.
     * @param b The value to set.
     */
    public void setTextEntryEnabled(boolean b) {
        txtInput.setEnabled(b);
    }

    /**
     * Enables/disables the FilePropertyEditor and all its components.
     * The enabled/disabled state is passed along to the text field
     * editor portion and the file chooser button.
     * @param b The boolean value to set to all of the components.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        txtInput.setEnabled(b);
        fileButton.setEnabled(b);
    }

    /**
     * Releases the non-AWT resources on this component.
     * A <code>JFileChooser</code> must have the dispose() method
     * called on it so that it can release its resources.
     */
    public void finalize() {
        // finalize runs only when the garbage collector reclaims the editor, if ever. Removing the
        // editor from the screen does not call it.
        chooser.dispose();
    }

    /**
     * Clear the file path.
     * This simply sets the input text to null.
     */
    public void clearFilePath() {
        // Null clears the field, which fires a document event and marks the editor dirty.
        txtInput.setText(null);
    }

    private static final String BROWSE = "Browse...";

    private JTextField txtInput    = new JTextField(20);
    private JButton    fileButton  = new JButton(BROWSE);
    private UFileChooser chooser   = new UFileChooser();
    private boolean    fromSetValue  = false;
    private String     approveButtonText = null;
    private boolean    appendFilter = false;
    private String     suffix       = null;
    private boolean    validateDoesExist = true;

}
