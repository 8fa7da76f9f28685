/*
 * Action that opens the About dialog on the console's main window. Its update step changes
 * nothing, so nothing here alters its enabled state.
 */
package com.ixroren.wallcooler.console.actions;

import com.ixroren.wallcooler.console.MainFrame;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.awt.event.ActionEvent;

public class AboutAction extends ActionBase {


    public AboutAction() {
        // initialize
        setLabel("About");
    }

    // /////////////////////////////////////////////////////
    // action methods

    @Override
    public void update() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame frame = WallCoolerConsoleManager.getInstance().getMainWindow();
        // When no main window is returned, the click does nothing.
        if (frame != null) {
            frame.showAboutDialog();
        }
    }

}
