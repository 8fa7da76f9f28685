/*
 * Print action that forwards to whichever action is set as its delegate and mirrors that
 * delegate's enabled state. ActionStateListener is attached to the current delegate, so any
 * property change there triggers updateEnabled; the label follows the settings store as in the
 * other print actions.
 */
package com.daltevex.application.treemap.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;

public class PrintDelegateAction extends AbstractAction {
    private Action delegate;
    /**
     * One listener instance is moved between delegates by setDelegate.
     */
    private ActionStateListener listener = new ActionStateListener(this);

    public PrintDelegateAction(Settings resourceFinder) {
        URL printIconURL = resourceFinder.getResource("Print16.gif");
        if (printIconURL != null) {
            putValue(SMALL_ICON, new ImageIcon(printIconURL));
        }

        final Store bundle = resourceFinder.getStore();
        updateName(bundle);
        if (bundle != null) {
            bundle.addListener(new PrintDelegateListener(this, bundle));
        }

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
    }

    public void actionPerformed(ActionEvent e) {
        if (delegate != null) {
            delegate.actionPerformed(e);
        }
    }

    /**
     * The old delegate's listener is removed first so it stops affecting this action; a null
     * delegate disables it.
     */
    public void setDelegate(Action delegate) {
        if (this.delegate != null) {
            this.delegate.removePropertyChangeListener(listener);
        }
        this.delegate = delegate;
        if (this.delegate != null) {
            this.delegate.addPropertyChangeListener(listener);
        }
        updateEnabled();
    }

    final void updateEnabled() {
        // Enabled only when a delegate exists and is itself enabled; for example, a disabled
        // delegate disables this action.
        setEnabled(delegate != null && delegate.isEnabled());
    }

    void updateName(Store bundle) {
        String tip = "Print...";
        if (bundle != null && bundle.contains("action.print.label")) {
            tip = (String) bundle.get("action.print.label") + "...";
        }
        putValue(Action.NAME, tip);
    }

}
