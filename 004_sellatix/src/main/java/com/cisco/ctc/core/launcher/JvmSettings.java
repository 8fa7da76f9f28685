/*
 * Settings panel for the maximum heap size, laid out with absolute positions. The text field
 * accepts only digits, and any edit marks both this panel and its parent dialog dirty. load fills
 * the field from JreProperties, and store checks the text before writing it back.
 */
package com.cisco.ctc.core.launcher;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class JvmSettings extends JPanel implements DocumentListener {
	private ExtTextField maxHeapFld = null;
	private boolean dirty = false;
	private JreProperties jp = JreProperties.instance();
	private LauncherSettingsDialog parent = null;
	
	/**
	 * constructor for JvmSettings
	 */
	public JvmSettings(LauncherSettingsDialog parent) {
  	this.parent = parent;
		setLayout(null);
  	JLabel warningMsg1 = new JLabel("The heap size must be smaller than the total");
  	warningMsg1.setSize(300, 20);
  	warningMsg1.setLocation(20, 15);
  	add(warningMsg1);
  	JLabel warningMsg2 = new JLabel("system physical memory.");
  	warningMsg2.setSize(300, 20);
  	warningMsg2.setLocation(20, 35);
  	add(warningMsg2);
  	JSeparator separateLine = new JSeparator(JSeparator.HORIZONTAL);
  	separateLine.setSize(300, 5);
  	separateLine.setLocation(20, 60);
  	add(separateLine);
  	JLabel heapLabel = new JLabel("Maximum Java Heap Size (MB):");
  	heapLabel.setSize(220, 20);
  	heapLabel.setLocation(20, 90);
  	add(heapLabel);
  	maxHeapFld = new ExtTextField(8);
  	maxHeapFld.setSize(100, 20);
  	maxHeapFld.setLocation(heapLabel.getWidth(), 90);
  	maxHeapFld.getDocument().addDocumentListener(this);
  	add(maxHeapFld);
  	load();		
	}

	public boolean isDirty() {
		return dirty;
	}
	
	/**
	 * Passes the flag on to the parent dialog every time it is set.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		parent.setDirty(dirty);
	}
	
	public void load() {
		String maxHeapStr = Integer.toString(jp.getMaxHeap());
		maxHeapFld.setText(maxHeapStr);
		// setText fires document events that mark the panel dirty, so the flag is cleared after
		// it.
		setDirty(false);		
	}

  /**
   * Returns -1 after showing an error for empty or out-of-range text, and 0 after saving. Because
   * the field holds only digits, a parse failure means overflow, as with 99999999999; it becomes
   * MAX_VALUE and fails the range check. 4096 is rejected too, while 1024 is saved.
   */
  public int store() {
    int maxHeapSize = 0;
    String str = maxHeapFld.getText().trim();
    if (str.equals("")) {
      JOptionPane.showMessageDialog(this, "Maximum Java Heap Size cannot be empty.\nPlease enter again.", "Error", 
        JOptionPane.ERROR_MESSAGE);
      return -1;
    }
    try {
      maxHeapSize = Integer.parseInt(str);
    } catch (NumberFormatException e) {
      // Too many digits for an int; treat as out of range
      maxHeapSize = Integer.MAX_VALUE;
    }
    if ((maxHeapSize < JreProperties.LOWBOUND_MAX_HEAP) || 
    		(maxHeapSize > JreProperties.HIGHBOUND_MAX_HEAP)) {
    	JOptionPane.showMessageDialog(this, 
    		"Maximum Java Heap Size cannot be less than " +
    		JreProperties.LOWBOUND_MAX_HEAP + " or greater than " + 
    		JreProperties.HIGHBOUND_MAX_HEAP + ".\nPlease enter again.", 
  	    "Error", JOptionPane.ERROR_MESSAGE);
    	return -1;
    }
  	jp.setMaxHeap(maxHeapSize);
  	return 0;
  }
  
	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		setDirty(true);
	}
	
	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e)
	{
		// Removals and attribute changes count as edits as well.
		insertUpdate(e);
	}
	
	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e)
	{
		insertUpdate(e);
	}

  class ExtTextField extends JTextField {
  	private static final String DIGIT_FORMAT = "0123456789";

  	public ExtTextField(int columns) {
  		super(columns);
  	}

  	/**
  	 * Installing DigitDocument as the model filters every insertion, whether typed, pasted or set
  	 * through setText.
  	 */
  	protected Document createDefaultModel() {
  		return new DigitDocument();
  	}

  	class DigitDocument extends PlainDocument {
  		public void insertString(int offset, String s,
  				AttributeSet attributeSet)
  				throws BadLocationException {
  			// A null string is ignored, and any string containing a non-digit is dropped as a
  			// whole, so pasting 512m inserts nothing.
  			if (s == null) {
  				return;
  			}
  			boolean accept = true;
  			int len = s.length();
  			for (int i = 0; i < len; i++) {
  				if (DIGIT_FORMAT.indexOf(s.charAt(i)) == -1) {
  					accept = false;
  				}
  			}

  			if (accept) {
  				super.insertString(offset, s, attributeSet);
  			} //otherwise it is not a [0-9]
  		}
  	}
  }
}
