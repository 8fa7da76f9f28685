package com.daltevex.license2;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import com.daltevex.application.Module;
import com.daltevex.license.License;
import com.daltevex.license.LicenseStatus;

public class LicenseCheck {
    /**
     * Does nothing when action is null. Otherwise the process ends unless a valid license is in
     * place when this returns.
     */
    public static void checkLicense(Module module, RegisterAction action, JFrame frame) {
        if (action != null) {
            //Register action exists
            action.setFrame(frame);

            License handler = module.getHandler();
            if (handler == null) {
                //No license yet, ask the user for one
                action.actionPerformed(new ActionEvent(action, 0, null));
            } else if (handler.validate()
                    != LicenseStatus.Valid) {
                //The current license is invalid, call the action
                if (handler.validate() == LicenseStatus.Expired) {
                    // The expired notice comes before the dialog, so the user knows why it has
                    // appeared.
                    action.showExpiredMessage(frame);
                }
                action.actionPerformed(new ActionEvent(action, 0, null));
            }

            //Explicitly check the handler again, so if the user doesn't
            //enter a valid license key, the application will quit
            handler = module.getHandler();
            if (handler == null
                    || handler.validate()
                    != LicenseStatus.Valid) {
                System.err.println("License check failed! Exiting...");
                System.exit(-1);
            }
        }
    }
}
