/*
 * Provides a single-line text area for typing filter expressions that pops up an undecorated,
 * non-focusable dialog listing completions at the caret. Caret updates (while focused), Ctrl+Space
 * and key releases call showSuggestion, which uses getOperandType to decide whether the caret sits
 * on a left operand (key) or a right operand (value), then fills the list from the matching sorted
 * list. A partial word is filtered by substring on a MatchFinder thread. While the dialog is open,
 * arrow and page keys move the list selection; Enter or a mouse release hands the chosen entry to
 * setSuggestion, which replaces the word at the caret. setDictionary must be called beforehand to
 * fill the key and value lists.
 */
package com.ralnoto.pa3.frm.dialogs;

import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.AutoResizingTextArea;
import com.jidesoft.swing.JideLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;

public class Pa3TextSuggestionDialog extends AutoResizingTextArea {
	
	private static Logger m_Logger = Logger.getLogger(Pa3TextSuggestionDialog.class);
	private static final long serialVersionUID = 6296392784438943902L;
	private JDialog m_Dialog;
    private JList<String> m_JList;
    private DefaultListModel<String> m_Model = new DefaultListModel<String>();
    /**
     * Keys offered for left operands, filled and sorted by setDictionary.
     */
    private List<String> m_LeftList = new ArrayList<String>();
    /**
     * Values offered for right operands; setSuggestion wraps them in single quotes.
     */
    private List<String> m_RightList = new ArrayList<String>();
    /**
     * Working copy pruned by MatchFinder; showSuggestion joins any running finder before clearing
     * or refilling it.
     */
    private List<String> m_FilteredSuggestions = new ArrayList<String>();
    private boolean m_CaseSensitive = false;
    private transient CaretListener m_CaretListener;
    /**
     * Time of the last accepted navigation key; presses within KEY_REPEAT_TIMEOUT_MS of it are
     * consumed without moving the selection, which throttles auto-repeat.
     */
    private long m_KeyRepeatTimer = System.currentTimeMillis();
    private final static int KEY_REPEAT_TIMEOUT_MS = 30;
    /**
     * Cleared on focus loss; the first caret update afterwards only sets it again, so that update
     * does not open the list.
     */
    private boolean m_Focused = false;
    private transient MatchFinder m_MatchFinderTask = null;

    /**
     * NONE shows nothing; START cases have no word typed yet and show the full list; SUGGEST cases
     * have a partial word that is filtered.
     */
    private enum OPERAND_TYPE{
    	NONE,
    	LEFT_START,
    	RIGHT_START,
    	LEFT_SUGGEST,
    	RIGHT_SUGGEST
    }
    
