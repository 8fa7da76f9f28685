package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * PropertyEditor for integers using a spin control.
 */
public class SpinPropertyEditor extends AbstractPropertyEditor
        implements DocumentListener, ActionListener, FocusListener {

  protected JTextField txtInput;
  private JLabel label;
  private SpinButton upButton = new SpinButton(SpinButton.UP);
  private SpinButton downButton = new SpinButton(SpinButton.DOWN);
  /**
   * True while setValue writes the text, so programmatic changes do not mark the editor dirty.
   */
  private boolean fromSetValue = false;
  /**
   * Both timers use this object as listener; actionPerformed tells them apart by source. The 200
   * ms delay sets the auto-repeat rate while a button is held.
   */
  private Timer incTimer = new Timer(200, this);
  private Timer decTimer = new Timer(200, this);
  private String spinDesc = "";
  private String lblText = "";

  protected int stepSize;
  protected int min;
  protected int max;

  protected final static int STEP = 1;
  protected final static int MIN = 0;
  protected final static int MAX = 10000;

  /** Ctor using the default values:
   * STEP, MIN, MAX
   * @param text
   */
  public SpinPropertyEditor(String text) {
    int stepSize = STEP;
    int min = MIN;
    int max = MAX;

    init(text, stepSize, min, max);
  }

  public SpinPropertyEditor(String text, int stepSize) {
    init(text, stepSize, MIN, MAX);
  }

  public SpinPropertyEditor(String text, int stepSize, int min, int max) {
    init(text, stepSize, min, max);
  }

  public SpinPropertyEditor(String text, String spinDesc, int stepSize, int min, int max) {
    this.spinDesc = spinDesc;
    init(text, stepSize, min, max);
  }

  private void init(String text, int stepSize, int min, int max) {

    lblText = text;
    label = new JLabel(text);

    txtInput = new JTextField(3);
    // The document must be installed before the listener is added; setDocument replaces the
    // document, and a listener added earlier would be lost.
    txtInput.setDocument(new IntegerDocument());
    txtInput.getDocument().addDocumentListener(this);
    txtInput.addFocusListener(this);

    this.stepSize = stepSize;
    this.min = min;
    this.max = max;

    this.setLayout(new BorderLayout());
    // An empty label is not added, so the spin control takes the whole width.
    if (text.length() > 0) {
      this.add(label, BorderLayout.WEST);
    }
    this.add(makeSpinControls(), BorderLayout.CENTER);
  }

  /**
   * Set the maximum value that will be accepted.
   * @param max The new maximum value.
   */
  public void setMax(int max) {
    // Lowering max does not clamp the current text; it only limits later typing and spinning.
    this.max = max;
  }

  /**
   * Get the maximum allowed value.
   * @return The maximum allowed value.
   */
  public int getMax() {
    return max;
  }

  public void setEditorSize(int cols) {
    if (cols > 0) {
      txtInput.setColumns(cols);
    }
  }

  public void requestEditorFocus() {
    txtInput.requestFocus();
  }

  /**
   * Ensure the data in the text field satisfies input constraints.
   */
  public void validateData() {
    if (!isEnabled()) {
      return;
    }

    int num;

    // Empty or non-numeric text is replaced by the minimum.
    try {
      num = Integer.parseInt(txtInput.getText());
    } catch (NumberFormatException e) {
      txtInput.setText(Integer.toString(min));
      return;
    }
    // A minimum of 0 is skipped, so values below 0 are left alone.
    if ((min != 0) && (num < min)) {
      txtInput.setText(Integer.toString(min));
      return;
    }

    int rem = num % stepSize;

    if (rem != 0) {
      // Rounds toward zero to a step multiple: step 5, 23 becomes 20; -7 becomes -5.
      num = (num / stepSize) * stepSize;
      txtInput.setText(Integer.toString(num));
    }

  }

  /**
   * Create the spin control panel.
   * @return The spin control panel.
   */
  private JPanel makeSpinControls() {

    JPanel returnZigzag = new JPanel(new BorderLayout(2, 2));

    // Build the up/down button panel.
    JPanel controlPanel = new JPanel(new GridLayout(0, 1));
    upButton.setPreferredSize(new Dimension(15, 7));
    downButton.setPreferredSize(new Dimension(15, 7));
    upButton.setBorder(BorderFactory.createRaisedBevelBorder());
    downButton.setBorder(BorderFactory.createRaisedBevelBorder());
    controlPanel.add(upButton);
    controlPanel.add(downButton);

    // Button listeners
    upButton.addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        upButton.setBorder(BorderFactory.createLoweredBevelBorder());
        try {
          // Steps once at once; the timer then repeats every 200 ms until release.
          countUp();
          incTimer.start();
        } catch (Exception ex) {
          return;
        }
      }

      public void mouseReleased(MouseEvent e) {
        // Stop the timer
        incTimer.stop();
        upButton.setBorder(BorderFactory.createRaisedBevelBorder());
      }

    });

    downButton.addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        downButton.setBorder(BorderFactory.createLoweredBevelBorder());
        try {
          countDown();
          decTimer.start();
        } catch (Exception ex) {
          return;
        }
      }

      public void mouseReleased(MouseEvent e) {
        // Stop the timer
        decTimer.stop();
        downButton.setBorder(BorderFactory.createRaisedBevelBorder());
      }

    });

    if ((spinDesc != null) && spinDesc.length() > 0) {
      returnZigzag.add(new JLabel(spinDesc), BorderLayout.SOUTH);
    }

    returnZigzag.add(txtInput, BorderLayout.CENTER);
    returnZigzag.add(controlPanel, BorderLayout.EAST);

    return returnZigzag;
  }

  private void countDown() {

    if (!isEnabled()) {
      return;
    }

    int val;
    // Focus moves off the text field first so its focusLost validation runs before the value
    // changes.
    upButton.requestFocusInWindow();
    try {
      val = Integer.parseInt(txtInput.getText());
      // Under the minimum, wrap to the maximum.
      if ((val - stepSize) < min) {
        val = max;
      } else {
        val -= stepSize;
      }
    } catch (Exception ex) {
      // Set default to max.
      val = max;
    }

    setEditorText(val);
  }

  private void countUp() {

    if (!isEnabled()) {
      return;
    }

    int val;
    downButton.requestFocusInWindow();

    try {
      val = Integer.parseInt(txtInput.getText());
      // Over the maximum, wrap to the minimum.
      if ((val + stepSize) > max) {
        val = min;
      } else {
        val += stepSize;
      }
    } catch (Exception ex) {
      // Set default to min.
      val = min;
    }

    // The text may be below min, for example typed or left from an earlier min, and one step may
    // not lift it to min.
    if ((min != 0) && (val < min)) {
      val = min;
    }

    setEditorText(val);
  }

  private void setEditorText(int val) {
    txtInput.setText(Integer.toString(val));
    // Focus returns to the text field so a later focus loss triggers validation.
    txtInput.requestFocus();
    setDirty();
  }

  public String getLabelText() {
    return lblText;
  }

  public void setLabelText(String lblText) {
    this.lblText = lblText;
    label.setText(this.lblText);
  }

  /** Listener for changedUpdate events.
   * @param e DocumentEvent: The event to be processed
   */
  public void changedUpdate(DocumentEvent e) {
    setDirty();
  }

  /** Listener for removeUpdate events.
   * @param e DocumentEvent: The event to be processed
   */
  public void removeUpdate(DocumentEvent e) {
    setDirty();
  }

  /** Listener for insertUpdate events.
   * @param e DocumentEvent: The event to be processed
   */
  public void insertUpdate(DocumentEvent e) {
    setDirty();
  }

  private void setDirty() {
    if (!fromSetValue) {
      this.setDirty(true);
    }
  }

  /** Listener for actionPerformed events.
   * @param e ActionEvent: The event to be processed
   */
  public void actionPerformed(ActionEvent e) {

    Object o = e.getSource();

    if (o == incTimer) {
      countUp();
    } else if (o == decTimer) {
      countDown();
    }
  }

  /** Listener for focusGained events.
   * @param e FocusEvent: The event to be processed
   */
  public void focusGained(FocusEvent e) {
    // Currently not used.
  }

  /** Listener for focusLost events.
   * @param e FocusEvent: The event to be processed
   */
  public void focusLost(FocusEvent e) {
    if (e.getComponent() == txtInput) {
      validateData();
    }
  }

  /**
   * DocumentModel that checks data entered in the text field.
   */
  class IntegerDocument extends PlainDocument {

    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
      boolean validData = false;
      // Null, empty or non-numeric text throws here and is rejected with a beep.
      try {
        /* This throws an exception if the data
        is not an integer. */
        Integer.parseInt(str);

        // Accept the input only if the resulting number does not exceed the maximum.
        String before = txtInput.getText();
        StringBuffer sb = new StringBuffer(before);
        sb.insert(offs, str);

        String newString = sb.toString();


        // A result beyond int range also throws and is rejected.
        int num = Integer.parseInt(newString);
        if (num <= max) {
          validData = true;
        }
      } catch (Exception e) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      if (validData) {
        super.insertString(offs, str, a);
      } else {
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }

  public Object getValue() {
    // Returns the raw text, which may be empty or not yet validated.
    return txtInput.getText();
  }
  
  public int getStepSize() {
      return stepSize;
  }

  public void setValue(Object obj) {
    if (obj != null) {
      fromSetValue = true;
      try {
        String val = obj.toString();
        // A non-integer is silently ignored and leaves the current text.
        Integer.parseInt(val);
        txtInput.setText(val);
      } catch (NumberFormatException e) {
      }
      // Reset after a failed parse as well, since the exception is caught above.
      fromSetValue = false;
    }
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    txtInput.setEnabled(enabled);
    upButton.setEnabled(enabled);
    downButton.setEnabled(enabled);
    label.setEnabled(enabled);
  }
}
