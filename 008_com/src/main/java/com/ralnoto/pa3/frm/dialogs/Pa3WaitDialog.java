package com.ralnoto.pa3.frm.dialogs;

import com.ralnoto.pa3.frm.resources.Pa3Font;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;
import com.jidesoft.swing.InfiniteProgressPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Static-only helper. While it runs, a shared glass pane is swapped into the frame that holds the
 * root window, and the frame's previous glass pane is restored afterwards.
 */
public class Pa3WaitDialog {
	// --- frame used in host panel.
	private static JFrame m_RootFrame = null;

	// --- constants definition ---------------------------------------------------------------
	// --- actionperformed IDs
	public static final String CANCEL_DIALOG_STATE_SHOW = "show";
	public static final String CANCEL_DIALOG_STATE_NO = "no";
	public static final String CANCEL_DIALOG_STATE_YES = "yes";

	// --- variable definitions ---------------------------------------------------------------
	// --- default glass pane set for the JRootPane
	private static Component m_DefaultGlassPane = null;
	// --- flag whether wait dialog is visible.
	private static boolean m_IsVisible = false;

	// --- action listener used for cancel dialog.
	private static final ArrayList<ActionListener> LISTENER_LIST = new ArrayList<ActionListener>();
	// --- incremented on each listener registration.
	private static int m_ListenerGeneration = 0;
	// --- cancel dialog.
	private static Pa3PopupDialog m_CancelDialog = null;

	// --- message of the cancel window.
	private static String m_CancelWindowMessage = Pa3StringFactory.WaitDialog.CANCEL_MESSAGE;
	// --- title of the cancel window.
	private static String m_CancelWindowTitle = Pa3StringFactory.WaitDialog.CANCEL_TITLE;

	// --- class definitions ------------------------------------------------------------------
	private static class WaitDialogMouseAdapter extends MouseAdapter {
		// --- no other functions are needed, because 'super' does the work.
	}

	private static class WaitDialogMouseMotionAdapter extends MouseMotionAdapter {
		// --- no other functions are needed, because 'super' does the work.
	}

	static class GlassPane extends JPanel {
		private static final long serialVersionUID = -5920848641740643775L;
		// --- instance of the 'InfiniteProgressPanel'.
		InfiniteProgressPanel m_ProgressPanel = null;
		// --- text which can be showed.
		private static JLabel m_ProgressText = null;

		// --- constants definition ---------------------------------------------------------------
		// --- size of the wait dialog [total width is (WAIT_SIZE + 'text length')].
		static final int WAIT_SIZE = 130;
		// --- background width and height.
		static final int WAIT_BG_WIDTH = 220;
		static final int WAIT_BG_HEIGHT = 220;
		// --- text to progress panel vertical gap.
		static final int WAIT_VERTICAL_GAP = 10;
		// --- default message to be shown.
		static final String WAIT_EMPTY_MSG = " ";

