package com.daltevex.ui.help;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.AbstractAction;

/** Opens a URL in the system's web browser; where the desktop has none, the failure is printed. */
public class OpenUrlAction extends AbstractAction {
    private final URL url;

    public OpenUrlAction(URL url) {
        this.url = url;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            } else {
                System.err.println("No web browser to open " + url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
