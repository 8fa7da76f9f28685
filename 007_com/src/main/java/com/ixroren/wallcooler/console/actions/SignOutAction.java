/*
 * Sign-out action whose enabled state follows the account. The constructor subscribes a listener
 * on the account reached through the RPC client, and each status change recomputes the enabled
 * state. Triggering the action asks for OK/Cancel confirmation, showing the login, before the
 * console manager signs out.
 */
package com.ixroren.wallcooler.console.actions;

import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.agent.StatusListenerAdapter;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class SignOutAction extends ActionBase {


    public SignOutAction() {
        // initialize
        setLabel("Sign Out");

        // register listeners
        getAccount().addStatusListener(new AccountListener());

        // set initial update
        update();
    }

    public AccountManager getAccount() {
        return WallCoolerConsoleManager.getInstance().getRpcClient().getAccount();
    }

    // /////////////////////////////////////////////////////
    // action methods

    @Override
    public void actionPerformed(ActionEvent e) {
        // get current account
        AccountManager account = WallCoolerConsoleManager.getAccount();

        // ask user to sign out
        String message = "Do you want to Sign Out '" + account.getLogin() + "'?";
        int i = JOptionPane.showConfirmDialog(WallCoolerConsoleManager.getInstance().getMainWindow(), 
                message, "Sign Out", JOptionPane.OK_CANCEL_OPTION);
        if (i == JOptionPane.OK_OPTION) {
            WallCoolerConsoleManager.getInstance().signOut();
        }
    }

    @Override
    public void update() {
        // Enabled exactly while isBusy() returns true; setEnabled also updates any bound button.
        setEnabled(getAccount().isBusy());
    }

    class AccountListener extends StatusListenerAdapter {

        @Override
        public void onStatusChanged(AccountManager account) {
            update();
        }

    }
}
