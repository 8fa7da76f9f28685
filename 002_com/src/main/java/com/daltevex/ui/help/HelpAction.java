/*
 * Swing action that opens a fixed help URL and labels itself from a settings store. It re-reads
 * its label whenever the store fires an event, through HelpActionRefresher.
 */
package com.daltevex.ui.help;

import com.daltevex.settings.store.Store;

import java.applet.AppletContext;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;

public class HelpAction extends AbstractAction {
    private String url;
    private String labelKey;
    private AppletContext context;

    public HelpAction(String url, String labelKey, Store store) {
        super();
        this.url = url;
        this.labelKey = labelKey;
        // The refresher is registered before the first label update, so the label also changes on
        // any later store event.
        store.addListener(new HelpActionRefresher(this, store));

        updateLabel(store);
    }

    /**
     * When the key is absent the label is "Unknown"; "..." is always appended, so a stored "Help"
     * shows as "Help...".
     */
    final void updateLabel(Store settings) {
        String label = "Unknown";
        if (settings.contains(labelKey)) {
            label = (String) settings.get(labelKey);
        }
        putValue(NAME, label + "...");
    }


    /**
     * A malformed URL is only printed, and then nothing opens. With an applet context the page
     * goes to the frame named "help"; otherwise OpenUrlAction opens it.
     */
    public void actionPerformed(ActionEvent evt) {
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        if (u != null) {
            if (context != null) {
                context.showDocument(u, "help");
            } else {
                (new OpenUrlAction(u)).actionPerformed(evt);
            }
        }
    }
}
