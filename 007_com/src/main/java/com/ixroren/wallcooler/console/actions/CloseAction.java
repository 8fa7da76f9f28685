/*
 * Closing the console goes to the manager's minimizeToTray call. update is empty, so this action
 * never recomputes its own enabled state.
 */
package com.ixroren.wallcooler.console.actions;

import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.awt.event.ActionEvent;

public class CloseAction extends ActionBase {


    public CloseAction() {
        // initialize
        setLabel("Close");
    }

    // /////////////////////////////////////////////////////
    // action methods

    @Override
    public void update() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WallCoolerConsoleManager.getInstance().minimizeToTray();
    }

}
