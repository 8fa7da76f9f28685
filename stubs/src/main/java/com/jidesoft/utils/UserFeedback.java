// Stand-in for com.jidesoft.utils.UserFeedback of 002's shrunk JIDE copy: tells the user an input
// was refused, the way the look and feel does it (usually a beep).
package com.jidesoft.utils;

import javax.swing.UIManager;

public final class UserFeedback {
    private UserFeedback() {
    }

    public static void signalError() {
        UIManager.getLookAndFeel().provideErrorFeedback(null);
    }
}
