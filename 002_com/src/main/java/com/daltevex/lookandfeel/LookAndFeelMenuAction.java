/*
 * Menu action that switches the look and feel by name. It looks up a LookAndFeelAction for the
 * stored name and decoration flag, gives it the component, the settings as its resource loader and
 * the decoration flag, and then fires it. The fields are cleared after the first attempt, so the
 * action does its work only once.
 */
package com.daltevex.lookandfeel;

import com.daltevex.settings.Settings;
import com.daltevex.error.ErrorReporter;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LookAndFeelMenuAction extends AbstractAction {

	private Component component;

	private Settings settings;

	private String name;

	private boolean debug = false;
    private boolean decorated;

    public LookAndFeelMenuAction(String name) {
		this.name = name;
	}

	public LookAndFeelMenuAction(String name, Settings settings) {
		this.name = name;
		this.settings = settings;
	}

	/**
	 * Runs the switch directly, with this action as the event source and no command string.
	 */
	public void run() {
		actionPerformed(new ActionEvent(LookAndFeelMenuAction.this, 0, null));
	}

    public void setDecorated(boolean decorated) {
        this.decorated = decorated;
    }

    public void actionPerformed(ActionEvent e) {
        if (name != null) {
			LookAndFeelAction lookAndFeel = LookAndFeelAction.findLookAndFeel(name, decorated);
			if (lookAndFeel != null) {
				lookAndFeel.setComponents(new Component[] {component});
				lookAndFeel.setResourceLoader(settings);
                lookAndFeel.setUseDecorations(decorated);
				lookAndFeel.actionPerformed(new ActionEvent(LookAndFeelMenuAction.this,
						                                    0,
						                                    null));

				if (debug) {
					System.err
							.println(getClass().getName() + ": Debug mode unsupported");
				}
			}
			else
				ErrorReporter.getInstance().report(new javax.swing.UnsupportedLookAndFeelException(name));

			// Once the name is cleared, every later call skips the whole block, whether the lookup
			// succeeded or an error was reported.
			name = null;
			component = null;
			settings = null;
		}
	}

}
