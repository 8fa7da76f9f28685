/*
 * Swing action that asks the user for a user name and license key and installs a valid license on
 * the module. setModel must be called before the action runs, because the dialog and its messages
 * read from the settings store. A listener on that store keeps the action's label current.
 * actionPerformed runs ShowDialogTask on the event dispatch thread and returns only after the
 * modal dialog closes, so LicenseCheck can re-check the module's handler right afterwards.
 */
package com.daltevex.license2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.daltevex.application.Module;
import com.daltevex.license.License;
import com.daltevex.license.LicenseKey;
import com.daltevex.license.LicenseStatus;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreListener;

public final class RegisterAction extends AbstractAction {
    JFrame frame;

    /**
     * Set only by setModel. ShowDialogTask, ExpiredMessageTask and every message lookup call
     * getOrDefault on it, so each of them throws NullPointerException while it is null.
     */
    Store resources;

    private Settings model;
    private final StoreListener modelListener = new RegisterModelListener(this);
    private final Module application;

    /**
     * @param application     the application
     */
    public RegisterAction(Module application) {
        this.application = application;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }


    /**
     * @param settings a properties model
     */
    public void setModel(Settings settings) {
        model = settings;

        // Moves the listener from the old store to the new one, so the earlier store no longer
        // changes this action's label.
        if (resources != null) {
            resources.removeListener(modelListener);
        }
        resources = model.getStore();
        if (resources != null) {
            resources.addListener(modelListener);
        }

        updateTitle(resources);
    }

    private void applyLicense(License license) {
        application.setHandler(license);
    }

    public final void actionPerformed(ActionEvent e) {
        Runnable runnable = new ShowDialogTask(this);
        // On the event dispatch thread the task runs directly; from any other thread,
        // invokeAndWait blocks until the task finishes. An interruption, or an exception inside
        // the task, is only printed, and the method then returns normally.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
    }

    void submitRegistration(LicensePanel licensePanel, JDialog dialog) {
        // validateLicense already installs a valid license on the module, so this branch only
        // saves the entered values to the store and closes the dialog.
        LicenseStatus status = validateLicense(licensePanel.getUsername(), licensePanel.getKey()).validate();
        if (status == LicenseStatus.Valid) {
            Store store = model.getStore();
            store.put("username", licensePanel.getUsername());
            store.put("licensekey", licensePanel.getKey());
            model.save();
            // Disposing ends the modal wait in ShowDialogTask, which lets actionPerformed return.
            dialog.dispose();
        } else {
            // Every other status shows a message and leaves the dialog open for another try.
            // Statuses without their own case get the unknown-error text.
            switch (status) {
                case InvalidLength:
                    JOptionPane.showMessageDialog(licensePanel, resources.getOrDefault("action.register.invalid.length", "The length of the key is invalid"));
                    break;
                case InvalidKey:
                    JOptionPane.showMessageDialog(licensePanel, resources.getOrDefault("action.register.invalid.key", "The key is invalid"));
                    break;
                case EmptyUsername:
                    JOptionPane.showMessageDialog(licensePanel, resources.getOrDefault("action.register.empty.username", "The username is empty"));
                    break;
                case EmptyKey:
                    JOptionPane.showMessageDialog(licensePanel, resources.getOrDefault("action.register.empty.key", "The key is empty"));
                    break;
                case Expired:
                    showExpiredMessage(licensePanel);
                    break;
                default:
                    JOptionPane.showMessageDialog(licensePanel, resources.getOrDefault("action.register.unknown.error", "Unknown error"));
                    break;
            }
        }
    }

    public void showExpiredMessage(Component component) {
        Runnable runnable = new ExpiredMessageTask(this, component);
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Validates a username and license key; a valid license becomes the application's license.
     *
     * @param username the username
     * @param license     the license key
     */
    public License validateLicense(String username, String license) {
        License handler = new LicenseKey(application, username, license);
        // Only a valid key replaces the module's handler. An invalid one is returned for its
        // status but changes nothing.
        if (handler.validate() == LicenseStatus.Valid) {
            applyLicense(handler);
            //Register as the current handler
        }
        return handler;
    }

    final void updateTitle(Store store) {
        String label = "Register";
        if (store != null) {
            label = (String) store.getOrDefault("action.register.label", label);
        }
        // For example, a store that maps action.register.label to Licence gives the action the
        // name "Licence...".
        putValue(NAME, label + "...");
    }

    /** Validates using stored settings.
     *
     * @param resources where the settings are stored.
     */
    public License validateStored(Store resources) {
        // Reads the values that submitRegistration saved under username and licensekey. Because
        // this goes through validateLicense, a valid pair is installed on the module.
        return validateLicense((String) resources.get("username"), (String) resources.get("licensekey"));
    }

    /** Checks a license. */
    public License checkLicense(String username, String license) {
        return validateLicense(username, license);
    }

}