		/**
		 * Constructor.
		 */
		public GlassPane() {
			// --- init variables.
			this.setLayout(new GridBagLayout());
			final GridBagConstraints gc = new GridBagConstraints();
			// These listeners do nothing, but registering them makes the glass pane take mouse
			// events. Components underneath therefore cannot be clicked while waiting.
			this.addMouseListener(new WaitDialogMouseAdapter());
			this.addMouseMotionListener(new WaitDialogMouseMotionAdapter());
			// --- reset metal look 'jidesoft' logo to fit panel size.
			m_ProgressPanel = new InfiniteProgressPanel(9d) {
				private static final long serialVersionUID = -8449579980974128684L;

				@Override
				public Dimension getPreferredSize() {
					return new Dimension(WAIT_SIZE, WAIT_SIZE);
				}
			};

			// Focus is pulled back while the pane is visible, so the key listener keeps receiving
			// ESC.
			this.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent aEvent) {
					if (GlassPane.this.isVisible()) {
						GlassPane.this.requestFocus();
					}
				}
			});

			this.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent aEvent) {
					// --- show cancel window only if listener is registered.
					if (LISTENER_LIST.size() > 0) {
						// --- check if ESC key has been pressed.
						if (aEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
							// Only a plain ESC opens the cancel dialog; ESC pressed with a
							// modifier key is ignored.
							if (aEvent.getModifiersEx() == 0) {
								showCancelDialog();
							}
						}
					}
				}

			});

			// --- 'gc' setup.
			gc.anchor = GridBagConstraints.NORTH;
			gc.fill = GridBagConstraints.NONE;
			gc.gridheight = 1;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.gridx = GridBagConstraints.RELATIVE;
			gc.gridy = GridBagConstraints.RELATIVE;
			gc.insets = new Insets(15, 0, 0, 0);

			gc.ipadx = 0;
			gc.ipady = 0;
			gc.weightx = 0d;
			gc.weighty = 0d;

			// --- create label and set style.
			m_ProgressText = new JLabel(WAIT_EMPTY_MSG);
			m_ProgressText.setAlignmentX(Component.CENTER_ALIGNMENT);
			m_ProgressText.setAlignmentY(Component.BOTTOM_ALIGNMENT);
			m_ProgressText.setForeground(Color.WHITE);
			m_ProgressText.setFont(Pa3Font.getSystemFont());

			// --- add to the GUI.
			this.add(m_ProgressPanel, gc);
			this.add(m_ProgressText, gc);
		}

		/**
		 * Draws background panel.
		 * Antialiasing is used for fonts.
		 */
		@Override
		public void paintComponent(Graphics aGraphics) {
			assert aGraphics != null : "Graphics parameter is NULL";

			// --- antialiasing for the fonts.
			Graphics2D g2d = (Graphics2D)aGraphics;

			// --- prefer rendering speed.
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

			// --- enable antialiasing for text.
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 100);


			// --- draw background for the rest of the panel
			aGraphics.setColor(new Color(0.1f, 0.1f, 0.1f, 0.4f));
			aGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());

			// --- set background color.
			aGraphics.setColor(new Color(0.1f, 0.1f, 0.1f, 0.6f));

			// A centred box, raised by the vertical gap. For an 800x600 pane it is drawn at x 290,
			// y 180, with a size of 220x220.
			aGraphics.fillRoundRect(
					(this.getWidth() - WAIT_BG_WIDTH) / 2,
					(this.getHeight() - WAIT_BG_HEIGHT) / 2 - WAIT_VERTICAL_GAP,
					WAIT_BG_WIDTH,
					WAIT_BG_HEIGHT,
					15, 15);
		}

		/**
		 * Show or hide glass pane.
		 * @param aVisible <b>true</b> or <b>false</b>.
		 */
		@Override
		public void setVisible(boolean aVisible) {
			super.setVisible(aVisible);
			// This flag is what doStart() checks. It prevents the pane from starting a second
			// time, which would otherwise record the wait glass pane as the frame's default.
			m_IsVisible = aVisible;
			if (aVisible) {
				this.requestFocusInWindow();
				m_ProgressPanel.start();
			} else {
				m_ProgressPanel.stop();
			}
		}

		/**
		 * Set wait dialog message.
		 * @param aMessage wait message text.
		 */
		public static void setWaitMessage(String aMessage) {
			// The scratch image exists only to obtain FontMetrics before the label is displayed.
			// The label is sized to the text width plus 10; for example, a 120-pixel string gives
			// 130.
			BufferedImage image = new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB);
			FontMetrics metrics = image.getGraphics().getFontMetrics(m_ProgressText.getFont());

			m_ProgressText.setPreferredSize(new Dimension(metrics.stringWidth(aMessage) + 10, metrics.getHeight()));
			m_ProgressText.setText(aMessage);
		}
	}

	/**
	 * Message dialog enabling to cancel doing command.
	 */
	public static void showCancelDialog() {
		// Guards against opening a second cancel dialog while one is showing. Listeners get "show"
		// first, then "yes" or "no" once showMsgDialog() returns.
		if (m_CancelDialog == null) {
			m_CancelDialog = Pa3PopupDialog.createMsgDialog(
					m_CancelWindowTitle,
					m_CancelWindowMessage,
					12,
					Pa3PopupDialog.ICON_TYPE.PA3_MSG_ICON_QUESTION);
			m_CancelDialog.pack();
			// --- get reference to glass-pane and make a cast!
			GlassPane aGlassPane = (GlassPane)m_RootFrame.getGlassPane();
			// --- notify clients involved with the
			// --- wait dialog, that cancel dialog is about to be shown.
			for (ActionListener aListener : LISTENER_LIST) {
				aListener.actionPerformed(
						new ActionEvent(aGlassPane, ActionEvent.ACTION_PERFORMED, CANCEL_DIALOG_STATE_SHOW)
						);
			}

			int res = m_CancelDialog.showMsgDialog();
			// Only result 4 counts as the user confirming the cancel; every other result lets the
			// operation continue.
			if (res == 4) {
				// --- notify clients involved with the wait dialog that
				// --- cancel has been confirmed (by user) and current
				// --- operation shall be cancelled.
				for (ActionListener aListener : LISTENER_LIST) {
					aListener.actionPerformed(new ActionEvent(aGlassPane, ActionEvent.ACTION_PERFORMED, CANCEL_DIALOG_STATE_YES));
				}
			} else {
				// --- notify clients involved with the wait dialog that
				// --- cancel has not been confirmed (by user) and current
				// --- operation is not to be cancelled and shall continue.
				for (ActionListener aListener : LISTENER_LIST) {
					aListener.actionPerformed(new ActionEvent(aGlassPane, ActionEvent.ACTION_PERFORMED, CANCEL_DIALOG_STATE_NO));
				}
			}

			m_CancelDialog = null;
		}
	}

	/**
	 * This is actual implementation of 'start'.
	 */
	protected static void doStart() {
		if (!m_IsVisible) {
			// --- save the current glass pane in order to restore it.
			m_RootFrame = (JFrame)SwingUtilities.getWindowAncestor(m_RootWindow);
			if (m_RootFrame != null) {
				m_DefaultGlassPane = m_RootFrame.getGlassPane();
				m_RootFrame.setGlassPane(GLASS_PANE);
				m_RootFrame.getGlassPane().setVisible(true);
			}
		}
	}

	/**
	 * This is actual implementation of 'stop'.
	 */
	protected static void doStop() {
		if (m_RootFrame != null) {
			// --- hide cancel dialog if showed.
			if (m_CancelDialog != null) {
				// Closes any open cancel dialog so it does not outlive the wait state.
				m_CancelDialog.setVisible(false);
			}

			// The message and cancel texts return to their defaults, so the next start does not
			// inherit them.
			GlassPane.setWaitMessage(GlassPane.WAIT_EMPTY_MSG);
			m_CancelWindowMessage = Pa3StringFactory.WaitDialog.CANCEL_MESSAGE;
			m_CancelWindowTitle = Pa3StringFactory.WaitDialog.CANCEL_TITLE;
			m_RootFrame.getGlassPane().setVisible(false);
			m_RootFrame.setGlassPane(m_DefaultGlassPane);

			// Listeners are cleared later on the event thread, not immediately, after events
			// already queued have run, unless a new listener has been registered meanwhile.
			final int generation = m_ListenerGeneration;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// --- kill listeners.
					if (generation == m_ListenerGeneration) {
						LISTENER_LIST.clear();
					}
				}
			});
		}
	}

	/**
	 * Show wait dialog with the given message.
	 * @param aMessage wait message text.
	 */
	public static void start(String aMessage) {
		setWaitMessage(aMessage);
		Pa3WaitDialog.start();
	}

	/**
	 * Show wait dialog.
	 */
	public static void start() {
		// --- no need to start wait dialog in test mode
		if (m_TestMode == true) {
			return;
		}

		// doStart() always runs on the event thread. From other threads it is queued, so start()
		// may return before the pane is visible.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doStart();
				}
			});
		} else {
			doStart();
		}
	}

	/**
	 * Hide wait dialog.
	 */
	public static void stop() {
		// Does nothing unless the wait pane is currently visible.
		if (GLASS_PANE.isVisible()) {
			if (!SwingUtilities.isEventDispatchThread()) {
				try {
					// The caller waits until the pane is removed. If the wait is interrupted or
					// the task fails, doStop() runs on the calling thread instead.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							doStop();
						}
					});
				} catch (InterruptedException aEx) {
					doStop();
				} catch (InvocationTargetException aEx) {
					doStop();
				}
			} else {
				doStop();
			}
		}
	}

	public static void setRootWindow (Component aRootWindow) {
		m_RootWindow = aRootWindow;
	}

	/**
	 * Set action listener for advanced events in order to consume
	 * them, replacing any previously registered one. Listener shall be
	 * set before start() method is called.
	 * @param aListener action listener.
	 */
	public static void addActionListener(ActionListener aListener) {
		// Only one listener is kept; each call replaces the previous one.
		LISTENER_LIST.clear();
		LISTENER_LIST.add(aListener);
		m_ListenerGeneration++;
	}

	/**
	 * Set cancel window properties. If the cancel dialog already exists,
	 * its title and message are updated too.
	 * @param aTitle message dialog title.
	 * @param aMessage message dialog message.
	 */
	public static void setCancelWindowParameters(String aTitle, String aMessage) {
		m_CancelWindowTitle = aTitle;
		m_CancelWindowMessage = aMessage;

		// --- change window parameters if already created.
		if (m_CancelDialog != null) {
			// Changes reach an open cancel dialog. If none is open, they apply to the next one
			// created.
			m_CancelDialog.setMessage(m_CancelWindowMessage);
			m_CancelDialog.setTitle(m_CancelWindowTitle);
		}
	}

	/**
	 * A single shared glass pane, made non-opaque below so that only the areas painted in
	 * paintComponent() cover the frame.
	 */
	private static final GlassPane GLASS_PANE = new GlassPane();
	private static Component m_RootWindow = null;

	static {
		GLASS_PANE.setOpaque(false);
	}

	/**
	 * Set wait dialog message text.
	 * @param aMessage wait dialog message.
	 */
	public static void setWaitMessage(String aMessage) {
		GlassPane.setWaitMessage(aMessage);
	}

	// --- flag whether test mode is active.
	private static boolean m_TestMode = false;

	/**
	 * Set test mode flag.
	 * @param aState mode flag.
	 */
	public static void setTestMode(boolean aState) {
		m_TestMode = aState;
	}
}
