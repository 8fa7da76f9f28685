/*
 * Preferences pane for the CORBA listener ports, IIOP and SSLIOP. Each port uses a three-way
 * choice editor: variable default ("0"), a standard constant (683 or 684), or a custom number
 * typed into an integer editor inside the third option. Listeners keep the choice and integer
 * editors in step. onValidate checks only changed ports, using validatePortNum against the values
 * recorded by load() and store(). store() always saves the IIOP port, but refuses the SSLIOP port
 * when it equals the IIOP port and is not 0.
 */
package sellatix.cms.ui;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.ChoicePropertyEditor;
import sellatix.util.gui.IntegerPropertyEditor;
import sellatix.util.orb.ICtcORB;
import sellatix.util.orb.OngORB;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrefsFirewallPropertyPane extends AbstractPrefsPropertyPane
{
    private static final String IIOP = "IIOP";
    private static final String SSLIOP = "SSLIOP";

    /**
     * Index of the "Other Constant" option, whose sub-panel holds the integer editor and whose
     * radio button drives the listeners below. Index 0 is passed to the choice editor as its
     * default option.
     */
    static final int INTEGER_FIELD_POSITION = 2;
    static final int DEFAULT_FIELD_POSITION = 0;

    /**
     * Port values last loaded or stored. validatePortNum compares against them to tell an
     * unchanged port from a new one.
     */
    private Object iiopLoadedValue_ = null;
    private Object ssliopLoadedValue_ = null;

    private ChoicePropertyEditor iiopListenerPortChoiceEdit_;
    private IntegerPropertyEditor iiopListenerPortIntegerEdit_;

    private ChoicePropertyEditor ssliopListenerPortChoiceEdit_;
    private IntegerPropertyEditor ssliopListenerPortIntegerEdit_;

    /**
     * Holds the last port that passed validation. When both ports are dirty, the SSLIOP check
     * overwrites the IIOP result.
     */
    private int portNum = -1;


    public PrefsFirewallPropertyPane(String tabname, AbstractPropertySheet sheet,
                                     Preferences prefs)
    {
        super(tabname, sheet, prefs);

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel center = new JPanel(new GridLayout(1, 2));

        // Each create method catches its own exceptions, so its editor may still be null here. It
        // is added to the panel only when it exists.
        createIiopPane();
        if (iiopListenerPortChoiceEdit_ != null)
            center.add(iiopListenerPortChoiceEdit_);

        createSsliopPane();
        if (ssliopListenerPortChoiceEdit_ != null)
            center.add(ssliopListenerPortChoiceEdit_);

        add(center, BorderLayout.NORTH);
        super.notifyAllPropertyEditors(this);
        load();

    } // cnstr()


    /**
     * Builds the IIOP choice editor with labels and values matched by index: "0" for the variable
     * default, "683" for the standard port, and "-1" for the custom option, whose real value comes
     * from the integer editor.
     */
    private void createIiopPane()
    {
        try {
            String[] data = new String[3];
            final String[] choiceData = data;

            String label = "CTC CORBA (IIOP) Listener Port";
            data[0] = "Default - Variable";
            data[1] = "Standard Constant (683)";
            data[2] = "Other Constant:";

            String[] choiceValuesData =  new String[3];
            choiceValuesData[0] = "" + 0;
            choiceValuesData[1] = "" + 683;
            choiceValuesData[2] = "-1";

            int myOption = INTEGER_FIELD_POSITION;
            iiopListenerPortChoiceEdit_ = new ChoicePropertyEditor(label, choiceData,
                                                                         choiceValuesData, DEFAULT_FIELD_POSITION, myOption);
            iiopListenerPortIntegerEdit_ = new IntegerPropertyEditor(null);

            iiopListenerPortChoiceEdit_.subPanels()[INTEGER_FIELD_POSITION].add(
                 iiopListenerPortIntegerEdit_);

            final JTextField FIELD =
            iiopListenerPortIntegerEdit_.getTxtInput();

            // The text field is editable only while the custom option's radio button is selected.
            iiopListenerPortChoiceEdit_.getButtons()[INTEGER_FIELD_POSITION].addChangeListener(
                   new ChangeListener()
                   {
                     public void stateChanged(ChangeEvent e)
                     {
                         JRadioButton b = (JRadioButton) e.getSource();
                         if ( b.isSelected())
                             FIELD.setEnabled(true);
                         else
                             FIELD.setEnabled(false);
                     }
                   }
               );

            // A non-empty number typed into the integer editor becomes the choice editor's value
            // for the custom option and marks the choice dirty, which is what onValidate checks.
            iiopListenerPortIntegerEdit_.addPropertyChangeListener(
                 new PropertyChangeListener()
                 {
                   public void propertyChange(PropertyChangeEvent ev)
                   {
                     IntegerPropertyEditor editor = (IntegerPropertyEditor) ev.getSource();
                     String _myLocalProperty = (String) editor.getValue();
                     if (!_myLocalProperty.equals("")) {
                       iiopListenerPortChoiceEdit_.setVariableValue(_myLocalProperty);
                       iiopListenerPortChoiceEdit_.setDirty(true);
                     }//if
                   } // Method

                 }// Inner Class

               ); // parameter to the called method

            // When the custom option becomes selected, the choice's current value is copied into
            // the integer editor, so the field shows the value the choice holds.
            iiopListenerPortChoiceEdit_.getButtons()[INTEGER_FIELD_POSITION].addPropertyChangeListener(
                  new PropertyChangeListener()
                  {
                    public void propertyChange(PropertyChangeEvent ev)
                    {
                      JRadioButton source = (JRadioButton) ev.getSource();
                      if (source.isSelected() ) {
                        String _myLocalProperty = (String) iiopListenerPortChoiceEdit_.getValue();
                        iiopListenerPortIntegerEdit_.setValue(_myLocalProperty);
                      } // if
                    } // Method

                  } // INNER Class

                ); //Parameter list

                // set to min and max values for an unsigned 16 bit short (port numbers)
                iiopListenerPortIntegerEdit_.setMinValue(0);
                iiopListenerPortIntegerEdit_.setMaxValue(65535);

                // Any non-empty value in the integer editor puts the choice editor back on "0",
                // the variable default.
                if(!iiopListenerPortIntegerEdit_.getValue().equals(""))
                  iiopListenerPortChoiceEdit_.setValue("" + 0);

        } catch (Exception e) {
            // Any failure while building is only logged, and the pane carries on with whatever
            // editors were created.
            db.finer("Exception in PrefsFirewallPropertyPane() " + e);
        }// try/catch

    } // createIiopPane()


    /**
     * Same structure as createIiopPane, for the SSLIOP port, with 684 as the standard constant.
     */
    private void createSsliopPane()
    {
        try {

            String[] data = new String[3];
            final String[] choiceData = data;

            String label = "CTC CORBA (SSLIOP) Listener Port";
            data[0] = "Default - Variable";
            data[1] = "Standard Constant (684)";
            data[2] = "Other Constant:";

            String[] choiceValuesData =  new String[3];
            choiceValuesData[0] = "" + 0;
            choiceValuesData[1] = "" + 684;
            choiceValuesData[2] = "-1";

            int myOption = INTEGER_FIELD_POSITION;
            ssliopListenerPortChoiceEdit_ = new ChoicePropertyEditor(label, choiceData,
                                                                         choiceValuesData, DEFAULT_FIELD_POSITION, myOption);
            ssliopListenerPortIntegerEdit_ = new IntegerPropertyEditor(null);

            ssliopListenerPortChoiceEdit_.subPanels()[INTEGER_FIELD_POSITION].add(
                 ssliopListenerPortIntegerEdit_);

            final JTextField FIELD =
            ssliopListenerPortIntegerEdit_.getTxtInput();

            // The text field is editable only while the custom option is selected.
            ssliopListenerPortChoiceEdit_.getButtons()[INTEGER_FIELD_POSITION].addChangeListener(
                   new ChangeListener()
                   {
                     public void stateChanged(ChangeEvent e)
                     {
                         JRadioButton b = (JRadioButton) e.getSource();
                         if ( b.isSelected())
                             FIELD.setEnabled(true);
                         else
                             FIELD.setEnabled(false);
                     }
                   }
               );

            // A non-empty typed value becomes the choice's custom value and marks the choice
            // dirty.
            ssliopListenerPortIntegerEdit_.addPropertyChangeListener(
                 new PropertyChangeListener()
                 {
                   public void propertyChange(PropertyChangeEvent ev)
                   {
                     IntegerPropertyEditor editor = (IntegerPropertyEditor) ev.getSource();
                     String _myLocalProperty = (String) editor.getValue();
                     if (!_myLocalProperty.equals("")) {
                       ssliopListenerPortChoiceEdit_.setVariableValue(_myLocalProperty);
                       ssliopListenerPortChoiceEdit_.setDirty(true);
                     }//if
                   } // Method

                 }// Inner Class

               ); // parameter to the called method

            // When the custom option becomes selected, the choice's value is copied into the
            // integer editor.
            ssliopListenerPortChoiceEdit_.getButtons()[INTEGER_FIELD_POSITION].addPropertyChangeListener(
                  new PropertyChangeListener()
                  {
                    public void propertyChange(PropertyChangeEvent ev)
                    {
                      JRadioButton source = (JRadioButton) ev.getSource();
                      if (source.isSelected() ) {
                        String _myLocalProperty = (String) ssliopListenerPortChoiceEdit_.getValue();
                        ssliopListenerPortIntegerEdit_.setValue(_myLocalProperty);
                      } // if
                    } // Method

                  } // INNER Class

                ); //Parameter list

                // set to min and max values for an unsigned 16 bit short (port numbers)
                ssliopListenerPortIntegerEdit_.setMinValue(0);
                ssliopListenerPortIntegerEdit_.setMaxValue(65535);

                // Any non-empty value in the integer editor puts the choice editor back on the
                // variable default "0".
                if(!ssliopListenerPortIntegerEdit_.getValue().equals(""))
                  ssliopListenerPortChoiceEdit_.setValue("" + 0);

        } catch (Exception e) {
            db.finer("Exception in PrefsFirewallPropertyPane() " + e);
        }// try/catch

    } // createSsliopPane()


    ///////////////////  onValidate Methods //////////////////
    protected boolean onValidate(Container owner)
    {
        //////////////////////////////////////
        // IIOP port validation step ...
        //////////////////////////////////////
        if (iiopListenerPortChoiceEdit_.isDirty() ||
            iiopListenerPortIntegerEdit_.isDirty()) {
            // Success shows a warning naming the protocol and the new port. UnchangedException
            // skips the warning without failing, while any other exception makes validation fail.
            // Because IIOP is checked first, an IIOP failure returns before SSLIOP is checked.
            try {
                portNum = validatePortNum((String)
                                iiopListenerPortChoiceEdit_.getValue(),
                                iiopLoadedValue_, "IIOP");
                ErrorMsg.displayWarning(null,
                                        NEMC.WID_PORT_SETTING_AFTER_REBOOT_PARAM_1,
                                        "IIOP", String.valueOf(portNum));
            } catch (Exception e) {
                if (!(e instanceof UnchangedException))
                    return false;
            }
        }

        //////////////////////////////////////
        // SSLIOP port validation step ...
        //////////////////////////////////////
        if (ssliopListenerPortChoiceEdit_.isDirty() ||
            ssliopListenerPortIntegerEdit_.isDirty()) {
            // Same handling for SSLIOP, which is reached only if the IIOP check did not fail.
            try {
                portNum = validatePortNum((String)
                                ssliopListenerPortChoiceEdit_.getValue(),
                                ssliopLoadedValue_, "SSLIOP");
                ErrorMsg.displayWarning(null,
                                        NEMC.WID_PORT_SETTING_AFTER_REBOOT_PARAM_1,
                                        "SSLIOP", String.valueOf(portNum));
            } catch (Exception e) {
                if (!(e instanceof UnchangedException))
                    return false;
            }
        }

        return true;

    } // onValidate()


    /**
     * Returns the port as an int, after showing its own error dialog for bad input. Equal to the
     * loaded value gives UnchangedException; an unparsable string gives NumberFormatException; a
     * port the ORB reports busy gives UnavailableException.
     */
    public int validatePortNum(String portNumber, Object loadedValue, String portName)
               throws UnchangedException, UnavailableException,
                      NumberFormatException
    {

      // loadedValue is an Object, so equals compares it against the string exactly. For example,
      // "683" against a loaded "683" counts as unchanged.
      if(loadedValue != null && loadedValue.equals(portNumber)){
        throw new UnchangedException();
      }

      int portNum = -1;
      String whoIsUsingPort = "unspecified";

      try {
        // Integer.decode also accepts hex such as "0x2AB" (683) and treats a leading zero as
        // octal, so "010" gives 8.
        portNum = Integer.decode(portNumber).intValue();
    	ICtcORB ctcOrb = (ICtcORB)OngORB.instance();
        boolean portAvailable = ctcOrb.isPortAvailable(portNum);
        if (!portAvailable) {
          if (db.on()) db.println("Port " + portNumber + " is unavailable");
          // The second message argument is always "unspecified", because nothing here finds the
          // process that holds the port.
          ErrorMsg.displayError(this,
                                NEMC.EID_LISTENER_PORT_IN_USE_PARAM_1,
                                portName, whoIsUsingPort);
          throw new UnavailableException();
        }
      } catch (NumberFormatException nfe) {
        if (db.on()) db.println("Port '" + portNumber + "' is not a valid number");
        ErrorMsg.displayError(this, NEMC.EID_INVALID_NUMBER);
        throw nfe;
      }

      return portNum;

    } // validatePortNum()


    /**
     * iiopLoadedValue_ is updated before the clash check, so the SSLIOP value is compared with the
     * IIOP value just saved.
     */
    public void store()
    {
        String value = (String) iiopListenerPortChoiceEdit_.getValue();
        store("ong.orb", "iioplistenerport", iiopListenerPortChoiceEdit_);
        iiopLoadedValue_ = value;

        value = (String) ssliopListenerPortChoiceEdit_.getValue();

        // User has entered an illegal combination for IIOP and SSLIOP ports.
        // IIOP & SSLIOP ports must NOT be equal.
        if (iiopLoadedValue_.equals(value) && Integer.parseInt(value) != 0) {
          ErrorMsg.displayError(this, NEMC.EID_INVALID_SSLIOP_PORT);
          return;
        }

        store("ong.orb", "sslioplistenerport", ssliopListenerPortChoiceEdit_);
        ssliopLoadedValue_ = value;
    }


    /**
     * Records what each choice editor holds after loading, which is the baseline for the unchanged
     * check in validatePortNum.
     */
    public void load()
    {
      load("ong.orb", "iioplistenerport", iiopListenerPortChoiceEdit_);
      iiopLoadedValue_ = iiopListenerPortChoiceEdit_.getValue();
      load("ong.orb", "sslioplistenerport", ssliopListenerPortChoiceEdit_);
      ssliopLoadedValue_ = ssliopListenerPortChoiceEdit_.getValue();
    }

    /**
     * Debug logger used for the finer logs in the create methods and the on()-guarded messages in
     * validatePortNum.
     */
    private static final SDebug db = new SDebug("PrefsFirewallPropertyPane");

    /**
     * Signals that a port equals its loaded value. onValidate treats this as passing, without a
     * warning.
     */
    private class UnchangedException extends Exception {}

    /**
     * Signals that the ORB reports the port as unavailable. onValidate then fails.
     */
    private class UnavailableException extends Exception {}

    public CSHelpID getHelpID() { return NetCSHelpConst.PrefsFirewallPropertyPane; }

} // class PrefsFirewallPropertyPane
