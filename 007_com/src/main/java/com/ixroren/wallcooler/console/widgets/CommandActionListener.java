/*
 * Action listener that passes its stored command string to HelpManager.browse2 on every action
 * event; setLocalizedCommand swaps that string for the URL that HelpManager's instance returns for
 * a command name.
 */
package com.ixroren.wallcooler.console.widgets;

import com.ixroren.wallcooler.console.help2.HelpManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandActionListener implements ActionListener {
	private String command = "";

	public CommandActionListener(String command) {
		this.command = command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		HelpManager.browse2(command);
	}

	public void setLocalizedCommand(String command) {
		setCommand(HelpManager.getInstance().getUrl(command));
	}

	public void setCommand(String url) {
		this.command = url;
	}
}
