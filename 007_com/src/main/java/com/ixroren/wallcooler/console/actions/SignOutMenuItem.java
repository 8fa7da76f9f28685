/*
 * AWT menu item that repeats the sign-out flow of the Swing action, asking for OK/Cancel
 * confirmation before the manager signs out. Its enabled state follows the account's isBusy()
 * flag, but status changes only reach it after register() is called.
 */
package com.ixroren.wallcooler.console.actions;

import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.agent.StatusListenerAdapter;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class SignOutMenuItem extends MenuItem {

    /**
     * A single listener instance is kept, so every register() call adds this same object.
     */
    private AccountListener accountListener = new AccountListener();

    public SignOutMenuItem() {
        super("Sign Out");
        addActionListener(new ActionHandler());
        updateEnabled();
    }

    public void register() {
        WallCoolerConsoleManager.getAccount().addStatusListener(accountListener);
        // Refreshes at once, so the item matches the account when it is registered instead of
        // waiting for the next status change.
        updateEnabled();
    }

    private void updateEnabled() {
        setEnabled(WallCoolerConsoleManager.getAccount().isBusy());
    }

    class AccountListener extends StatusListenerAdapter {

        @Override
        public void onStatusChanged(AccountManager account) {
            updateEnabled();
        }

    }

    class ActionHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // get current account
            AccountManager account = WallCoolerConsoleManager.getAccount();

            // ask user to sign out
            String message = "Do you want to Sign Out '" + account.getLogin() + "'?";
            int i = JOptionPane.showConfirmDialog(WallCoolerConsoleManager.getInstance().getMainWindow(),
                    message, "Sign Out", JOptionPane.OK_CANCEL_OPTION);
            // Any result other than OK, including closing the dialog, skips signOut.
            if (i == JOptionPane.OK_OPTION) {
                WallCoolerConsoleManager.getInstance().signOut();
            }
        }

    }
}
