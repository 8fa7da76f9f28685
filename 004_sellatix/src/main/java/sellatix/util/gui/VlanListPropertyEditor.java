/*
 * A labelled text field that edits a set of SVLANs or CVLANs. Pressing Enter, calling setText, or
 * losing focus while notifyOnFocusLost is set each runs _handleTextChange. That method parses the
 * text into a VlanList of the type chosen by isSVLAN and fires a property change named by
 * VLAN_LIST_PROP_NAME, carrying the previous and new lists. Input that fails to parse shows an
 * out-of-range error and puts focus back in the field. getVlanList returns the last list that
 * parsed, or null before any text has been handled.
 */
package sellatix.util.gui;

import sellatix.cms.model.VlanList;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class VlanListPropertyEditor extends AbstractPropertyEditor
                                  implements ActionListener, FocusListener {

  public static final String VLAN_LIST_PROP_NAME = "vanlist";

  public static final String SVLAN_LABEL_TXT = "Set of SVLANs: ";
  public static final int SVLAN_FIELD_LENGTH = 20;

  public static final String CVLAN_LABEL_TXT = "Set of CVLANs: ";
  public static final int CVLAN_FIELD_LENGTH = 20;

  private JLabel lbl;
  private JTextField tf;
  private VlanList vlanList;
  /**
   * When false, leaving the field does not parse it, and only Enter or setText updates the list.
   */
  private boolean notifyOnFocusLost = false;
  private boolean isSVLAN = false;

  public VlanListPropertyEditor(String labelTxt,
                              int editBoxLength,
                              boolean isSVLAN) {
      // Focus-loss notification is off here, and the width is SVLAN_FIELD_LENGTH or
      // CVLAN_FIELD_LENGTH, chosen by isSVLAN.
      this(labelTxt, isSVLAN ? SVLAN_FIELD_LENGTH : CVLAN_FIELD_LENGTH,
               false, isSVLAN);
  }

  public VlanListPropertyEditor(String labelTxt,
                              int editBoxLength,
                              boolean notifyOnFocusLost,
                              boolean isSVLAN) {
    super();
    this.isSVLAN = isSVLAN;
    setLayout(new FlowLayout(FlowLayout.LEFT));
    lbl = new JLabel(labelTxt);
    add(lbl);
    tf = new JTextField(editBoxLength);
    add(tf);
    tf.addActionListener(this);
    tf.addFocusListener(this);
    this.notifyOnFocusLost = notifyOnFocusLost;
  }

  public void actionPerformed(ActionEvent e) {
    _handleTextChange();
  }

  private void _handleTextChange() {
    String txt = tf.getText();
    VlanList oldVlanList = vlanList;
    // check for validity of the users input
    try {
      // The list is replaced only if the constructor returns. On IllegalArgumentException,
      // vlanList keeps its previous value.
      vlanList = new VlanList(txt, isSVLAN ? VlanList.VLANListType.SVLAN : VlanList.VLANListType.CVLAN);
    }
    catch(IllegalArgumentException x) {
      ErrorMsg.displayError(SwingUtilities.getWindowAncestor(this),
                   isSVLAN ?
                   CEMC.EID_SVLAN_OUT_OF_RANGE:
                   CEMC.EID_CVLAN_OUT_OF_RANGE);
      // reset gui field to focus on text field
      tf.requestFocus();
    }
    // Runs after a failure too, when old and new are the same object.
    firePropertyChange(VLAN_LIST_PROP_NAME,
                       oldVlanList,
                       vlanList);
  }

  public String getText() {
      return tf.getText();
  }

  /**
   * Parses at once, so callers see the list and any error right after setting the text.
   */
  public void setText(String newList) {
      tf.setText(newList);
      _handleTextChange();
  }

  public VlanList getVlanList() {
      return vlanList;
  }

  public String toString() {
    return "VlanListPropertyEditor list of cvlans: " + ( vlanList == null? "-" : vlanList.toString());
  }

  public void focusGained(FocusEvent e) {}

  public void focusLost(FocusEvent e) {
     if(notifyOnFocusLost)
       _handleTextChange();
  }
}
