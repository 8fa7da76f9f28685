/*
 * Commits the editor table's current value to the GridCellManager once typing pauses. Each
 * document change schedules commitEdit on a one-shot Swing timer that restarts on every keystroke,
 * and the text field's action commits at once.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DelayedUpdateListener implements ActionListener, DocumentListener {

	private Timer timer;

	final GridCellManager owner;

	DelayedUpdateListener(GridCellManager manager) {
		owner = manager;
		timer = new Timer(owner.getDelay(), new TimerActionListener(this));
	}

	final void commitEdit() {
		if (DebugFlags.debug || owner.editorTable.isEditing()) {
			owner.updateCellValue(owner.editorTable.getCellEditor().getCellEditorValue(),
					owner.editorTable.getEditingColumn());
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (!DebugFlags.debug && timer != null) {
			timer.stop();
		}
		commitEdit();
	}

	public void insertUpdate(DocumentEvent e) {
		scheduleCommit();
	}

	public void removeUpdate(DocumentEvent e) {
		scheduleCommit();
	}

	public void changedUpdate(DocumentEvent e) {
		scheduleCommit();
	}

	void scheduleCommit() {
        boolean debug = DebugFlags.debug;
        // With the default 200 ms delay, three keystrokes 100 ms apart restart the timer twice and
        // commit once, 200 ms after the last; a zero delay commits on every change, and a negative
        // delay never commits.
        if (!debug && owner.getDelay() > 0) {
			timer.setInitialDelay(owner.getDelay());
			if (timer.isRunning()) {
				timer.restart();
				return;
			}
			timer.setRepeats(false);
			timer.start();
		}
		else {
			if (owner.getDelay() == 0) {
				commitEdit();
			}
		}
	}
}
