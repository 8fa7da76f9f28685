package com.daltevex.error;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.SwingUtilities;

import de.javasoft.swing.DetailsDialog;

/**
 * Reports an error the program can't handle itself: it is written to the error stream and, where there is a
 * screen, shown in a details dialog with its stack trace.
 */
public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable e) {
        report(null, e);
    }

    /** As report(e), with the dialog over the given component's window (the active one for null). */
    public void report(Component component, Throwable e) {
        e.printStackTrace();
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            Window owner = component != null ? SwingUtilities.getWindowAncestor(component)
                    : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            DetailsDialog.showDialog(owner, null, String.valueOf(e.getMessage()), e);
        });
    }
}
