/*
 * Edits three multi-item settings of the ESL model: horizontal splits, vertical splits and split
 * line width. Each field is built the same way. An InputVerifier keeps focus in the field while
 * its text is not an allowed integer, and gaining focus selects all the text. A document listener
 * writes each edit into modelConf.getEslModel() and reports it through ClientState's data
 * modification listener with Scope.MODEL. The split fields show the split count plus one and store
 * the typed value minus one, and a value above 1 clears the inverted flag on every view of the
 * model; the line width is stored as typed.
 */
package se.tortevio.esl.confclient.modelpanels;

import com.jidesoft.swing.JideTitledBorder;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.eslconfig.configpojo.ESLView;

/**
 * Model settings panel concerning multiple items on ESL label
 */
class MultiItemPanel extends JPanel {

    /**
     * Shared configuration that every field edit writes into through getEslModel().
     */
    private EslModelConfiguration modelConf;
    private ViewEntry viewEntry;

    MultiItemPanel(EslModelConfiguration modelConf, ViewEntry viewEntry){
        super(new MigLayout());
        this.modelConf=modelConf;
        this.viewEntry=viewEntry;
        setBorder(new JideTitledBorder("ESL multiple items"));

        JLabel horizontalLabel=new JLabel("Horizontal:");
        JTextField horizontalField=getHorizontalTextField();

        JLabel verticalLabel=new JLabel("Vertical:");
        JTextField verticalField=getVerticalTextField();

        JLabel lineLabel=new JLabel("Line width:");
        JTextField lineField=getLineTextField();

        add(horizontalLabel);
        add(horizontalField, "wrap");
        add(verticalLabel);
        add(verticalField, "wrap");
        add(lineLabel);
        add(lineField, "wrap");

    }

