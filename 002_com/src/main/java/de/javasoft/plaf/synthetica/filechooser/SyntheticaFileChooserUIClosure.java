/*
 * Runs on its own thread so it can wait for the chooser's window without blocking the caller, then
 * keys a Preferences node from the first titled JFrame plus an optional chooser id. Stored bounds
 * are applied directly, while directory, view and sort changes are posted to the event queue. A
 * close listener added to the window writes the same keys back, so values read here come from the
 * previous closed dialog.
 */
package de.javasoft.plaf.synthetica.filechooser;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Restores and saves the user preferences of the file chooser dialog (last selected directory, window location, window size, view, sort column and sort order).
 */
class SyntheticaFileChooserUIClosure extends Thread {
			final SyntheticaFileChooserUI ui;
			
			private final JFileChooser fc;
			
			SyntheticaFileChooserUIClosure(final SyntheticaFileChooserUI ui, JFileChooser fc) {
				this.ui = ui;this.fc = fc;
			}
			
			public void run() {
				// Polls every 10 ms for at most 2000 / 10 = 200 rounds, about two seconds; a
				// window that exists but is still hidden after that is restored anyway.
				int waitDelay = 10, maxWaitTime = 2000;
				Window w = ui.getWindow();
				for(int i = maxWaitTime / waitDelay;(w == null || !w.isShowing()) && i > 0;i--) {
					try {
						sleep(waitDelay);
					} catch(InterruptedException ex) {}
					w = ui.getWindow();
				}
				if(w == null) {
					return;
				}
				String mainFrameTitle = "";
				// Uses the title of the first JFrame with a non-null title; with no such frame the
				// title stays empty and the node name starts with the id or suffix.
				for(Frame frame : Frame.getFrames()) {
					if(frame instanceof JFrame && frame.getTitle() != null) {
						mainFrameTitle = frame.getTitle();
						break;
					}
				}
				
				final int MAX_MAIN_FRAME_TITLE_LENGTH = 50, MAX_ID_LENGTH = 7;
				
				String id = fc.getClientProperty("Synthetica.fileChooser.id") == null ? "" : "." + ((String)fc.getClientProperty("Synthetica.fileChooser.id"));
				// The id keeps its leading dot, so the cut keeps eight characters: ".abcdefghij"
				// becomes ".abcdefg".
				id = (id.length() <= MAX_ID_LENGTH ? id : id.substring(0, MAX_ID_LENGTH + 1));
				
				final String suffix = ".SyntheticaFileChooser";
				// Titles are capped at 50 characters, and double slashes are collapsed because
				// Preferences.node rejects them in a path; a single slash still splits the name
				// into nested nodes.
				mainFrameTitle = (mainFrameTitle.length() <= MAX_MAIN_FRAME_TITLE_LENGTH ? mainFrameTitle : mainFrameTitle.substring(0,MAX_MAIN_FRAME_TITLE_LENGTH)).replace("//", "/");
				// For example, title "Editor" and id ".open" give the node
				// "Editor.open.SyntheticaFileChooser".
				final Preferences preferences = Preferences.userRoot().node(mainFrameTitle + id + suffix);
				// Each value falls back to the window's current bounds when nothing has been
				// stored yet.
				int xPos = preferences.getInt("xPos", w.getLocation().x);
				int yPos = preferences.getInt("yPos", w.getLocation().y);
				int width = preferences.getInt("width", w.getSize().width);
				int height = preferences.getInt("height", w.getSize().height);
				Rectangle gcBounds = w.getGraphicsConfiguration().getBounds();
				// Stored bounds that do not lie wholly inside the current screen are dropped for
				// the current bounds, so the dialog cannot open off-screen.
				if (xPos < gcBounds.x || 
						xPos + width > gcBounds.x + gcBounds.width ||
						yPos < gcBounds.y ||
						yPos + height > gcBounds.y + gcBounds.height
				) {
					xPos = w.getLocation().x;
					yPos = w.getLocation().y;
					width = w.getSize().width;
					height = w.getSize().height;
				}
				w.setBounds(xPos, yPos, width, height);

				// The key includes the dialog type, so open and save dialogs remember separate
				// directories.
				final File file = new File(preferences.get("directory" + fc.getDialogType(), fc.getCurrentDirectory().getAbsolutePath()));
				final boolean rememberLastDirectory = SyntheticaLookAndFeel.getBoolean("Synthetica.extendedFileChooser.rememberLastDirectory",fc,true);
				if(rememberLastDirectory && file != null && file.exists()) {
					// Changes to Swing components are posted to the event queue because this code
					// runs off the event thread.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							fc.setCurrentDirectory(file);
						}
					});
				}
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ui.filePane.setView(preferences.getInt("view", ui.filePane.getView()));
						ui.filePane.sortColumn = preferences.getInt("sortColumn", ui.filePane.sortColumn);
						ui.filePane.sortOrder = preferences.getInt("sortOrder", ui.filePane.sortOrder);
					}
				});
				// The listener casts the closed window to Dialog.
				w.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent e) {
						Dialog d = (Dialog)e.getWindow();
						int xPos = d.getLocation().x;
						int yPos = d.getLocation().y;
						int width = d.getSize().width;
						int height = d.getSize().height;
						preferences.putInt("xPos", xPos);
						preferences.putInt("yPos", yPos);
						preferences.putInt("width", width);
						preferences.putInt("height", height);
						preferences.putInt("view", ui.filePane.getView());
						preferences.putInt("sortColumn", ui.filePane.sortColumn);
						preferences.putInt("sortOrder", ui.filePane.sortOrder);
						// The directory is written only when remembering is enabled, leaving any
						// older stored value untouched otherwise.
						if(rememberLastDirectory) {
							preferences.put("directory" + fc.getDialogType(), fc.getCurrentDirectory().getAbsolutePath());
						}
					}
				});
			}
		}
