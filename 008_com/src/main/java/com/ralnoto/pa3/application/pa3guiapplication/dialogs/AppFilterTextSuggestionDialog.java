/*
 * A single-line text area for typing filter expressions such as key == "value" && other IS EXIST,
 * with a popup list of completions under the caret. setDictionary supplies the keys, and the
 * values for a given key are fetched from the same dictionary when the caret sits on a value. Each
 * document change does three things: it re-filters any open list, re-parses the text into key and
 * value tokens through ExpressionManager, and reports validity and input to the
 * Pa3AppFilterInterface. Both setDictionary and setUserInputErrorListener must be called before
 * the user edits the text. Keyboard handling moves the list selection while the caret stays in the
 * text area, and it also adds undo and redo.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.frm.interfaces.application.Pa3AppFilterInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DictionaryInterface;
import com.jidesoft.range.IntegerRange;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.AutoResizingTextArea;
import com.jidesoft.swing.JideLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

import org.apache.log4j.Logger;

public class AppFilterTextSuggestionDialog extends AutoResizingTextArea
{
	private static final long serialVersionUID = 6296392784438943902L;
	
	/**
	 * TreeSet keeps these operators in natural string order, so the list models built from them
	 * show that order.
	 */
	private final static Set<String> SUGGESTION_LOGICAL_OPERATIONS = new TreeSet<String>(Arrays.asList("&&", "||"));
	private final static Set<String> SUGGESTION_COMPARE_OPERATIONS = new TreeSet<String>(Arrays.asList(" IS EXIST", " IS NOT EXIST", "<", ">", "<=", ">=", "!=", "=="));
	/**
	 * Single characters that getFilterState looks for while scanning back from the caret to decide
	 * whether a key or a value is being typed.
	 */
	private static final List<Character> COMPARE_SYMBOLS = Arrays.asList('=', '>', '<', '!');
	private static final List<Character> LOGIC_SYMBOLS = Arrays.asList('|', '&');
	private static final List<Character> BRACKET_SYMBOLS = Arrays.asList('(', ')');
	
	/**
	 * Selected list entries longer than this many characters are shown shortened in the status
	 * bar.
	 */
	private final static int MAX_SUGGESTION_LENGTH = 30;
	/**
	 * Minimum gap in milliseconds between two list moves from held navigation keys; faster repeats
	 * are dropped, but the key event is still consumed.
	 */
	private final static int KEY_REPEAT_TIMEOUT_MS = 30;
	
	private final static String EXPRESSION_TOKEN_PATTERN = "\\s*(={2}|>|<|(!=)|(>=)|(<=))\\s*";
	/**
	 * One comparison: a word key, an operator, and a double-quoted value drawn from a limited
	 * character set. The quotes are part of the match, so the value token that parse builds from
	 * it includes them.
	 */
	private final static String EXPRESSION_PATTERN = "\\w+\\s*(={2}|>|<|(!=)|(>=)|(<=))\\s*\"[a-zA-Z_0-9-/\\s\\.,'{}=:\\(\\)]*\"";
	/**
	 * Key existence test, such as name IS EXIST or name IS NOT EXIST, with any whitespace between
	 * the words.
	 */
	private final static String EXPRESSION_KEY_PATTERN = "\\w+\\s+IS\\s+(NOT\\s+)?\\bEXIST\\b";

	
	private static Logger m_Logger = Logger.getLogger(AppFilterTextSuggestionDialog.class);
	
	private final UndoManager m_UndoManager = new UndoManager();
	private JDialog m_Dialog;
	private JList<String> m_JList = new JList<String>();
	private FilteringListModel m_KeyModel;
	private FilteringListModel m_ValueModel;
	private DefaultListModel<String> m_CompareOperationModel;
	private DefaultListModel<String> m_LogicOperationModel; 
	private Pa3AppFilterInterface m_FilterComponent; 
	private Pa3DictionaryInterface m_DictionaryInterface = null;
	private CaretListener m_CaretListener;
	/**
	 * Kept in a field so that the listener can be identified again; it drives filtering and
	 * validation on every edit.
	 */
	private transient DocumentListener m_DocumentListener = new MyDocumentListener();
	/**
	 * Time of the last accepted navigation step, compared against KEY_REPEAT_TIMEOUT_MS.
	 */
	private long m_KeyRepeatTimer = System.currentTimeMillis();
	private String m_LastSelectedValue;
	/**
	 * Written by getFilterState and read later by setSuggestion when the caret is not inside a
	 * parsed token.
	 */
	private FILTER_STATE m_CurState = FILTER_STATE.NONE;
	/**
	 * Key most recently inserted from the list; setSuggestionModel uses it to fetch values in the
	 * RIGHT state.
	 */
	private String m_LastEnteredKey = null;
	private ExpressionManager m_ExpressionManager = new ExpressionManager();
	private JideLabel m_StatusBarLabel = new JideLabel("");
	
	
	/**
	 * Position in the grammar that getFilterState infers from the raw text when no parsed token
	 * covers the caret.
	 */
	private enum FILTER_STATE
	{
		NONE, LEFT, RIGHT, COMPARE_OPERATION, LOGICAL_OPERATION;
	}
	
	private enum TOKEN_TYPE
	{
		NONE, KEY, VALUE, OPERATION;
	}
	
	public AppFilterTextSuggestionDialog(Window aOwner)
	{
		super();
		
		setLineWrap(true);
		setWrapStyleWord(true);
		// PlainDocument replaces newlines in inserted text with spaces when this property is TRUE,
		// so pasted text stays on one line.
		getDocument().putProperty("filterNewlines", Boolean.TRUE);  
		
		JPanel framePanel = new JPanel(new BorderLayout());
		m_Dialog = new JDialog(aOwner);

		m_Dialog.setUndecorated(true);
		// The popup never takes focus, so keystrokes keep going to this text area while the list
		// is open.
		m_Dialog.setFocusableWindowState(false);
		m_Dialog.setFocusable(false);
		
		m_Dialog.setMinimumSize(new Dimension(250, 200));
		m_Dialog.setMaximumSize(new Dimension(400, 700));
		
		// initModels does not depend on the listeners, but the listeners read the models, so the
		// models are built first.
		initModels();
		
		JScrollPane scrollPane = new JScrollPane(m_JList,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		scrollPane.setBorder(null);
		

		addOwnerWindowListeners(aOwner);
		addMouseListeners();
		addKeyListeners();
		addFocusListeners();
		addCaretListeners();
		addDocumentListeners();
		
		framePanel.add(scrollPane, BorderLayout.CENTER);
		framePanel.add(createStatusBar(), BorderLayout.SOUTH);
		LineBorder border = (LineBorder) BorderFactory.createLineBorder(Color.GRAY, 1, false);
		((JPanel) m_Dialog.getContentPane()).setBorder(border);
		m_Dialog.add(framePanel);
		m_Dialog.pack();
	}
	
	private void initModels()
	{
		//Load operation model for the user
		m_CompareOperationModel = new DefaultListModel<String>();
		for(String compareOperation : SUGGESTION_COMPARE_OPERATIONS)
		{
			m_CompareOperationModel.addElement(compareOperation);
		}
		
		m_LogicOperationModel = new DefaultListModel<String>();
		for(String logicOperation : SUGGESTION_LOGICAL_OPERATIONS)
		{
			m_LogicOperationModel.addElement(logicOperation);
		}

	}
	
	private StatusBar createStatusBar()
	{
		StatusBar statusBar = new StatusBar();
		statusBar.setAutoAddSeparator(false);

		// The label stretches to fill the bar, and the resize grip keeps its own size on the
		// right.
		statusBar.add(m_StatusBarLabel, "vary");
		statusBar.add(new ResizeStatusBarItem(), "flexible");

		return statusBar;
	}
	
	private void updateStatusBarText(String aText)
	{
		// Only text longer than the limit is written, as an ellipsis plus its last 30 characters;
		// a 35-character value shows characters 5 to 34.
		if(aText.length() > MAX_SUGGESTION_LENGTH)
		{
			m_StatusBarLabel.setText("..."+aText.substring(aText.length() - MAX_SUGGESTION_LENGTH, aText.length()));
		}
	}
	
	private void clearStatusBarText()
	{
		m_StatusBarLabel.setText("");
	}
	
	private void addCaretListeners()
	{
		m_CaretListener = new CaretListener()
		{
			
			@Override
			public void caretUpdate(CaretEvent aEvent)
			{
				// Any caret move, including one caused by typing, moves the popup so it follows
				// the caret.
				setDialogLocation();
			}
		};
		
		addCaretListener(m_CaretListener);
	}
	
	private void addDocumentListeners()
	{
		getDocument().addDocumentListener(m_DocumentListener);  
		
		getDocument().addUndoableEditListener(new UndoableEditListener()
		{
			
			@Override
			public void undoableEditHappened(UndoableEditEvent aEvent)
			{
				// Every document edit is recorded, so Ctrl+Z can step back through typing and
				// inserted suggestions.
				m_UndoManager.addEdit(aEvent.getEdit());	
			}
		});
	}
	
	private void removeCaretListeners()
	{
		removeCaretListener(m_CaretListener);
	}

	private void addFocusListeners()
	{
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent aEvent)
			{
				// Re-parsing on focus gain refreshes the token list that setSuggestionModel and
				// setSuggestion depend on.
				validateExpression();
			}
			public void focusLost(FocusEvent aEvent)
			{
				hideSuggestion();
			}
		});
	}
	
	private void addMouseListeners()
	{
		m_JList.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent aEvent)
			{
				// A mouse release on an entry inserts it immediately and closes the popup.
				setSuggestion(m_JList.getSelectedValue());
				hideSuggestion();
			}
		});	
	}
	
	@Override
	public void paint(Graphics aGraphics)
	{
		super.paint(aGraphics);
	}
	
	private void addKeyListeners()
	{
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent aEvent)
			{
				if (isSuggestionVisible())
				{
					switch (aEvent.getKeyCode())
					{
						case KeyEvent.VK_ENTER:
							// Consumed on press so that Enter neither inserts text nor triggers a
							// default action; the choice is applied on key release.
							aEvent.consume();
						break;
						case KeyEvent.VK_UP:
							// Each navigation key moves the selection at most once per
							// KEY_REPEAT_TIMEOUT_MS. The event is always consumed so the caret in
							// the text area does not move.
							if(System.currentTimeMillis() - m_KeyRepeatTimer >= KEY_REPEAT_TIMEOUT_MS)
							{
								m_KeyRepeatTimer = System.currentTimeMillis();
								
								int newListIndex = 0;
								
								if(m_JList.getModel().getSize() > 0)
								{
									newListIndex = m_JList.getSelectedIndex();
									
									if(newListIndex < 0)
									{
										// With no selection (-1) the index is set to 1 so that the
										// decrement below lands on the first entry, 0.
										newListIndex = 1;
									}
									
									newListIndex --;
									
									m_JList.ensureIndexIsVisible(newListIndex);
									m_JList.setSelectedIndex(newListIndex);
								}
	
							}
							
							aEvent.consume();
						break;
						case KeyEvent.VK_DOWN:
							if(System.currentTimeMillis() - m_KeyRepeatTimer >= KEY_REPEAT_TIMEOUT_MS)
							{
								m_KeyRepeatTimer = System.currentTimeMillis();
								m_JList.ensureIndexIsVisible(m_JList.getSelectedIndex() + 1);
								m_JList.setSelectedIndex(m_JList.getSelectedIndex() + 1);
							}

							aEvent.consume();
						break;
						
						case KeyEvent.VK_PAGE_DOWN:
							if(System.currentTimeMillis() - m_KeyRepeatTimer >= KEY_REPEAT_TIMEOUT_MS)
							{
								m_KeyRepeatTimer = System.currentTimeMillis();
								// A page is ten entries, clamped to the last entry; from index 5
								// in a 12-entry list the selection goes to 11.
								int newListIndex = m_JList.getSelectedIndex() + 10;
								int listSize =  m_JList.getModel().getSize();
								
								if(newListIndex > listSize - 1)
								{
									newListIndex = listSize - 1;
								}
								
								m_JList.ensureIndexIsVisible(newListIndex);
								m_JList.setSelectedIndex(newListIndex);
							}

							aEvent.consume();
						break;
						
						case KeyEvent.VK_PAGE_UP:
							if(System.currentTimeMillis() - m_KeyRepeatTimer >= KEY_REPEAT_TIMEOUT_MS)
							{
								// Going ten entries up is clamped at the first entry; from index 4
								// the selection goes to 0.
								int newListIndex = m_JList.getSelectedIndex() - 10;
								
								m_KeyRepeatTimer = System.currentTimeMillis();
								
								if(newListIndex < 0)
								{
									newListIndex = 0;
								}
								m_JList.ensureIndexIsVisible(newListIndex);
								m_JList.setSelectedIndex(newListIndex);
							}

							aEvent.consume();
						break;
						default:
						break;
					}
					
				}
			}
			
			@Override
			public void keyReleased(KeyEvent aEvent)
			{
				switch(aEvent.getKeyCode())
				{
					case KeyEvent.VK_ESCAPE:
						hideSuggestion();
					break;
					case KeyEvent.VK_ENTER:
						if ((m_JList.getSelectedIndex() != -1) && isSuggestionVisible())
						{
							// The selection is applied only when an entry is selected and the
							// popup is open, so Enter with no popup does nothing here.
							m_LastSelectedValue = m_JList.getSelectedValue();
							
							setSuggestion(m_LastSelectedValue);
							hideSuggestion();

						}
					break;
					case KeyEvent.VK_Z:
						if ((aEvent.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK)
						{
							
							// Ctrl+Shift+Z redoes when a redo is available; in every other case
							// Ctrl+Z undoes if it can.
							if (((aEvent.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK)
									&& m_UndoManager.canRedo())
							{
								m_UndoManager.redo();
							}
							else if (m_UndoManager.canUndo())
							{
								m_UndoManager.undo();
							}
						}
					break;
					case KeyEvent.VK_SPACE:
						// Ctrl+Space opens the popup explicitly; it is not opened automatically
						// while typing.
						if ((aEvent.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK)
						{
							if (!isSuggestionVisible())
							{
								showSuggestion();
							}
						}
					break;
					default:
					break;
				}
			}
		});
		
		m_JList.addListSelectionListener(new ListSelectionListener()
		{
			
			@Override
			public void valueChanged(ListSelectionEvent aEvent)
			{
				// Long entries are mirrored in the status bar because the list scroll pane never
				// scrolls horizontally.
				String value = m_JList.getSelectedValue();
				
				if((value != null) && (value.length() >= MAX_SUGGESTION_LENGTH))
				{
					updateStatusBarText(value);
				}
				
			}
		});
	}
	

	/**
	 * Initializes the suggestion-box.
	 */
	public void setDictionary(Pa3DictionaryInterface aDictionaryInterface)
	{
		m_DictionaryInterface = aDictionaryInterface;
		
		if(m_DictionaryInterface != null)
		{
			// The key model is built once per dictionary. setSuggestionModel and
			// ExpressionManager.parse need it, so this must run before the popup is shown or the
			// text is parsed.
			m_KeyModel = new FilteringListModel(m_DictionaryInterface.getDictionaryKeys());
			m_JList.setModel(m_KeyModel);
		}
	}
	
	/**
	 * Hides the suggestion-box.
	 */
	public void hideSuggestion()
	{
		if (isSuggestionVisible())
		{
			m_Dialog.setVisible(false);
		}
	}
	
	/**
	 * Shows the suggestion-box at the textarea's caret position.
	 */
	public void showSuggestion()
	{
		setDialogLocation();
		clearStatusBarText();
		
		// The popup is shown only when a model fitting the caret context was found and still has
		// entries after filtering.
		if(setSuggestionModel())
		{
			m_JList.setSelectedIndex(0);
			m_JList.ensureIndexIsVisible(0);
			m_Dialog.setVisible(true);
		}
		
	}
	
	/**
	 * Show the probable filter model for the particular type of grammer
	 */
	public boolean setSuggestionModel()
	{
		// Choose the list to show in two stages. First, use the token that the last parse found at
		// the caret. If none is found, guess from the characters before the caret. The key model
		// is reset first so that a previous filter does not hide keys.
		int caretPosition = getCaretPosition();
		
		boolean retIsHandled = true;

		m_KeyModel.reset();
		
		//Take the grammer suggestion model
		switch(m_ExpressionManager.getTokenType(caretPosition))
		{
			case KEY:
				m_JList.setModel(m_KeyModel);
				m_KeyModel.filter();
			break;
			case VALUE:
				
				// The value list is built fresh for the key that owns this value token.
				m_ValueModel = new FilteringListModel(m_DictionaryInterface.getDictionaryValues(m_ExpressionManager.getParentToken(caretPosition)));
				m_JList.setModel(m_ValueModel);
				
				// The token includes its quotes, so a length over 2 means something has been typed
				// between them: "" shows all values, while "a" filters them.
				if(m_ExpressionManager.getToken(caretPosition).length() > 2)
				{
					m_ValueModel.filter();
				}
			break;
			default:
				retIsHandled = false;
			break;
		}
		
		//if not handled before, Decide which state would be in the suggestion
		if(!retIsHandled)
		{
			retIsHandled = true;
			
			switch(getFilterState(caretPosition))
			{
				case LEFT:
					m_JList.setModel(m_KeyModel);
					m_KeyModel.filter();
				break;
				case RIGHT:
				
					// In the RIGHT state without a parsed token, the key comes from the last
					// inserted suggestion; if none was inserted, nothing is shown.
					if(m_LastEnteredKey != null)
					{
						m_ValueModel = new FilteringListModel(m_DictionaryInterface.getDictionaryValues(m_LastEnteredKey));
						
						m_JList.setModel(m_ValueModel);
					}
					else
					{
						retIsHandled = false;
					}
				break;
				case COMPARE_OPERATION:
				break;
				case LOGICAL_OPERATION:
				break;
				default:
					retIsHandled = false;
				break;
				
			}
		}
		
		// Example: a handled key context whose filter removed every key returns false, so
		// showSuggestion leaves the popup hidden.
		return retIsHandled && (m_JList.getModel().getSize() > 0);
	}
	
	/**
	 * Scans the trimmed text before the caret from right to left and stops at the first decisive
	 * character. A compare symbol gives RIGHT and a logic symbol gives LEFT. A last character of
	 * '(' or ')' decides on the first step, giving LEFT or NONE. Example: for a == the scan stops
	 * at '=' with RIGHT; for a == "x" && b it stops at '&' with LEFT; for plain key text with no
	 * symbol it ends in LEFT. Empty text is LEFT.
	 */
	private FILTER_STATE getFilterState(int aCursorPosition)
	{
		m_CurState = FILTER_STATE.NONE;
		
		//reduce the subfilter to be used for
		String basicFilterText = getText().substring(0, aCursorPosition).trim();
		
		if(basicFilterText.length() > 0)
		{
			char cursorSymbol = basicFilterText.charAt(basicFilterText.length() - 1);
			
			for(int index = basicFilterText.length() - 1; index >= 0; index--)
			{
				char curSymbol = basicFilterText.charAt(index);
				
				if( COMPARE_SYMBOLS.contains(curSymbol))
				{
					m_CurState = FILTER_STATE.RIGHT;
					break;
				}
				else if (LOGIC_SYMBOLS.contains(curSymbol) || (BRACKET_SYMBOLS.get(0) == cursorSymbol))
				{
					m_CurState = FILTER_STATE.LEFT;
					break;
				}
				else if( BRACKET_SYMBOLS.get(1) == cursorSymbol)
				{
					m_CurState = FILTER_STATE.NONE;
					break;
				}
				
				m_CurState = FILTER_STATE.LEFT;
			}
			
		}
		else
		{
			m_CurState = FILTER_STATE.LEFT;
		}
		
		return m_CurState;
	}
	
	/**
	 * @return true if the suggestion-box is visible at the moment, false otherwise.
	 */
	public boolean isSuggestionVisible()
	{
		return m_Dialog.isVisible();
	}

	public List<String> getWordSeparators()
	{
		// Multi-character separators count as boundaries as a whole, alongside the single operator
		// and bracket characters.
		return Arrays.asList(" IS EXIST", " IS NOT EXIST", "!", "=", "<", ">", "&", "|", "(", ")");
	}
	
	/**
	 * Returns the word next to the caret-position.
	 * It uses all the separators defined by getWordSeparators().
	 */
	private String getCaretWord()
	{
		// The word runs from just after the nearest separator before the caret up to the nearest
		// separator at or after the caret, or the text end, and is then trimmed. Example: in a ==
		// "bc with the caret at 8, the nearest '=' is at 3, so the result is "bc with its quote.
		final List<String> separators = getWordSeparators();
		final String filterText = getText();
		final int caretPos = getCaretPosition();
		int start = -1;
		int end = filterText.length();
		
		for (String separator : separators)
		{
			int startLocal = filterText.lastIndexOf(separator, caretPos - 1);
			
			if (startLocal > start)
			{
				start  = startLocal;
			}
			
			int endLocal = filterText.indexOf(separator, caretPos);
			
			if ((endLocal < end) && (endLocal != -1))
			{
				end = endLocal;
			}
		}

		return filterText.substring(start + 1, end).trim();
	}
	
	/**
	 * Strips any number of leading and trailing double quotes, so "bc" becomes bc; inner quotes
	 * stay.
	 */
	private String removeExtraSymbols(String aCaretWord)
	{
		String retString = aCaretWord;
		
		if (retString != null)
		{
			while (retString.startsWith("\""))
			{
				retString = retString.substring(1);
			}
			while (retString.endsWith("\""))
			{
				retString = retString.substring(0, retString.length() - 1);
			}

		}
		
		return retString;
	}
	
	/**
	 * @return the parent text-area.
	 */
	public JTextArea getTextArea()
	{
		return this;
	}
	
	/**
	 * The caret listener is detached during setText so that replacing the whole text does not move
	 * the popup. A new listener instance is attached afterwards. The document listener still
	 * fires, so validation runs.
	 */
	public void setTextAreaText(String aText)
	{
		removeCaretListeners();
		
		setText(aText);
		
		addCaretListeners();
	}

	/**
	 * Applies the new suggestion-box-location which depends on the caret position.
	 */
	private void setDialogLocation()
	{
		try
		{
			//set location of suggestion box just below of textarea
			Point location = getLocationOnScreen();
			// modelToView gives the caret's rectangle relative to this text area, so its x is
			// added to the area's screen x.
			Rectangle rectangle = getTextArea().modelToView(getCaretPosition());
			
			location.x += rectangle.x;
			
			// The popup top is placed two thirds of the way down the text area; for a
			// 30-pixel-high area that is 20 pixels below its top.
			location.y = (int) (location.y + getHeight() / 1.5);
			
			m_Dialog.setLocation(location);
		}
		catch (Exception aException)
		{
			// getLocationOnScreen throws when the area is not showing, and modelToView throws for
			// a bad offset; both leave the popup where it was.
			m_Logger.info("Unable to setDialogLocation suggestion box");
		}
	}
	
	/**
	 * Sets the suggestion by replacing the current word with the passed suggestion.
	 */
	private void setSuggestion(String aSuggestion)
	{
		// Inside a parsed token, the token's whole range is replaced. A key is inserted bare and
		// remembered, while anything else is wrapped in quotes. Example: in a == "x" the value
		// token spans 5 to 8 including its quotes, so it becomes "sugg".
		int caretPos = getCaretPosition();
		IntegerRange tokenRange = m_ExpressionManager.getTokenRange(caretPos);
		String valueSuggestion = "\"" + aSuggestion + "\"";
		int startPosCaretWord;
		int endPosCaretWord;
		
		if(tokenRange != null)
		{
			TOKEN_TYPE tokenType = m_ExpressionManager.getTokenType(caretPos);
			
			if(tokenType == TOKEN_TYPE.KEY)
			{
				m_LastEnteredKey = aSuggestion;
			}
			else
			{
				aSuggestion = valueSuggestion;
			}
			
			startPosCaretWord = tokenRange.getMin();
			endPosCaretWord = tokenRange.getMax();
		}
		
		//As the word could be a part of whole logical expression
		else
		{
			// Outside a parsed token, the caret word is located by its last occurrence at or
			// before the caret. The kind of suggestion then follows m_CurState from the most
			// recent getFilterState.
			String caretWord = getCaretWord();
			startPosCaretWord = getText().lastIndexOf(caretWord, caretPos);
			endPosCaretWord = startPosCaretWord + caretWord.length();
			
			if(m_CurState == FILTER_STATE.LEFT)
			{
				m_LastEnteredKey = aSuggestion;
			}
			else
			{
				aSuggestion = valueSuggestion;
			}
		}
		
		replaceRange(aSuggestion, startPosCaretWord, endPosCaretWord);
	}
	
	private void addOwnerWindowListeners(Window aWindow)
	{
		if (aWindow == null)
		{
			return;
		}

		aWindow.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent aEvent)
			{
				// Disposing with the owner releases the popup's native window; with a null owner
				// no listener is added.
				m_Dialog.dispose();
			}
		});
	}

	public void setUserInputErrorListener(Pa3AppFilterInterface aErrorListener)
	{
		m_FilterComponent = aErrorListener;
	}
	
	/**
	 * Validation rewrites the text step by step, replacing recognised pieces with placeholder
	 * words until nothing more matches. The filter is valid when the result is a single word or a
	 * word in brackets and every parsed key is in the dictionary. Example: a == "x" && b IS EXIST
	 * becomes a == "x" && _A_, then _B_ && _A_, then _E_, which is valid if a and b are known
	 * keys.
	 */
	private void validateExpression()
	{
		//Validate correctness of filter
		if(m_DictionaryInterface == null)
		{
			return;
		}
		
		Pattern patternSpecialKeys = Pattern.compile(EXPRESSION_KEY_PATTERN);
		Pattern patternExpression1 = Pattern.compile(EXPRESSION_PATTERN);
		// This pattern reduces a bracketed single word, or a bracketed pair joined by a
		// two-character & or | operator.
		Pattern patternExpression2 = Pattern.compile("\\(\\s*((\\w+)||(\\w+\\s*[&\\|]{2}\\s*\\w+))\\s*\\)");
		Pattern patternExpression3 = Pattern.compile("\\(\\s*(\\w+\\s*[&\\|]{2})+\\s*\\w+\\s*\\)");
		Pattern patternExpression4 = Pattern.compile("(_A_|_B_|_C_|_D_|_E_)\\s*[&\\|]{2}\\s*(_A_|_B_|_C_|_D_|_E_)");
		Pattern patternExpression6 = Pattern.compile("(\\(\\w+\\))|\\w+");
		
		String inputExpression = getText().trim();
		
		// Parsing runs on the untouched text, before any rewriting, so token positions match the
		// caret offsets in the document.
		m_ExpressionManager.parse(inputExpression);
		
		// A bare word or a bracketed word typed directly by the user is not a complete condition,
		// so it is rejected before any rewriting.
		if(patternExpression6.matcher(inputExpression).matches())
		{
			//Filter is invalid
			m_FilterComponent.onFilterValidStatus(false);
		}
		else if(inputExpression.isEmpty())
		{
			m_FilterComponent.onFilterValidStatus(true);
		}
		else
		{
			
			///Reduce all the expressions of "key is exist"  or "key is not exist" to _A_
			Matcher matcher = patternSpecialKeys.matcher(inputExpression);
			
			while (matcher.find())
			{
				if (!inputExpression.contains("_A_"))
				{
					// replaceAll rewrites every occurrence at once; the guard skips replacement
					// once _A_ is already present in the text.
					inputExpression = matcher.replaceAll("_A_");
					matcher = patternSpecialKeys.matcher(inputExpression);
				}
			}
			
			///Reduce all the expressions of "key=="filter value"" to _B_
			matcher = patternExpression1.matcher(inputExpression);
			
			// Each pass re-scans the rewritten text, so new matches created by a replacement are
			// also reduced.
			while (matcher.find())
			{
				inputExpression = matcher.replaceAll("_B_");
				
				matcher = patternExpression1.matcher(inputExpression);
			}
			
			///Reduce all the expressions in the format (_C_)
			matcher = patternExpression2.matcher(inputExpression);
			
			while (matcher.find())
			{
				inputExpression = matcher.replaceAll("_C_");
				
				matcher = patternExpression2.matcher(inputExpression);
			}
			
			///Reduce all the expressions in the format (_C_ && _C_)
			matcher = patternExpression3.matcher(inputExpression);
			
			while (matcher.find())
			{
				inputExpression = matcher.replaceAll("_D_");
				
				matcher = patternExpression3.matcher(inputExpression);
			}
			
			///Reduce all the expressions in the format (_A_ ||_B_ || C)
			matcher = patternExpression4.matcher(inputExpression);
			
			while (matcher.find())
			{
				inputExpression = matcher.replaceAll("_E_");
				
				matcher = patternExpression4.matcher(inputExpression);
			}
			
			// After all reductions only a single placeholder, or one in brackets, counts as valid,
			// and key validity from the parse must also hold.
			m_FilterComponent.onFilterValidStatus(m_ExpressionManager.isKeysValid() && patternExpression6.matcher(inputExpression).matches());
			
		}

	}
	
	/**
	 * A list model over a fixed set. reset refills it with every item in the set's iteration
	 * order, and filter removes the items that do not contain the current caret word.
	 */
	private class FilteringListModel extends DefaultListModel<String>
	{
		private static final long serialVersionUID = 7641109409035778238L;
		
		private Set<String> m_DataList;
		private MatchFinder m_Matcher = new MatchFinder();
		
		FilteringListModel(Set<String> aDataList)
		{
			// The given set itself is stored, not a copy, and reset draws from it each time.
			m_DataList = aDataList;
			
			reset();
		}
		
		protected String getFilterWord()
		{
			return (removeExtraSymbols(getCaretWord()));
		}
		
		public Set<String> getAllElements()
		{
			return Collections.unmodifiableSet(m_DataList);
		}
		
		public void reset()
		{
			clear();
			
			for (String value : m_DataList)
			{
				addElement(value);
			}
		}
		
		public void filter()
		{
			// run is invoked directly below rather than through start, so filtering completes on
			// the calling thread before filter returns.
			if (m_Matcher.isAlive())
			{
				m_Matcher.interrupt();
			}
			
			m_Matcher.run();
		}
		
		private class MatchFinder extends Thread
		{

			/**
			 * Checks if the items matches to the origin.
			 * @param aPretender - the item.
			 * @param aOrigin - the matcher.
			 */
			private boolean isMatched(String aPretender, String aOrigin)
			{
				// Case-insensitive substring test, since both sides are lowercased by the caller;
				// an empty word matches every entry.
				return (aPretender.contains(aOrigin));
				
			}
			
			/**
			 * Removes all values which are not similar to the current filter-word.
			 */
			public void run()
			{
				try
				{
					String word = getFilterWord();
					
					// Iterating from the end means remove(i) never shifts an index that has not
					// been visited yet.
					for (int i = getSize() - 1; i >= 0 && !isInterrupted(); i--)
					{
						String entry = getElementAt(i);
						if (!isMatched(entry.toLowerCase(), word.toLowerCase()))
						{
							remove(i);
						}
					}
					
					if (getSize() > 0)
					{
						m_JList.setSelectedIndex(0);
						m_JList.ensureIndexIsVisible(0);
					}
					else
					{
						// The popup closes once typing leaves no matching entry.
						hideSuggestion();
					}
				}
				catch (Exception aException)
				{
					m_Logger.info("Unable to perform word matching");
				}
			}
		}
		
	}
	
	private class MyDocumentListener implements DocumentListener
	{
		
		@Override
		public void insertUpdate(DocumentEvent aEvent)
		{
			handleUserInput();
		}
		
		@Override
		public void removeUpdate(DocumentEvent aEvent)
		{
			handleUserInput();
		}
		
		@Override
		public void changedUpdate(DocumentEvent aEvent)
		{
			handleUserInput();
		}
		
		private void handleUserInput()
		{
			// The open list is refilled from its full set before filtering, so deleting characters
			// can bring entries back.
			if (isSuggestionVisible())
			{
				((FilteringListModel) m_JList.getModel()).reset();
				((FilteringListModel) m_JList.getModel()).filter();
			}
			
			validateExpression();
			
			// Runs on every edit and needs setUserInputErrorListener to have been called first.
			m_FilterComponent.onFilterUserInputStatus();
		}
		
	}	

	/**
	 * Turns the expression into a flat list of key and value tokens with their character ranges,
	 * so that a caret offset can be mapped back to a token. It also tracks whether every key found
	 * exists in the key model.
	 */
	private class ExpressionManager
	{
		private Pattern m_ExpressionPattern = Pattern.compile(EXPRESSION_PATTERN);
		private Pattern m_KeyPattern = Pattern.compile(EXPRESSION_KEY_PATTERN);
		List<TokenItem> m_TokenList = new ArrayList<TokenItem>();
		boolean m_IsKeysValid = true;
		
		Matcher matcher;

		public void parse(String aExpression)
		{
			// The tokens and key validity are reset on each parse, so they always describe the
			// latest text only.
			clear();
			
			if(aExpression.contains("EXIST"))
			{
				//Extract key items and add them to list
				matcher = m_KeyPattern.matcher(aExpression);
				
			
				while(matcher.find())
				{
					int startPos = matcher.start();
					int endPos = matcher.end();
					String expression = aExpression.substring(startPos, endPos);
					// The key is the text before the first single space; the rest of the existence
					// test is not stored as a token.
					String[] keyValues = expression.split(" ");
					
					if(!m_KeyModel.getAllElements().contains(keyValues[0]))
					{
						m_IsKeysValid = false;
					}
					
					m_TokenList.add(new TokenItem(keyValues[0], startPos, TOKEN_TYPE.KEY));
				}
			}
			
			//Extract regular expressions 
			matcher = m_ExpressionPattern.matcher(aExpression);
			
			while(matcher.find())
			{
				int startPos = matcher.start();
				int endPos = matcher.end();
				String expression = aExpression.substring(startPos, endPos);
				// Splitting on the operator and its surrounding spaces leaves the key and the
				// quoted value; matches that split into any other count are ignored.
				String[] keyValues = expression.split(EXPRESSION_TOKEN_PATTERN);
				
				if(keyValues.length == 2)
				{
					if(!m_KeyModel.getAllElements().contains(keyValues[0]))
					{
						m_IsKeysValid = false;
					}
					
					m_TokenList.add(new TokenItem(keyValues[0], startPos, TOKEN_TYPE.KEY));
					// The value token is placed to end where the match ends, and it keeps its key
					// as parent for the dictionary lookup.
					m_TokenList.add(new TokenItem(keyValues[1], keyValues[0], endPos - keyValues[1].length(), TOKEN_TYPE.VALUE));
				}
				
			}
		}
		
		public boolean isKeysValid()
		{
			return m_IsKeysValid;
		}
		
		private void clear()
		{
			m_TokenList.clear();
			m_IsKeysValid = true;
		}
		
		public TOKEN_TYPE getTokenType(int aExpressionPos)
		{
			for(TokenItem token : m_TokenList)
			{
				// Both ends are inclusive, so a caret just after a token still counts: a key "a"
				// at 0 ends at 1, and caret 1 gives KEY. The first matching token in list order
				// wins.
				if((token.m_TokenStartIndex <= aExpressionPos) && (token.m_TokenEndIndex >= aExpressionPos))
				{
					return token.m_TokenType;
				}
			}
			
			return TOKEN_TYPE.NONE;
		}
		
		public String getParentToken(int aExpressionPos)
		{
			TokenItem tokenItem = getTokenItem(aExpressionPos);
			
			if(tokenItem != null)
			{
				return tokenItem.m_ParentTokenName;
			}
			
			return null;
		}
		
		public String getToken(int aExpressionPos)
		{
			TokenItem tokenItem = getTokenItem(aExpressionPos);
			
			if(tokenItem != null)
			{
				return tokenItem.m_TokenName;
			}
			
			return null;
		}
		
		private TokenItem getTokenItem(int aExpressionPos)
		{
			for(TokenItem tokenItem : m_TokenList)
			{
				if((tokenItem.m_TokenStartIndex <= aExpressionPos) && (tokenItem.m_TokenEndIndex >= aExpressionPos))
				{
					return tokenItem;
				}
			}
			
			return null;
		}
		
		public IntegerRange getTokenRange(int aExpressionPos)
		{
			TokenItem tokenItem = getTokenItem(aExpressionPos);
			
			if(tokenItem != null)
			{
				return new IntegerRange(tokenItem.m_TokenStartIndex, tokenItem.m_TokenEndIndex);
			}
			
			return null;
		}
		
		@SuppressWarnings("unused")
		private class TokenItem
		{
			private String m_ParentTokenName;
			private String m_TokenName;
			private int m_TokenStartIndex;
			private int m_TokenEndIndex;
			private TOKEN_TYPE m_TokenType;
			
			TokenItem(String aToken, int aTokenStartIndex, TOKEN_TYPE aTokenType)
			{
				this(aToken, null, aTokenStartIndex, aTokenType);
			}
			
			TokenItem(String aToken, String aParentToken, int aTokenStartIndex, TOKEN_TYPE aTokenType)
			{
				m_ParentTokenName = aParentToken;
				m_TokenName = aToken;
				m_TokenType = aTokenType;
				m_TokenStartIndex = aTokenStartIndex;
				// The end is exclusive in the text, being start plus length, but the lookup
				// methods treat it as inclusive.
				m_TokenEndIndex = aTokenStartIndex + aToken.length();
			}
			
		}
	}
	
}
