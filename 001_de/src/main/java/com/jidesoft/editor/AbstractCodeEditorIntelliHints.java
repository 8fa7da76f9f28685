package com.jidesoft.editor;

import com.jidesoft.editor.caret.CaretPosition;
import com.jidesoft.hints.IntelliHints;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.popup.JidePopupFactory;
import com.jidesoft.swing.DelegateAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
public abstract class AbstractCodeEditorIntelliHints implements IntelliHints {

	private CodeEditor codeEditor;
	private JidePopup popup;
	private JComponent hintsComponent;
	private boolean pending = false;
	private boolean autoPopup = false;

	private final String wordDelimiter = " ";

	/**
	 * Accepts the selected hint, or clicks the root pane's default button when
	 * there is no selected hint.
	 */
	private final DelegateAction acceptAction = new DelegateAction() {
		private static final long serialVersionUID = 818798975216716710L;

		public boolean delegateActionPerformed(ActionEvent e) {
			// The instance is looked up through the event source's client property, so the action
			// acts for the editor that fired it.
			AbstractCodeEditorIntelliHints intelliHints = getIntelliHints((JComponent)e.getSource());
			if(intelliHints == null){
				return false;
			}
			intelliHints.hideHintsPopup();
			Object key = intelliHints.getSelectedHint();
			if(key != null){
				// The document listener is detached while the hint is inserted, so the insertion
				// does not start the timer and reopen the popup.
				intelliHints.setHintsEnabled(false);
				intelliHints.acceptHint(intelliHints.getSelectedHint());
				intelliHints.setHintsEnabled(true);
				return true;
			}
			// With no selected hint, ENTER falls through to the root pane's default button, if
			// there is one.
			JRootPane rootPane = getCodeEditor().getRootPane();
			if(rootPane != null){
				JButton button = rootPane.getDefaultButton();
				if(button != null){
					button.doClick();
					return true;
				}
			}
			return false;
		}
	};

	private final DelegateAction hideAction = new DelegateAction() {
		private static final long serialVersionUID = -2356564033432685097L;

		public boolean isDelegateEnabled() {
			return codeEditor.isEnabled() && isHintsPopupVisible();
		}

		public boolean delegateActionPerformed(ActionEvent e) {
			if (isEnabled()) {
				hideHintsPopup();
				return true;
			}
			return false;
		}
	};

	public AbstractCodeEditorIntelliHints(CodeEditor editor) {
		this.codeEditor = editor;
		if (this.codeEditor == null) {
			throw new IllegalArgumentException("The constructor could not accept a null CodeEditor as its parameter.");
		}
		// This client property is how the static getIntelliHints finds this instance from the
		// editor component.
		getCodeEditor().putClientProperty("INTELLI_HINTS", this);

		popup = createPopup();

		getCodeEditor().getDocument().addDocumentListener(documentListener);
		getCodeEditor().addKeyListener(new KeyListener(){

			public void keyTyped(KeyEvent keyEvent) {
			}

			public void keyPressed(KeyEvent keyEvent) {
			}

			public void keyReleased(KeyEvent keyEvent) {
				// Releasing ESC or ENTER does not mark a pending update, so closing or accepting a
				// hint does not make the timer reopen the popup.
				if (KeyEvent.VK_ESCAPE == keyEvent.getKeyCode()) return;
				if (KeyEvent.VK_ENTER == keyEvent.getKeyCode()) return;
				setPending(true);
			}
		});

		getCodeEditor().addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent focusEvent) {
			}