    public Pa3TextSuggestionDialog(Window aOwner) {
        super();
        
        setLineWrap(true);
        setWrapStyleWord(true);
        // The document replaces inserted newlines, as a JTextField document does, so the
        // expression stays on one line.
        getDocument().putProperty("filterNewlines", Boolean.TRUE); 
        
        JPanel framePanel = new JPanel(new BorderLayout());
        m_Dialog = new JDialog(aOwner);
        m_Dialog.setUndecorated(true);
        // The dialog never takes focus, so typing stays in this area and list navigation is driven
        // by this area's key listener.
        m_Dialog.setFocusableWindowState(false); 
        m_Dialog.setFocusable(false);
        m_Dialog.setMinimumSize(new Dimension(200, 150));
        m_Dialog.setMaximumSize(new Dimension(400, 700));
        
        m_JList = new JList<String>(m_Model);
        JScrollPane scrollPane = new JScrollPane(m_JList, 
        										 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        										 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        scrollPane.setBorder(null);
        
        addOwnerWindowListeners(aOwner);
        addMouseListeners();
        addKeyListeners();
        addFocusListeners();
        addCaretListeners();
        
        framePanel.add(scrollPane, BorderLayout.CENTER);
        framePanel.add(createStatusBar(), BorderLayout.SOUTH);
        
        LineBorder border = (LineBorder) BorderFactory.createLineBorder(Color.GRAY, 1, false);
        ((JPanel) m_Dialog.getContentPane()).setBorder(border);
        
        m_Dialog.add(framePanel);
        m_Dialog.pack();
    }

    /**
     * The empty label takes up the spare width, leaving the resize grip in the corner so the user
     * can size the undecorated dialog.
     */
    private StatusBar createStatusBar() {
        StatusBar statusBar = new StatusBar();
        statusBar.setAutoAddSeparator(false);
        statusBar.add(new JideLabel(""), "vary");
        statusBar.add(new ResizeStatusBarItem(), "flexible");
		
		return statusBar;
	}

	private void addCaretListeners(){
        // Adds the listener only when none is registered, so a later call after
        // removeCaretListeners does not attach a second one.
        if (getCaretListeners().length == 0) {
        	m_CaretListener = new CaretListener() {
				@Override
				public void caretUpdate(CaretEvent aEvent) {
					if (m_Focused) {
						int caretPosition = aEvent.getDot();
						boolean isAllowedDisplaySuggestion = true;
				
						if (caretPosition > 0) {
							// Checks the character just before the caret: after "a =" or "a == "
							// it is '=' or a space, so the list is hidden until a word is started.
							char caretCharacter = getText().charAt(aEvent.getDot()-1);
							List<Character> notAllowedSeparators = Arrays.asList('&','|','=','<','>','!',' ','\t',')','(','\'');
							for (Character character : notAllowedSeparators) {
								if (character.equals(caretCharacter)) {
									isAllowedDisplaySuggestion = false;
									break;
							}
							}
						} else {
							isAllowedDisplaySuggestion = false;
						}

						if (isAllowedDisplaySuggestion) {
							showSuggestion();
						} else {
							hideSuggestion();
						}
					} else {
						// See m_Focused.
						m_Focused = true;
					}
				}
        	};
        	addCaretListener(m_CaretListener);
        }
    }

    private void removeCaretListeners(){
        removeCaretListener(m_CaretListener);
    }

    private void addFocusListeners() {
        addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent aEvent) {
				m_Focused = false;
				hideSuggestion();                   
			}
		});
    }

    private void addMouseListeners() {
        m_JList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent aEvent) {
                    // Releasing the mouse applies whatever row the press selected.
                    setSuggestion(m_JList.getSelectedValue());
                    hideSuggestion();
                }
		});
    }

    private void addKeyListeners() {
        addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent aEvent) {
					if (isSuggestionVisible()) {
						switch (aEvent.getKeyCode()) {
						// Enter is consumed on press so the text area does not act on it; the
						// suggestion is applied on release.
						case KeyEvent.VK_ENTER:
							aEvent.consume();
							break;
							// Page Up
						case KeyEvent.VK_PAGE_UP:
							if ((System.currentTimeMillis() - m_KeyRepeatTimer) >= KEY_REPEAT_TIMEOUT_MS) {
								// Jumps back ten rows, clamped to the top: from row 4 the result
								// would be -6, so row 0 is used.
								int newListIndex = m_JList.getSelectedIndex() - 10;
								m_KeyRepeatTimer = System.currentTimeMillis();
								if (newListIndex < 0) {
									newListIndex = 0;
								}
								m_JList.ensureIndexIsVisible(newListIndex);
								m_JList.setSelectedIndex(newListIndex);
							}
							aEvent.consume();
							break;
							// Page Down
						case KeyEvent.VK_PAGE_DOWN:
							if ((System.currentTimeMillis() - m_KeyRepeatTimer) >= KEY_REPEAT_TIMEOUT_MS) {
								m_KeyRepeatTimer = System.currentTimeMillis();
								int newListIndex = m_JList.getSelectedIndex() + 10;
								int listSize = m_JList.getModel().getSize();
								// Clamps to the last row, e.g. from row 95 of 100 the target 105
								// becomes 99.
								if (newListIndex > listSize-1) {
									newListIndex = listSize-1;
								}
								m_JList.ensureIndexIsVisible(newListIndex);
								m_JList.setSelectedIndex(newListIndex);
							}
							aEvent.consume();
							break;
							// Arrow Down
						case KeyEvent.VK_DOWN:
							if ((System.currentTimeMillis() - m_KeyRepeatTimer) >= KEY_REPEAT_TIMEOUT_MS) {
								m_KeyRepeatTimer = System.currentTimeMillis();
								// From no selection (-1) this goes to row 0; past the last row
								// JList ignores the index, so the selection stays put.
								m_JList.ensureIndexIsVisible(m_JList.getSelectedIndex() + 1);
								m_JList.setSelectedIndex(m_JList.getSelectedIndex() + 1);
							}
							aEvent.consume();
							break;
							// Arrow Up
						case KeyEvent.VK_UP:
							if ((System.currentTimeMillis() - m_KeyRepeatTimer) >= KEY_REPEAT_TIMEOUT_MS) {
								m_KeyRepeatTimer = System.currentTimeMillis();
								if (m_JList.getModel().getSize() > 0) {
									int newListIndex = m_JList.getSelectedIndex();
									// No selection is treated as row 1 so the step up lands on row
									// 0.
									if (newListIndex < 0) {
										newListIndex = 1;
									}
									m_JList.ensureIndexIsVisible(newListIndex - 1);
									m_JList.setSelectedIndex(newListIndex - 1);
								}
							}
							aEvent.consume();
							break;
						default:
							break;
						}
					}
				}

			@Override
			public void keyReleased(KeyEvent aEvent) {
				switch (aEvent.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					// Applies only when the list is showing and a row is selected.
					if ((m_JList.getSelectedIndex() != -1)
							&& isSuggestionVisible()) {
						String suggestion = m_JList.getSelectedValue();
						setSuggestion(suggestion);
						hideSuggestion();
					}
					break;
				case KeyEvent.VK_ESCAPE:
					hideSuggestion();
					break;
				case KeyEvent.VK_SPACE:
					// Ctrl+Space opens the list even where the caret listener would hide it, e.g.
					// right after a space or an operator.
					if ((aEvent.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK) {
						showSuggestion();
					}
					break;
				default:
					break;
				}
			}
        });
    }

    /**
     * Entries between "#DB_KEYS" and "#DB_VALUES" become keys and those after "#DB_VALUES" become
     * values; entries before "#DB_KEYS" are dropped. Example: [x, #DB_KEYS, b, a, #DB_VALUES, 1]
     * gives keys [a, b, timestamp] and values [1]. Lists are appended to, so repeated calls
     * accumulate.
     */
    public void setDictionary(List<String> aDictionary){
    	if (aDictionary != null){
    		boolean isRightListSeparatorFound = false;
    		boolean isLeftListSeparatorFound = false;
    		for (String entry : aDictionary) {
    			if (!isLeftListSeparatorFound && entry.equals("#DB_KEYS")) {
    				isLeftListSeparatorFound = true;
    				continue;
    			}
    			if (!isRightListSeparatorFound && entry.equals("#DB_VALUES")) {
    				isRightListSeparatorFound = true;
    				continue;
    			}
    			if (isLeftListSeparatorFound && !isRightListSeparatorFound) {
    				m_LeftList.add(entry);
    			}
    			if (isRightListSeparatorFound) {
    				m_RightList.add(entry);
    			}
    		}
    		
    		if (isLeftListSeparatorFound) {
    			// Always offer "timestamp" as a key
    			m_LeftList.add("timestamp");
    		} else {
    			// No #DB_KEYS section: the whole dictionary serves as keys
    			m_LeftList.clear();
    			for (String entry : aDictionary) {
    				m_LeftList.add(entry);
    			}
    		}

    		// Sorted here so both the full list and each filtered list, which keeps this order,
    		// are alphabetical.
    		Collections.sort(m_LeftList);
    		Collections.sort(m_RightList);
        }
    }

    private void setSuggestionModel(List<String> aData){
    	m_Model.clear();
    	for (String data : aData) {
    		m_Model.addElement(data);
    	}
    }
    
	/**
	 * START cases show the whole list. SUGGEST cases copy the list into m_FilteredSuggestions and
	 * filter it on a MatchFinder thread. Any earlier finder is joined first, before the list or the
	 * model is touched, so only one runs at a time.
	 */
	public void showSuggestion(){
		// The dialog is positioned before the list is filled, so both the immediate and the
		// threaded paths show it at the current caret.
		setDialogLocation();
		waitMatchFinderThreadCompleted();
		m_FilteredSuggestions.clear();
		switch (getOperandType()) {
		case LEFT_START:
			setSuggestionModel(m_LeftList);
			m_Dialog.setVisible(true);
			break;
		case RIGHT_START:
			setSuggestionModel(m_RightList);
			m_Dialog.setVisible(true);
			break;
		case LEFT_SUGGEST:
			m_FilteredSuggestions.addAll(m_LeftList);
			m_MatchFinderTask = new MatchFinder();
			m_MatchFinderTask.start();
			break;
		case RIGHT_SUGGEST:
			m_FilteredSuggestions.addAll(m_RightList);
			m_MatchFinderTask = new MatchFinder();
			m_MatchFinderTask.start();
			break;
		default:
			break;
		}
	}
	
    public void hideSuggestion(){
    	if (isSuggestionVisible()) {
    		m_Dialog.setVisible(false);
    		m_FilteredSuggestions.clear();
    	}
    }

    /**
     * Blocks the calling thread until the previous filter pass has finished.
     */
    private void waitMatchFinderThreadCompleted(){
		if (m_MatchFinderTask != null && m_MatchFinderTask.isAlive()) {
			try {
				m_MatchFinderTask.join();
			} catch (InterruptedException aException) {
				m_Logger.error("Match Finder thread was interrupted!");
			}
		}
    }
    
    private class MatchFinder extends Thread {
    	
    	@Override
        public void run() {
    		try {
    			Iterator<String> it = m_FilteredSuggestions.iterator();
    			// The caret word is read when the thread runs, not when showSuggestion was called.
    			String word = getCaretWord();
    			// An empty word leaves no candidates, so the dialog is hidden below.
    			if (word.isEmpty()){
    				m_FilteredSuggestions.clear();
    			}
    			while (it.hasNext()){
    				// Without case sensitivity both sides are lower-cased, so "Temp" matches
    				// "temperature".
    				boolean matched = m_CaseSensitive ? 
    						isMatched(it.next(), word) : isMatched(it.next().toLowerCase(), word.toLowerCase());
    				if (!matched){
    					it.remove();
    				}
    			}
    		
    			if (m_FilteredSuggestions.size() > 0){
    				m_Model.clear();
    				for (String suggestion : m_FilteredSuggestions){
    					m_Model.addElement(suggestion);
    				}
    				// The first match is preselected so Enter applies it without further
    				// navigation.
    				m_JList.setSelectedIndex(0);
		            m_JList.ensureIndexIsVisible(0);
		            if (!m_Dialog.isVisible()){
		            	m_Dialog.setVisible(true);
		            }
			     } else {
			     	hideSuggestion();
			     }
    		} catch (Exception aException) {
    			// Any failure during the pass is logged at info level and the dialog is left as it
    			// was.
    			m_Logger.info("Unable to perform word matching");
    		}
        }
    	
    	/**
    	 * Matches anywhere in the entry, not only at its start: "stamp" matches "timestamp".
    	 */
    	private boolean isMatched(String aPretender, String aOrigin){
    		if (aPretender.contains(aOrigin)) {
				return true;
    		}
    		return false;
    	}
    }
	
	public boolean isSuggestionVisible(){
		return m_Dialog.isVisible();
	}
	
	public boolean isCaseSensitive() {
		return m_CaseSensitive;
	}

	public void setCaseSensitive(boolean aCaseSensitive) {
		this.m_CaseSensitive = aCaseSensitive;
	}

	/**
	 * Returns NONE while text is selected. With no word at the caret, text before the caret ending
	 * in a comparison gives RIGHT_START; with no "&&" or "||" anywhere before the caret it gives
	 * LEFT_START; otherwise it gives LEFT_START only if the text ends with one of them. With a
	 * word, the text before it (minus one opening quote) decides: ending in "&&" or "||" gives
	 * LEFT_SUGGEST, a comparison gives RIGHT_SUGGEST, anything else LEFT_SUGGEST. Example: "a ==
	 * 'fo" gives "a ==" before the word, so RIGHT_SUGGEST.
	 */
	private OPERAND_TYPE getOperandType(){
		String filterText = getText();
		int caretPosition = getCaretPosition();
		String caretWord = getCaretWord();
		OPERAND_TYPE returnValue = OPERAND_TYPE.NONE;
		if (getSelectedText() == null){
			List<String> leftSeparators = Arrays.asList("&&", "||"); 
			List<String> rightSeparators = Arrays.asList("==", "<", ">", "<=", ">=", "!=");
			String tmpString = filterText.substring(0, caretPosition).trim();
	 		if (filterText.isEmpty()){
				returnValue = OPERAND_TYPE.LEFT_START;	
			} else if (caretWord.isEmpty()){
				for (String separator : rightSeparators){
					if (tmpString.endsWith(separator)){
						returnValue = OPERAND_TYPE.RIGHT_START;
						break;
					}
				}
				if (returnValue == OPERAND_TYPE.NONE) {
					boolean isLeftSeparatorFound = false;
					for (String separator : leftSeparators) {
						if (tmpString.contains(separator)) {
							isLeftSeparatorFound = true;	
						}
					}
					if (!isLeftSeparatorFound) {
						returnValue = OPERAND_TYPE.LEFT_START;
						return returnValue;
					}
					for (String separator : leftSeparators) {
						if (tmpString.endsWith(separator)) {
							returnValue = OPERAND_TYPE.LEFT_START;
						}
					}
				}
			} else {
				// Searches backwards from the caret so the occurrence being typed is found, not an
				// earlier copy after it.
				int indexPosition = filterText.lastIndexOf(caretWord, caretPosition);
				if (indexPosition != -1) {
					tmpString = filterText.substring(0, indexPosition).trim();
					if (tmpString.endsWith("'")) {
						tmpString = tmpString.substring(0, tmpString.length() - 1).trim();
					}
					for (String separator : leftSeparators){
						if (tmpString.endsWith(separator)) {
							returnValue = OPERAND_TYPE.LEFT_SUGGEST;
							break;
						}
					}
					if (returnValue == OPERAND_TYPE.NONE) {
						for (String separator : rightSeparators){
							if (tmpString.endsWith(separator)) {
								returnValue = OPERAND_TYPE.RIGHT_SUGGEST;
								break;
							}
						}
					}
					if (returnValue == OPERAND_TYPE.NONE) {
						returnValue = OPERAND_TYPE.LEFT_SUGGEST;
					}
				}
			}
		}
		return returnValue;
	}
	
	public List<String> getWordSeparators(){
		// Space is not a separator, so a word may contain spaces: in "x == foo bar" the caret word
		// at the end is "foo bar".
		return Arrays.asList("!", "=", "<", ">", "&", "|", "\'"); 
	}
	
	/**
	 * Takes the text between the nearest separator before the caret and the nearest one at or
	 * after it, trimmed. Example: in "a=='fo' && b" with the caret at 6, the quotes at 3 and 6
	 * bound the word "fo".
	 */
	private String getCaretWord(){
		List<String> separators = getWordSeparators();
		String filterText = getText();
		int caretPos = getCaretPosition();
		int start = -1;
		int end = filterText.length();
		for (String separator : separators) {
			int startLocal = filterText.lastIndexOf(separator, caretPos - 1);
			if (startLocal > start) {
				start = startLocal;
			}
			int endLocal = filterText.indexOf(separator, caretPos);
			if (endLocal < end && endLocal != -1) {
				end = endLocal;
			}
		}
		return filterText.substring(start + 1, end).trim();
	}

    public JTextArea getTextArea(){
    	return this;
    }
    
    public void setTextAreaText(String aText){
    	// Detaches the caret listener so loading text from code does not open the list.
    	removeCaretListeners();
    	setText(aText);
    	addCaretListeners();
    } 
      
    private void setDialogLocation(){
        try {
			Point location = this.getLocationOnScreen();
			// Places the dialog at the caret's x offset, two thirds of the area's height below its
			// top; if the area is not on screen the exception is logged and the old location is
			// kept.
			Rectangle rectangle = getTextArea().modelToView(getCaretPosition());
			location.x += rectangle.x;
			location.y = (int) (location.y + this.getHeight() / 1.5);
			m_Dialog.setLocation(location);
		} catch (Exception e) {
			m_Logger.info("Unable to setDialogLocation suggestion box");
		} 
    }

    /**
     * Example: text "a == 'fo" with the caret at 8 and the choice "foo". The word "fo" is found at
     * 6, and the quote before it widens the range to start at 5. The value is quoted as "'foo'",
     * giving "a == 'foo'" with the caret at 10.
     */
    private void setSuggestion(String aSuggestion){
        String fullText = this.getText();
		String textToReplace = getCaretWord();
    	int caretPos = getCaretPosition();
    	int indexOfTextToReplace = fullText.indexOf(textToReplace, caretPos - textToReplace.length());

    	// Determined before the text is changed, since it depends on the current text and caret.
    	OPERAND_TYPE operandType = getOperandType();
    	// With no word at the caret, the suggestion is inserted at the caret and nothing is
    	// removed.
    	if (textToReplace.isEmpty()){
    		indexOfTextToReplace = caretPos;
    	} else if (caretPos - indexOfTextToReplace < textToReplace.length()){
    		// if source substring occurs several times, then make sure we replace the right instance
    		while (caretPos > indexOfTextToReplace + textToReplace.length()){
    			indexOfTextToReplace = fullText.indexOf(textToReplace, indexOfTextToReplace + textToReplace.length());
    		}
    	}

        // An opening quote before the word is replaced too, so a quoted value does not end up with
        // two opening quotes.
        if (indexOfTextToReplace > 0 && fullText.charAt(indexOfTextToReplace - 1) == '\''){
        	indexOfTextToReplace -= 1;
        	textToReplace += "'";
        }

    	StringBuilder sb = new StringBuilder(fullText.substring(0, indexOfTextToReplace));
    	if (operandType == OPERAND_TYPE.RIGHT_START || operandType == OPERAND_TYPE.RIGHT_SUGGEST) {
    		aSuggestion = '\'' + aSuggestion + '\'';
    	}
    	sb.append(aSuggestion);
    	caretPos = sb.length();
        sb.append(fullText.substring((indexOfTextToReplace + textToReplace.length())));

        // The listener is detached while the text and caret are set so the replacement does not
        // reopen the list.
        removeCaretListener(m_CaretListener);
        
        this.setText(sb.toString());
        this.setCaretPosition(caretPos);
        
        addCaretListener(m_CaretListener);
         
    }
    
    private void addOwnerWindowListeners(Window aWindow){
        // Without an owner, no listener is added and the dialog is not disposed automatically.
        if (aWindow == null){
            return;
        }
        
        aWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent aEvent) {
                    m_Dialog.dispose();
                }
		});
    }
}
