/*
 * Builds the first bulk-roll wizard page: a Roll panel with a roll-mode combo (Manual, Auto) and a
 * roll-type combo (Single, Dual), and a Force parameters panel with a completion checkbox.
 * Changing either combo runs actionPerformed, which warns when Dual is paired with Auto.
 * validatePage copies the chosen roll type into the dialog's rollType and maps the mode to the
 * dialog's guiRollMode. getStatusText reads the dialog's rollType, so the status text reflects the
 * last validated choice.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ui.WizardPane;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.UComboBox;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BulkRollAttrsPane extends WizardPane implements ActionListener {

   private static SDebug db = new SDebug("BulkRollAttrsPane");

   // held components
   UComboBox rollModeCB;
   UComboBox rollTypeCB;
   JCheckBox forceRollCompletionCB;

   ButtonGroup radioButtonGroup;

   BulkRollDialog parent;

   public static final String ROLL_TYPE_SINGLE = "Single";
   public static final String ROLL_TYPE_DUAL = "Dual";

   private static final String ROLL_MODE_AUTO = "Auto";
   private static final String ROLL_MODE_MANUAL = "Manual";
   /**
    * Roll type seen at the most recent validatePage; it starts as the combo's first selection
    * after filling.
    */
   private String lastRollType;

   /**
    * @param title
    * @param parent
    */
   public BulkRollAttrsPane(String title, BulkRollDialog parent) {
      super(title, parent);
      this.parent = parent;
      initializePane();
   }

   /**
    * Initialize the UI.
    */
   protected void initializePane() {
      // One row of two equal columns puts the Roll panel and the Force parameters panel side by
      // side.
      setLayout(new GridLayout(1, 2));

      // Roll Mode
      JPanel p = createVerticalPanel("Roll");
      this.add(p);
      JPanel hp = createHorizontalPanel(null);
      hp.setAlignmentX(Component.LEFT_ALIGNMENT);
      hp.add(new JLabel("Roll Mode: "));
      rollModeCB = new UComboBox();
      rollModeCB.addItem(ROLL_MODE_MANUAL);
      rollModeCB.addItem(ROLL_MODE_AUTO);
      hp.add(rollModeCB);
      // The listener is attached only after both items are added, so filling the combo does not
      // reach actionPerformed.
      rollModeCB.addActionListener(this);
      p.add(hp);

      p.add(Box.createVerticalStrut(5));

      // Roll Type: Single or Dual
      hp = createHorizontalPanel(null);
      hp.setAlignmentX(Component.LEFT_ALIGNMENT);
      hp.add(new JLabel("Roll Type: "));
      rollTypeCB = new UComboBox();
      setRollTypeSelection();
      // Read after the combo is filled, so the first validatePage compares against the initial
      // selection rather than null.
      lastRollType = (String) rollTypeCB.getSelectedItem();
      hp.add(rollTypeCB);
      rollTypeCB.addActionListener(this);
      p.add(hp);

      p.add(Box.createVerticalStrut(5));

      
      // Circuit Force Parameters
      p = createVerticalPanel("Force parameters");
      this.add(p);
      hp = createHorizontalPanel(null);
      hp.setAlignmentX(Component.LEFT_ALIGNMENT);
      hp.add(new JLabel("Force Completion: "));
      forceRollCompletionCB = new JCheckBox();
      forceRollCompletionCB.addActionListener(this);
      hp.add(forceRollCompletionCB);
      p.add(hp);

      p.add(Box.createVerticalStrut(5));
   }

   /**
    * Fill the roll type choices.
    */
   private void setRollTypeSelection() {
         rollTypeCB.addItem(ROLL_TYPE_SINGLE);
         rollTypeCB.addItem(ROLL_TYPE_DUAL);
   }

   @Override
   public void refresh() {
   }

   @Override
   public void validatePage() throws Exception {
      // Remember the last selected roll type.
      int rollTypeChanged = 0;
      String rollType = (String) rollTypeCB.getSelectedItem();
      // rollType is the receiver, so this line fails if the combo has no selection.
      if (!rollType.equals(lastRollType)) {
         rollTypeChanged = 1;
         lastRollType = rollType;
      }
      // The dialog's rollType is set only here, so it stays null until the page has been validated
      // once.
      parent.rollType = rollType;
      // Anything other than "Auto" maps to 1, for example "Manual" gives guiRollMode 1 and "Auto"
      // gives 0.
      String userRollMode = (String) rollModeCB.getSelectedItem();
      // 0 = auto roll, 1 = manual roll
      if (userRollMode.equals(ROLL_MODE_AUTO))
         parent.guiRollMode = 0;
      else
         parent.guiRollMode = 1;
   }

   @Override
   protected String getStatusText() {
      StringBuffer s = new StringBuffer();
      s.append("Circuit Roll Mode: ");
      s.append(rollModeCB.getSelectedItem());
      s.append("\n");
      s.append("Circuit Roll Type: ");
      // Uses the dialog's copy, not the combo, so a roll type changed after validation shows only
      // after the next validatePage.
      s.append(parent.rollType);
      s.append("\n");
      return s.toString();
   }

   /**
    * Detect changes in the UI.
    * 
    * @param e
    *            ActionEvent
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      Object obj = e.getSource();

      // Both combos share this check, so the warning appears whichever of the two is changed into
      // the Dual plus Auto pair.
      if ((obj == rollModeCB) || (obj == rollTypeCB)) {
         // Warn the user if they're trying an invalid combination
         if (((String) rollTypeCB.getSelectedItem()).equals(ROLL_TYPE_DUAL) &&
             ((String) rollModeCB.getSelectedItem()).equals(ROLL_MODE_AUTO)) 
         {
            // Only a warning: the selection stays as chosen and validatePage still accepts the
            // pair.
            ErrorMsg.displayWarning(this, NEMC.WID_DUAL_AUTO_WARNING);
         }
      }
      
      else if (obj == forceRollCompletionCB) {
      }
      
   }

}