    private JTextField getHorizontalTextField() {
        final JTextField horizontalField = new JTextField();
        // Shows splits + 1, so a stored 0 displays as 1 and a stored 2 as 3.
        horizontalField.setText(String.valueOf(modelConf.getEslModel().getHorizontalSplits()+1));
        horizontalField.setInputVerifier(new InputVerifier() {
            // Rejects text that does not parse (value stays -1) and numbers below 1, so focus
            // cannot leave the field with, for example, empty text, "x" or "0".
            public boolean verify(JComponent input) {
                if (input instanceof JTextField) {
                    final JTextField ftf = (JTextField) input;
                    int value = -1;
                    try {
                        value = Integer.parseInt(ftf.getText());
                    } catch (NumberFormatException ex) {
                    }
                    if (value < 1) {
                        return false;
                    }
                }
                return true;
            }
        });
        horizontalField.setPreferredSize(new Dimension(30,16));
        horizontalField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                // Deferred so the selection is made after the focus change has been processed.
                SwingUtilities.invokeLater(horizontalField::selectAll);
            }
        });
        horizontalField.getDocument().addDocumentListener(
                new DocumentListener() {

                    public void insertUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    public void changedUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    private void handleTextFieldUpdate() {
                        // Deferred because a Document may not be changed from inside its own
                        // listener notification, and the setText below changes it.
                        SwingUtilities.invokeLater(() -> {
                            if (horizontalField.getText() != null) {
                                String valueString = horizontalField.getText();
                                // Empty text counts as 1 and stores 0 splits, but the field stays
                                // empty and the verifier still blocks leaving it.
                                if (valueString.equals("")) {
                                    valueString = "1";
                                }
                                int value = -1;
                                try {
                                    value = Integer.parseInt(valueString);
                                } catch (NumberFormatException nfe) {
                                    //ok
                                }
                                // Non-numbers (value -1) and 0 are replaced with "1" without
                                // storing anything; that setText fires this listener again, and
                                // the later runs read "1" and store 0 splits.
                                if (value < 1) {
                                    horizontalField.setText("1");
                                    return;
                                } else if (value > 1){
                                    //if horizontal splits >1, then inverted should be false
                                    for(ESLView eslView:modelConf.getEslModel().getAllViews()){
                                        // Only values above 1 clear inversion; going back to 1
                                        // does not set it again.
                                        eslView.setInverted(false);
                                    }
                                }
                                // Typing 3 stores 2 splits.
                                modelConf.getEslModel().setHorizontalSplits(value-1);
                                // Each accepted keystroke notifies with Scope.MODEL, so listeners
                                // see intermediate values while typing; entering 12 reports 1 and
                                // then 12.
                                ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.MODEL);
                            }
                        });
                    }
                }
        );
        return horizontalField;
    }

    private JTextField getVerticalTextField() {
        final JTextField verticalField = new JTextField();
        // Uses the same plus-one display as the horizontal field.
        verticalField.setText(String.valueOf(modelConf.getEslModel().getVerticalSplits()+1));
        verticalField.setPreferredSize(new Dimension(30,16));
        verticalField.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                if (input instanceof JTextField) {
                    final JTextField ftf = (JTextField) input;
                    int value = -1;
                    try {
                        value = Integer.parseInt(ftf.getText());
                    } catch (NumberFormatException ex) {
                    }
                    if (value < 1) {
                        return false;
                    }
                }
                return true;
            }

        });
        verticalField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                SwingUtilities.invokeLater(verticalField::selectAll);
            }
        });

        verticalField.getDocument().addDocumentListener(
                new DocumentListener() {

                    public void insertUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    public void changedUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    private void handleTextFieldUpdate() {
                        // Same flow as the horizontal field: empty text counts as 1, values below
                        // 1 are rewritten to "1", values above 1 clear inversion on all views, and
                        // the stored splits are value - 1.
                        SwingUtilities.invokeLater(()->{
                            if (verticalField.getText() != null) {
                                String valueString = verticalField.getText();
                                if (valueString.equals("")) {
                                    valueString = "1";
                                }
                                int value = -1;
                                try {
                                    value = Integer.parseInt(valueString);
                                } catch (NumberFormatException nfe) {
                                    //ok
                                }
                                if (value < 1) {
                                    verticalField.setText("1");
                                    return;
                                } else if (value >1){
                                    //if vertical splits >1, then inverted should be false
                                    for(ESLView eslView:modelConf.getEslModel().getAllViews()){
                                        eslView.setInverted(false);
                                    }
                                }
                                modelConf.getEslModel().setVerticalSplits(value-1);
                                ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.MODEL);
                            }
                        });
                    }
                }
        );
        return verticalField;
    }
    private JTextField getLineTextField(){
        final JTextField lineField = new JTextField();
        // The width is shown and stored without an offset.
        lineField.setText(String.valueOf(modelConf.getEslModel().getSplitLineWidth()));
        lineField.setPreferredSize(new Dimension(30,16));
        lineField.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                if (input instanceof JTextField) {
                    final JTextField ftf = (JTextField) input;
                    int value = -1;
                    try {
                        value = Integer.parseInt(ftf.getText());
                    } catch (NumberFormatException ex) {
                    }
                    // Unlike the split fields, 0 is accepted here; only unparseable text (-1) or
                    // negative numbers such as -3 keep focus in the field.
                    if (value < 0) {
                        return false;
                    }
                }
                return true;
            }

        });
        lineField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                SwingUtilities.invokeLater(lineField::selectAll);
            }
        });

        lineField.getDocument().addDocumentListener(
                new DocumentListener() {

                    public void insertUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    public void changedUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    private void handleTextFieldUpdate() {
                        SwingUtilities.invokeLater(()->{
                            if (lineField.getText() != null) {
                                String valueString = lineField.getText();
                                // Empty text counts as 0 and stores width 0 while the field stays
                                // empty.
                                if (valueString.equals("")) {
                                    valueString = "0";
                                }
                                int value = -1;
                                try {
                                    value = Integer.parseInt(valueString);
                                } catch (NumberFormatException nfe) {
                                    //ok
                                }
                                // Unparseable text, including a lone "-", or a negative number is
                                // rewritten to "0", whose own document events then store width 0.
                                if (value < 0) {
                                    lineField.setText("0");
                                    return;
                                }
                                // Unlike the split fields, this never touches the views' inverted
                                // flag.
                                modelConf.getEslModel().setSplitLineWidth(value);
                                ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.MODEL);
                            }
                        });
                    }
                }
        );
        return lineField;
    }

}