			public void focusLost(FocusEvent focusEvent) {
				// The popup stays open when focus moves to the popup's own window or anything
				// inside it.
				Container container = popup.getTopLevelAncestor();
				if (container == null) return;
				Component c = focusEvent.getOppositeComponent();
				if (container == c) return;
				if (!container.isAncestorOf(c)) {
					hideHintsPopup();
				}
			}
		});

		DelegateAction action = new DelegateAction() {
			private static final long serialVersionUID = -6405015607399407217L;

			public boolean isDelegateEnabled() {
				// Before the hints component exists there is no delegate component, so only popup
				// visibility decides.
				return getDelegateComponent() != null ? getDelegateComponent().isEnabled() && !isHintsPopupVisible() : !isHintsPopupVisible();
			}

			public boolean delegateActionPerformed(ActionEvent e) {
				JComponent source = (JComponent) e.getSource();
				AbstractCodeEditorIntelliHints intelliHints = getIntelliHints(source);
				if (intelliHints != null) {
					if (source.isEnabled()) {
						if (!intelliHints.isHintsPopupVisible()) {
							intelliHints.showHintsPopup();
							return true;
						}
					}
				}
				return false;
			}
		};
		DelegateAction.replaceAction(getCodeEditor(), JComponent.WHEN_FOCUSED, getShowHintsKeyStroke(), action);

		// These bindings exist from construction, but they act only while the popup is visible,
		// because findAction returns null otherwise.
		for (KeyStroke keyStroke : getDelegateKeyStrokes()) {
			DelegateAction.replaceAction(getCodeEditor(), JComponent.WHEN_FOCUSED, keyStroke, new KeyStrokeDelegateAction(keyStroke));
		}
	}

	/**
	 * Create the popup. By default, it will create the popup using JidePopupFactory. However, you might override it to customize the popup.
	 * @return the popup
	 */
	protected JidePopup createPopup() {
		JidePopup hintsPopup = JidePopupFactory.getSharedInstance().createPopup();
		hintsPopup.setKeepPreviousSize(false);
		hintsPopup.setLayout(new BorderLayout());
		hintsPopup.setResizable(true);
		hintsPopup.setPopupBorder(BorderFactory.createLineBorder(UIDefaultsLookup.getColor("controlDkShadow"), 1));
		hintsPopup.setMovable(false);
		hintsPopup.addPopupMenuListener(new PopupMenuListener(){
			public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
				// ESC and ENTER are taken over only while the popup is shown, and are handed back
				// here so the editor's own bindings work again.
				DelegateAction.restoreAction(getCodeEditor(), JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), hideAction);
				DelegateAction.restoreAction(getCodeEditor(), JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), acceptAction);
			}

			public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
			}
		});
		hintsPopup.setTransient(true);
		return hintsPopup;
	}

	public CodeEditor getCodeEditor() {
		return codeEditor;
	}

	/**
	 * This method allows you to customize the behavior when user selects a hint and then hits ENTER key. By default,
	 * this method will simply insert the hint into the cursor position.
	 *
	 * @param hint the hint the user selects.
	 */
	public void acceptHint(Object hint) {
		if (hint == null) return;

		CaretPosition caretPosition = getCodeEditor().getCaretModel().getModelPosition();
		String lineText = getCodeEditor().getLineText(caretPosition.line);
		// This gives -1 when there is no space before the caret, so the word starts at column 0.
		// For "int fo" with the caret at column 6, lastIndexOf gives 3, and columns 4..6 ("fo")
		// are selected and replaced by the hint.
		int wordStart = lineText.lastIndexOf(wordDelimiter, caretPosition.column - 1);
		// When the caret is past the end of the line, nothing is selected and the hint is inserted
		// at the caret.
		if (caretPosition.column <= lineText.length()) {
			getCodeEditor().select(getCodeEditor().modelPositionToOffset(new CaretPosition(caretPosition.line, wordStart + 1)),
					getCodeEditor().modelPositionToOffset(new CaretPosition(caretPosition.line, caretPosition.column)));
		}
		getCodeEditor().insertChar(hint.toString());
	}

	protected void showHintsPopup() {
		if (popup == null) return;
		// The hints component and its click listener are built once, on first show.
		// getDelegateComponent must be non-null after createHintsComponent.
		if (hintsComponent == null) {
			hintsComponent = createHintsComponent();
			popup.add(hintsComponent);
			// Clicking the list leaves focus in the editor, so the editor's focusLost does not
			// hide the popup first.
			getDelegateComponent().setRequestFocusEnabled(false);
			getDelegateComponent().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					hideHintsPopup();
					setHintsEnabled(false);
					acceptHint(getSelectedHint());
					setHintsEnabled(true);
				}
			});
		}
		// The popup opens only for an enabled, focused editor whose updateHints accepts the
		// context; otherwise it is hidden.
		if (getCodeEditor().isEnabled() && getCodeEditor().hasFocus() && updateHints(getContext())) {
			DelegateAction.replaceAction(getCodeEditor(), JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), hideAction);
			DelegateAction.replaceAction(getCodeEditor(), JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), acceptAction, true);
			int x = 0;
			int y = 0;
			int h = 0;
			try {
				Rectangle rectangle = getCaretRectangleForPopup();
				y = rectangle.y;
				x = rectangle.x;
				h = rectangle.height;
			} catch (BadLocationException e) {
				// If the caret rectangle cannot be found, x, y and h stay 0.
				e.printStackTrace();
			}

			popup.setOwner(getCodeEditor());
			// The insets are in the owner's space. With the caret at y=40, h=8 and editor height
			// 300, top is 44 and bottom is 248.
			popup.showPopup(new Insets(y + 4, x + getCodeEditor().getPainter().getX(), getCodeEditor().getHeight() - h - y - 4, 0));
		}
		else {
			popup.hidePopup();
		}
	}

	/**
	 * Get the rectangle where the popup should appear above. By default, it will return a rectangle at the next text cursor position.
	 * @return rectangle.
	 * @throws BadLocationException
	 */
	protected Rectangle getCaretRectangleForPopup() throws BadLocationException {
		return new Rectangle(getCodeEditor().getCaretLocation(), new Dimension(4, 8));
	}

	/**
	 * Get the useful info for the hint component to determine the hits to display. By default, it will return the word
	 * starting with the current caret if you just need a word as the context of finding hits, then you can override
	 * {@link #updateHints(Object)} to update the hits based on this
	 * context. It's up to your code how you are going to parse the context into hits. For example, if you type "Integer.p", by default it will return "p" as the context. If you use a regex parsing, then
	 * in this call, you can return "Integer.p" as the context. Then in {@link #updateHints(Object)} method, you can return java.lang.Integer.packageName, java.lang.Integer.private as the hits.
	 * <p/>
	 * You can also return other objects as the context if that works
	 * better for you.
	 *
	 * @return the context information.
	 */
	protected Object getContext() {
		CaretPosition caretPosition = getCodeEditor().getCaretModel().getModelPosition();
		String lineText = getCodeEditor().getLineText(caretPosition.line);

		// A caret past the line end or at column 0 yields "". For "a foo" at column 5,
		// lastIndexOf(" ", 4) is 1 and the word is "foo".
		if (caretPosition.column > lineText.length()) return "";
		if (caretPosition.column == 0) return "";
		int wordStart = lineText.lastIndexOf(wordDelimiter, caretPosition.column - 1);
		String word = lineText.substring(wordStart + 1, caretPosition.column);
		return word;
	}

	protected void hideHintsPopup() {
		if (popup != null)
			popup.hidePopup();
		// Clearing pending stops a timer that is already queued from reopening the popup.
		setPending(false);
	}

	public void setHintsEnabled(boolean enabled) {
		if (!enabled) {
			getCodeEditor().getDocument().removeDocumentListener(documentListener);
		}
		else {
			getCodeEditor().getDocument().addDocumentListener(documentListener);
		}
	}

	public boolean isHintsPopupVisible() {
		return popup == null ? false : popup.isPopupVisible();
	}

	/**
	 * Returns the flag indicating whether to show popup when typing.
	 */
	public boolean isAutoPopup() {
		return autoPopup;
	}

	/**
	 * Sets the flag indicating whether to show popup when typing. The default is false.
	 */
	public void setAutoPopup(boolean autoPopup) {
		this.autoPopup = autoPopup;
	}

	private final DocumentListener documentListener = new DocumentListener() {
		// This fires 200 ms after the last insert or remove. Each edit restarts it, so hints
		// update only when typing pauses. It acts only if a key release set pending: a visible
		// popup is refreshed, while a hidden one opens only with autoPopup.
		private final Timer timer = new Timer(200,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (isPending()) {
							if (!isHintsPopupVisible()) {
								if (isAutoPopup())
									showHintsPopup();
							}
							else {
								showHintsPopup();
							}

							setPending(false);
						}
					}
				});

		public void insertUpdate(DocumentEvent e) {
			scheduleTimer();
		}

		public void removeUpdate(DocumentEvent e) {
			scheduleTimer();
		}

		public void changedUpdate(DocumentEvent e) {
		}

		void scheduleTimer() {
			if (timer.isRunning()) {
				timer.restart();
			}
			else {
				// One-shot, so a single pause produces a single update.
				timer.setRepeats(false);
				timer.start();
			}
		}
	};

	/**
	 * Implementing this method to return the Component to which the provided key strokes will be delegated to the hint component.
	 *
	 * @return the component to which some key strokes will be delegated, such as UP, DOWN key, HOME/END key, PageUp/PageDown key.
	 */
	public abstract JComponent getDelegateComponent();

	/**
	 * Implementing this method to return the key strokes that will be delegated to the getDelegateComponent component,
	 * such as UP, DOWN key, HOME/END key, PageUp/PageDown key, ESCAPE key.
	 *
	 * @return the delegated key strokes.
	 */
	public abstract KeyStroke[] getDelegateKeyStrokes();

	/**
	 * The key stroke to show hints manually even auto popup is off. By default it's CTRL+SPACE.
	 *
	 * @return the key stroke.
	 */
	protected KeyStroke getShowHintsKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK);
	}

	private boolean isPending() {
		return pending;
	}

	private void setPending(boolean pending) {
		this.pending = pending;
	}

	private class KeyStrokeDelegateAction extends DelegateAction {
		private static final long serialVersionUID = 2258648528763679043L;

		private final KeyStroke stroke;

		public KeyStrokeDelegateAction(KeyStroke stroke) {
			this.stroke = stroke;
		}

		public boolean isDelegateEnabled() {
			Action action = findAction();
			return (action != null && action.isEnabled());
		}

		private Action findAction() {
			if (!isHintsPopupVisible()) return null;
			if (getDelegateComponent() == null) return null;
			// The key is looked up in the list's input map, then in the list's ancestor map, and
			// the action always comes from the delegate's action map.
			Object obj = getDelegateComponent().getInputMap().get(stroke);
			if (obj == null) {
				obj = getDelegateComponent().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(stroke);
			}
			if (obj != null) {
				return getDelegateComponent().getActionMap().get(obj);
			}
			return null;
		}

		public boolean delegateActionPerformed(ActionEvent e) {
			Action action = findAction();
			if (action == null) return false;
			// If the action has no command key, the command is the string "null".
			action.actionPerformed(new ActionEvent(getDelegateComponent(), 0, String.valueOf(action.getValue(Action.ACTION_COMMAND_KEY))));
			return true;
		}
	}

	/**
	 * Gets the code editor hints associated with the provided component.
	 *
	 * @param component the component.
	 * @return the code editor hint object or null if there is no code editor hint associated with the provided component.
	 */
	public static AbstractCodeEditorIntelliHints getIntelliHints(JComponent component) {
		// Returns null for components that never had hints installed.
		Object hints = component.getClientProperty("INTELLI_HINTS");
		if (hints instanceof AbstractCodeEditorIntelliHints) {
			return (AbstractCodeEditorIntelliHints) hints;
		}
		else {
			return null;
		}
	}
}
