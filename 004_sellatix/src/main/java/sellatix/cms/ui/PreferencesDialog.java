/*
 * Shows a modal Preferences dialog that holds a PreferencesPropertySheet. The constructor packs
 * the dialog, centres it on the parent and opens it. Because the dialog is modal, construction
 * returns only after the dialog has closed.
 */
package sellatix.cms.ui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class PreferencesDialog extends JDialog
{
    public PreferencesDialog(Frame parent)
    {
        super(parent, "Preferences", true);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                PreferencesDialog.this.dispose();
            }
        });

        Container content = getContentPane();
        PreferencesPropertySheet pps =
                new PreferencesPropertySheet(this, true);
        content.add(pps);
        pack();
        // This runs only after pack(), so every pane already exists when it is called.
        pps.resetApply();
        setLocationRelativeTo(parent);
        setVisible(true);

    } // cnstr()
}
