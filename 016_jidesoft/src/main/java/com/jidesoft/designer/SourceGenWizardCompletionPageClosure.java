/*
 * Saves the generated source text to a file chosen by the user. The chooser opens in the directory
 * remembered in user preferences and suggests the class name followed by ".java". An existing file
 * is only replaced after the user confirms. A declined overwrite and any I/O error are reported on
 * the designer status line, while a successful save sets no status.
 */
package com.jidesoft.designer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SourceGenWizardCompletionPageClosure extends AbstractAction {
    final SourceGenWizard.CompletionPage page;

    SourceGenWizardCompletionPageClosure(SourceGenWizard.CompletionPage completionpage) {
        super();
        page = completionpage;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        Preferences prefs = Preferences.userRoot();
        // Falls back to the working directory "." when no directory has been stored yet.
        String lastDirectory = prefs.node("jidesoft-designer").get("lastDirectory", ".");
        fc.setCurrentDirectory(new File(lastDirectory));
        fc.setSelectedFile(new File(lastDirectory + File.separator + SourceGenWizard.access$000(page.wizard).getClassName() + ".java"));
        // 0 is JFileChooser.APPROVE_OPTION; any other result leaves everything unchanged.
        if (fc.showSaveDialog(page) == 0) {
            // The directory is stored before writing, so it is remembered even if the user then
            // declines the overwrite or the write fails.
            lastDirectory = fc.getCurrentDirectory().getAbsolutePath();
            prefs.node("jidesoft-designer").put("lastDirectory", lastDirectory);
            try {
                File file = fc.getSelectedFile();
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    // 0 is YES_OPTION; No, Cancel or closing the dialog all count as declining.
                    boolean answer = JOptionPane.showConfirmDialog(fc, "File exists. Do you want to overwrite?") == 0;
                    if (!answer) {
                        VisualDesigner.setStatus("Saving generated source code is cancelled.");
                        return;
                    }
                    file.delete();
                    file.createNewFile();
                }
                FileWriter writer = new FileWriter(file);
                writer.write(page._sourceCodeTextArea.getText());
                writer.close();
            } catch (IOException e1) {
                VisualDesigner.setStatus("Saving generated source code failed because " + e1.getLocalizedMessage());
            }
        }
    }
}
