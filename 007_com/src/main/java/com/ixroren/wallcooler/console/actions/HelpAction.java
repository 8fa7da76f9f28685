/*
 * Icon-only help button. The help manager turns the topic given at construction into a URL, and
 * that URL is then opened.
 */
package com.ixroren.wallcooler.console.actions;

import com.ixroren.wallcooler.console.help2.HelpManager;

import java.awt.event.ActionEvent;

public class HelpAction extends ActionBase {

    private String helpTopic = "";

    public HelpAction(String helpTopic) {
        // initialize
        this.helpTopic = helpTopic;
        setIcon("icons/help");
        // Must come before setLabel, which reads this flag to blank the visible name.
        setShowName(false);
        setLabel("Help");
    }

    // /////////////////////////////////////////////////////
    // action methods

    @Override
    public void update() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        HelpManager.openUrl(HelpManager.getInstance().findUrl(helpTopic));
    }

}
