package com.daltevex.data.database;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Asks for a database connection and query; OK hides the dialog and tells the listeners, which
 * read the settings back from the dialog.
 */
public class DatabaseDialog extends JDialog {

    final DatabasePanel panel = new DatabasePanel();
    private final EventListenerList listeners = new EventListenerList();
    final JButton okButton = new JButton("OK");
    final JButton cancelButton = new JButton("Cancel");

    public DatabaseDialog() {
        setTitle("Open Database");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                ActionEvent event = new ActionEvent(DatabaseDialog.this, ActionEvent.ACTION_PERFORMED, "open");
                for (ActionListener listener : listeners.getListeners(ActionListener.class)) {
                    listener.actionPerformed(event);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }

    public void addListener(ActionListener listener) {
        listeners.add(ActionListener.class, listener);
    }

    public DatabaseDriver getDriver() {
        return panel.getDriver();
    }

    public String getUrl() {
        return panel.getUrl();
    }

    public String getUser() {
        return panel.getUser();
    }

    public char[] getPassword() {
        return panel.getPassword();
    }

    public String getQuery() {
        return panel.getQuery();
    }
}
