/*
 * Opens the settings dialog with the console's main window as its parent. update is empty, so any
 * change to the enabled state is left to callers.
 */
package com.ixroren.wallcooler.console.actions;

import com.ixroren.wallcooler.console.MainFrame;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.settings.SettingsDialog;

import java.awt.event.ActionEvent;

public class SettingsAction extends ActionBase {


    public SettingsAction() {
        // initialize
        setLabel("Settings");
    }


    // /////////////////////////////////////////////////////
    // action methods

    @Override
    public void update() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame frame = WallCoolerConsoleManager.getInstance().getMainWindow();
        // The dialog is shown only when a main window exists; if getMainWindow returns null, the
        // click does nothing.
        if (frame != null) {
            SettingsDialog.showDialog(frame);
        }
    }

}
