package sellatix.util.gui;

import sellatix.util.AnnotatedException;
import sellatix.util.DebugManager;
import sellatix.util.Preferences;

import java.awt.Component;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * IgnorableDialog provides a set of static methods for showing dialogs. The
 * benefit over similar methods in {@link SellatixDialog} and {@link JOptionPane}
 * is that IgnorableDialog provides the user with the option of never seeing the
 * message again if he or she selects the provided "Do not show this message
 * again" check box. This preference is permanently stored on the system and
 * ignored in all successive IgnorableDialog requests for that message.
 */
public class IgnorableDialog {
    /*----------------------------------------------------------------------*\
		Constants
	\*----------------------------------------------------------------------*/

    public static final String DONT_SHOW_AGAIN = "Do not show this message again";
    /**
     * Root preference path. Stored selections live under "ctc.ignore.dialogs.value" and
     * descriptions under "ctc.ignore.dialogs.description". An entry directly under this root is an
     * older-layout entry that the show methods migrate on first use.
     */
    public static final String PREF_PATH = "ctc.ignore.dialogs";
    public static final String PREF_PATH_VALUE_EXTENSION = "value";
    public static final String PREF_PATH_DESCRIPTION_EXTENSION = "description";

    private IgnorableDialog() {}

    /**
     * Shared by every dialog, so any key stored through one method is also seen by every other
     * method that receives the same key.
     */
    private static final Preferences prefs = Preferences.instance();


    /**
     * The returned value from the called functions
     */
    private static int intRval;
    /**
     * Static result slots written from the Swing thread. Concurrent callers share them, so one
     * call can read another call's result.
     */
    private static Object objRval;


    /*----------------------------------------------------------------------*\
		Public Static Methods 
    \*----------------------------------------------------------------------*/

    /**
	 * Shows a yes/no dialog without a parent, which the user may choose
	 * never to see again.
	 *
	 * @param text
	 *            Actual text to display
	 * @param title
	 *            Title on the dialog
	 * @param key
	 *            Preference key to identify this setting in case we want to
	 *            query it later or remove the preference.
     *
     * @return true if the user selected "yes"
	 */
    public static boolean yesNoDialog(String text, String title, String key, String describe ) {
        return yesNoDialog(null, text, title, key, describe);
    }


    /**
	 * Shows a yes/no dialog, which the user may choose never to see again.
	 *
	 * @param parent
	 *            Parent component of dialog
	 * @param text
	 *            Actual text to display
	 * @param title
	 *            Title on the dialog
	 * @param key
	 *            Preference key to identify this setting in case we want to
	 *            query it later or remove the preference.
     *
     * @return true if the user selected "yes"
	 */
    public static boolean yesNoDialog(Component parent, String text, String title, String key, String describe ) {
        // Index 0 is the "Yes" button in the option array built by showConfirmDialog. A stored
        // selection of 0 also returns true without showing anything.
        return questionDialog(parent, text, title, key, describe) == 0;
    }


    /**
	 * Shows a yes/no question dialog, which the user may choose never to
	 * see again.
	 *
	 * @param parent
	 *            Parent component of dialog
	 * @param text
	 *            Actual text to display
	 * @param title
	 *            Title on the dialog
	 * @param key
	 *            Preference key to identify this setting in case we want to
	 *            query it later or remove the preference.
     *
     * @return the index of the selected option
     *
     * @see #yesNoDialog 
	 */
    public static int questionDialog(Component parent, String text, String title, String key, String describe ) {
        return showConfirmDialog(parent, text, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                SellatixDialog.QUESTION_ICON, key, describe);
    }


    /**
	 * Shows a yes/no/cancel question dialog, which the user may choose never
	 * to see again.
	 *
	 * @param parent
	 *            Parent component of dialog
	 * @param text
	 *            Actual text to display
	 * @param title
	 *            Title on the dialog
	 * @param key
	 *            Preference key to identify this setting in case we want to
	 *            query it later or remove the preference.
     *
     * @return the index of the selected option
     *
     * @see #yesNoDialog 
	 */
    public static int cancelableQuestionDialog(Component parent, String text, String title, String key, String describe ) {
        return showConfirmDialog(parent, text, title,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                SellatixDialog.QUESTION_ICON, key, describe);
    }


    /**
     * This function is a wrapper for the JOptionPane's showOptionDialog.
	 * A selection stored in preferences is returned without showing
	 * the dialog.
	 */
    public static int optionDialog(Component parent, String text, String title,
                                Object[] options, Object initial,  String key, String describe )
    {
        return showOptionDialog(parent, text, title,
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                SellatixDialog.QUESTION_ICON, options, initial, key, describe);
    }


    /**
     * This function is a wrapper for the JOptionPane's showInputDialog.
	 * A selection stored in preferences is returned without showing
	 * the dialog.
	 */
    public static Object inputDialog(Component parent, String text, String title,
                                Object[] options, Object initial,  String key, String describe )
    {
        return showInputDialog(parent, text, title, JOptionPane.QUESTION_MESSAGE,
                SellatixDialog.QUESTION_ICON, options, initial, key, describe);
    }


	/**
	 * Shows an error dialog with a standard error icon, which the user may
	 * choose never to see again.
	 *
	 * @param text
	 *            Text to display
	 */
    public static void errorDialog( String text, String key, String describe ) {
        errorDialog( null, text, key, describe );
    }


	/**
	 * Shows an error dialog with a standard error icon, which the user may
	 * choose never to see again.
	 *
	 * @param parent
	 *            Parent component of dialog
	 * @param text
	 *            Text to display
	 */
    public static void errorDialog( Component parent, String text, String key, String describe ) {
        errorDialog( parent, text, "Error", key, describe );
    }


	/**
	 * Shows an error dialog with a standard error icon, which the user may
	 * choose never to see again.
	 *
	 * @param parent
	 *            Parent component of the dialog
	 * @param text
	 *            Text to display
     * @param title
     *            Title on the dialog
	 */
    public static void errorDialog(Component parent, String text, String title,
                                String key, String describe ) {
        showMessageDialog(parent, text, title,
                JOptionPane.ERROR_MESSAGE, SellatixDialog.FATAL_ICON, 
                true, key, describe);
    }


	/**
	 * Shows an error dialog describing the given exception. The stack trace
	 * is printed through the root debug object.
	 *
	 * @param parent		Parent component of dialog
     * @param text          Title on the dialog
	 */
    public static void errorDialog(Component parent, Exception e, String text,
                                String key, String describe ) {
        DebugManager.instance().getRoot().rootPrintStackTrace(e);

        // The exception text becomes the message, and the text argument is passed on as the dialog
        // title.
        errorDialog(parent, AnnotatedException.getString(e), text, key, describe);
    }


	/**
	 * Shows a warning dialog with a standard warning icon, which the user may
	 * choose never to see again.
	 *
	 * @param text
	 *            Text to display
     * @param key
     *            Key to use for preference option
     * @param describe
     *            The text which describe the reason for this dialog.
	 */
    public static void warningDialog( String text, String key, String describe ) {
        warningDialog( null, text, key, describe );
    }


	/**
	 * Shows a warning dialog with a standard warning icon, which the user may
	 * choose never to see again.
	 *
	 * @param parent
	 *            Parent component of dialog
	 * @param text
	 *            Text to display
     * @param key
     *            Key to use for preference option
     * @param describe
     *            The text which describe the reason for this dialog.
	 */
    public static void warningDialog( Component parent, String text, String key, String describe ) {
        warningDialog( parent, text, "Warning", key, describe );
    }

    /**
     * Shows a warning dialog with a standard warning icon and the given title.
     *
     * @param parent    Parent component of dialog
     * @param text      Text to display
     * @param title     Title on the dialog
     * @param key       Key to use for preference option
     * @param describe  The text which describe the reason for this dialog.
     */
    public static void warningDialog(
        Component parent, String text, String title,
        String key, String describe )
    {
        warningDialog( parent, text, title,
            true, key, describe );
    }

    /**
     * Takes a component instead of a string, so the caller supplies the whole body shown above the
     * buttons.
     */
    public static void warningDialog(
        Component parent, Component content, String title,
        String key, String describe )
    {
        showMessageDialog(parent, content, title,
            JOptionPane.WARNING_MESSAGE, SellatixDialog.WARNING_ICON,
            true, key, describe);
    }

    public static void warningDialog(
        Component parent, String text, String title,
        boolean showDetails, String key, String describe )
    {
        showMessageDialog(parent, text, title,
                    JOptionPane.WARNING_MESSAGE, SellatixDialog.WARNING_ICON,
                    showDetails, key, describe);
    }


	/**
	 * Shows an information dialog with a standard information icon, which
	 * the user may choose never to see again.
	 *
	 * @param parent
	 *            Parent component of dialog
	 * @param text
	 *            Text to display
     * @param describe
     *            The text which describe the reason for this dialog.
	 */
    public static void infoDialog(Component parent, String text, String title,
                                    String key, String describe ) {
        showMessageDialog(
            parent, text, title,
            JOptionPane.INFORMATION_MESSAGE, SellatixDialog.INFO_ICON, 
            true, key, describe);
    }

    public static void infoDialog(Component parent, String text, String title, String key) {
        // A null description means no description entry is written for this key.
        infoDialog( parent, text, title, key, null );
    }


	/**
	 *	Shows a dialog with a standard warning icon. This method allows a
	 *	"detail" string to be added to the standard message.
	 *
	 *	@param parent
	 *           Parent component of dialog
	 *	@param text
	 *           Text to display of fixed width
	 *	@param detail
	 *           Detail text to display in a scrollable window
	 *	@param title
	 *           Title of the dialog
	 *	@param key
	 *           Preference key
	 *	@param describe
	 *           The text which describe the reason for this dialog.
	 */
	public static void detailedDialog(Component parent, String text, String detail, String title,
									String key, String describe) {
		showDetailedDialog(parent, text, detail, title, key, describe);
	}


	/*----------------------------------------------------------------------*\
		Private Static Methods 
	\*----------------------------------------------------------------------*/

    /**
     * Appends a level to the preference path
     */
    private static String extendPrefPath( String ext )
    {
        String extendedValue = PREF_PATH;
        if( ext != null )
        {
            // A null extension gives the bare root, for example extendPrefPath(null) gives
            // "ctc.ignore.dialogs".
            extendedValue += "." + ext;
        }
        return extendedValue;
    }

    private static String valuePrefPath()
    {
        return extendPrefPath(PREF_PATH_VALUE_EXTENSION);
    }

    private static String descriptionPrefPath()
    {
        return extendPrefPath(PREF_PATH_DESCRIPTION_EXTENSION);
    }

	/*
	 * Saves the selection made for a dialog in the preferences, together
	 * with a description of the dialog if one is given.
	 */
    private static void setProperty( String key,
                                     String describe,
                                     String selection )
    {
        // Save this option to the preferences
        prefs.setProperty(valuePrefPath(), key, selection);

        // If we have a descriptor then also save that now
        if( describe!=null )
        {
            prefs.setProperty(descriptionPrefPath(), key, describe);
        }
    }

    private static void setProperty( String key,
                                     String describe,
                                     boolean selection )
    {
        // Save this option to the preferences
        prefs.setBoolean(valuePrefPath(), key, selection);

        // If we have a descriptor then also save that now
        if( describe!=null )
        {
            prefs.setProperty(descriptionPrefPath(), key, describe);
        }
    }

	/*
	 * Assures that a description for the preference exists
	 */
    private static void ensureDescriptionExists( String key, String describe )
    {
		// Writes the description only when none is stored yet. An existing description is never
		// overwritten here.
		if( !prefs.propertyExist(descriptionPrefPath(), key) && (describe!=null) ) {
			prefs.setProperty(descriptionPrefPath(), key, describe);
		}
	}

    /**
     * This function is a showOptionDialog high level wrapper for
	 * showing a dialog but also incorporating the "Do not show this message again"
	 * check box that will store a value about what option is selected
	 * in future dialogs.
	 */
    private static int showOptionDialog( Component parent, String message, String title,
                                    int optionType, int messageType, Icon icon,
                                    Object[] options, Object initialValue,
                                    String key, String describe )
    {
        // Stays -1 only if none of the branches below assigns a value.
        int rval = -1;
        // If the option value for the dialog has already been saved in the
		// preferences then use that value. If it does not exist then
        // from all existing preference settings, grab the value of the
        // property and remove it from the preferences.
        if( prefs.propertyExist(valuePrefPath(), key) )
        {
            // Stored values are parsed as int. A non-numeric stored value throws
            // NumberFormatException. The default is used only if the value vanishes between the
            // exist check and the read.
            rval = Integer.parseInt( prefs.getProperty(valuePrefPath(), key,
                        Integer.toString(JOptionPane.OK_OPTION) ));

            ensureDescriptionExists(key, describe);
        }
        else if( prefs.propertyExist(PREF_PATH, key) )
        {
            // Entries under the old root path are read first and then removed.
            rval = Integer.parseInt( prefs.getProperty(PREF_PATH, key,
                        Integer.toString(JOptionPane.OK_OPTION) ));
            prefs.removeAllProperties(PREF_PATH, key);

            // Save this option to the new preferences path
            setProperty(key, describe, Integer.toString(rval));
        }
       // Otherwise bring up our standard dialog with a check box added to the
	   // list of options so we can add a way to store this information
        else
        {
            JCheckBox dontShowAgainCheckBox = new JCheckBox(DONT_SHOW_AGAIN);
            // Add the check box property to the end of the passed in list
            Object[] newOpts = new Object[options.length + 1];
            System.arraycopy( options, 0, newOpts, 0, options.length );
            // The check box sits after the real options, so indices 0..length-1 still map to the
            // caller's options.
            newOpts[options.length] = dontShowAgainCheckBox;

            // Now show the original dialog with the new options passed in
            rval = internalShowDialog(parent, message, title, optionType, messageType,
                                        icon, true, newOpts, initialValue);

            // If the user has checked the "do not show again" box then
            // save the resulting selection as a property
            if( dontShowAgainCheckBox.isSelected() )
            {
                // Only the chosen index is stored. If the dialog is closed without a choice, that
                // index is whatever internalShowDialog returned, and it is stored too.
                setProperty(key, describe, Integer.toString(rval));
            }
        }

        return rval;
    }

    /**
     * This function is a showInputDialog high level wrapper for 
	 * showing a dialog but also incorporating the "Do not show this message again"
	 * check box that will store a value about what option is selected
	 * in future dialogs.
	 */
    private static Object showInputDialog(Component parent, String message, String title,
                                    int messageType, Icon icon,
                                    Object[] options, Object initialValue,
                                    String key, String describe )
    {
        Object rval = null;
        // If the option value for the dialog has already been saved in the
		// preferences then use that value. If it does not exist then
        // from all existing preference settings, grab the value of the
        // property and remove it from the preferences.
        if( prefs.propertyExist(valuePrefPath(), key) )
        {
            // Returns the stored string, not the original option object, so callers comparing by
            // identity will not match it.
            rval = prefs.getProperty(valuePrefPath(), key, null);

            ensureDescriptionExists(key, describe);
        }
        else if( prefs.propertyExist(PREF_PATH, key) )
        {
            // Reads the entry from the old root path before removing it.
            rval = prefs.getProperty(PREF_PATH, key, null);
            prefs.removeAllProperties(PREF_PATH, key);

            // Save this option to the new preferences path
            setProperty(key, describe, rval.toString());
        }
       // Otherwise bring up our standard dialog with a check box added to the
	   // list of options so we can add a way to store this information
        else
        {
            JCheckBox dontShowAgainCheckBox = new JCheckBox(DONT_SHOW_AGAIN);
            // Add the check box property to the end of the passed in list
            Object[] newOpts = new Object[options.length + 1];
            System.arraycopy( options, 0, newOpts, 0, options.length );
            newOpts[options.length] = dontShowAgainCheckBox;

            // Now show the original dialog with the new options passed in
            rval = internalShowInputDialog(parent, message, title, messageType, icon,
                                        newOpts, initialValue);

            // If the user has checked the "do not show again" box then
            // save the resulting selection as a property
            if( dontShowAgainCheckBox.isSelected() )
            {
                // If the user cancels, rval is null, and calling toString on it throws
                // NullPointerException.
                setProperty(key, describe, rval.toString());
            }
        }

        return rval;

    }

    /**
     * This function is a showConfirmDialog high level wrapper for
	 * showing a confirmation dialog but also incorporating the 
	 * "Do not show this message again" check box that will store
	 * a value about what option is selected in future dialogs.
	 */
    private static int showConfirmDialog( Component parent, String message, String title,
                                    int optionType, int messageType, Icon icon,
                                    String key, String describe )
    {
        int rval = -1;

        // If the option value for the dialog has already been saved in the
		// preferences then use that value. If it does not exist then
        // from all existing preference settings, grab the value of the
        // property and remove it from the preferences.
        if( prefs.propertyExist(valuePrefPath(), key) )
        {
            rval = Integer.parseInt( prefs.getProperty(valuePrefPath(), key,
                        Integer.toString(JOptionPane.OK_OPTION) ));

            ensureDescriptionExists(key, describe);
        }
        else if( prefs.propertyExist(PREF_PATH, key) )
        {
            // Reads the old root path entry before removing it.
            rval = Integer.parseInt( prefs.getProperty(PREF_PATH, key,
                        Integer.toString(JOptionPane.OK_OPTION) ));
            prefs.removeAllProperties(PREF_PATH, key);

            // Save this option to the new preferences path
            setProperty(key, describe, Integer.toString(rval));
        }
		// Otherwise bring up our standard dialog with a check box added to the
	    // list of options so we can add a way to store this information
		else 
		{
			JCheckBox dontShowAgainCheckBox = new JCheckBox(DONT_SHOW_AGAIN);
			Object[] options;
			Object initialValue;
			// Append the select "don't show this message again" as the last
			// option count for different button types so this property
			// gets saved easily.
			switch( optionType )
			{
				// The default button is "Cancel" (index 2). The returned index matches the
				// JOptionPane YES/NO/CANCEL constants 0/1/2.
				case JOptionPane.YES_NO_CANCEL_OPTION:
					options = new Object[] {"Yes", "No", "Cancel", dontShowAgainCheckBox};
					initialValue = options[2];
					break;

				case JOptionPane.OK_CANCEL_OPTION:
					options = new Object[] {"OK", "Cancel", dontShowAgainCheckBox};
					initialValue = options[1];
					break;

				// Any unknown option type falls back to Yes/No with "No" as the default.
				case JOptionPane.YES_NO_OPTION:
				default:
					options = new Object[] {"Yes", "No", dontShowAgainCheckBox};
					initialValue = options[1];
					break;
			}
            // Now show the original dialog with the new options passed in
            rval = internalShowDialog(parent, message, title, optionType, messageType,
                                        icon, true, options, initialValue);

            // If the user has checked the "do not show again" box then
            // save the resulting selection as a property
            if( dontShowAgainCheckBox.isSelected() )
            {
                setProperty(key, describe, Integer.toString(rval));
            }
		}

        return rval;
    }


	/*
	 * This function is a showMessageDialog high level wrapper for showing
	 * a dialog but also incorporating the "Do not show this message again"
	 * check box that will not show a dialog again if this box is selected.
	 */

    private static void showMessageDialog(
            Component parent, Object contents, String title,
            int messageType, Icon icon, boolean showDetails,
            String key, String describe )
    {
        // If the option value for the dialog has already been saved in the
        // preferences then use that value. If it does not exist then
        // from all existing preference settings, grab the value of the
        // property and remove it from the preferences.

        if( prefs.propertyExist(valuePrefPath(), key) ) {
            // A stored entry means the message was suppressed, so nothing is shown. The stored
            // value itself is not read.
            ensureDescriptionExists(key, describe);
        } else if( prefs.propertyExist(PREF_PATH, key) ) {
			prefs.removeAllProperties(PREF_PATH, key);
            // Save this option to the new preferences path
            setProperty(key, describe, true);
        } else {
            // Otherwise bring up the passed in dialog with a check box 
            // added to the the list of options so we can add a way to
            // store this information
            JCheckBox ignoreCheckBox = new JCheckBox(DONT_SHOW_AGAIN);
            // Index 0 is "OK". The returned index is ignored; only the check box state matters.
            Object[] options = new Object[] {"OK", ignoreCheckBox};

            // Now show the original dialog with the new options passed in
            internalShowDialog(parent, contents, title, JOptionPane.DEFAULT_OPTION, messageType,
                    icon, showDetails, options, options[0]);

            // If the user has checked the "do not show again" box then
            // save this fact to the properties preferences
            if( ignoreCheckBox.isSelected() ) {
                setProperty(key, describe, true);
            }
        }
    }

	/*
	 * This function is a showDetailedDialog high level wrapper for showing
	 * a dialog but also incorporating the "Do not show this message again"
	 * check box that will not show a dialog again if this box is selected.
	 * 
	 *  The "Do not show this message again" checkbox is connected to the
	 *  preferences so when a user clicks the box the preference is set.
	 */
    private static void showDetailedDialog(
            Component parent, String text, String detail, String title,
            String key, String describe )
    {
        // If the option value for the dialog has already been saved in the
        // preferences then use that value. If it does not exist then
        // from all existing preference settings, grab the value of the
        // property and remove it from the preferences.

        if( prefs.propertyExist(valuePrefPath(), key) ) {
            ensureDescriptionExists(key, describe);
        } else if( prefs.propertyExist(PREF_PATH, key) ) {
			prefs.removeAllProperties(PREF_PATH, key);
            // Save this option to the new preferences path
            setProperty(key, describe, true);
        } else {
            internalShowDetailedDialog(parent, text, detail, title, key, describe);
        }
    }

	/*
	 * This function is used to actually show the dialog and will either force
	 * the display on the current thread if we are on the Swing event dispatch
	 * thread or will invoke the dialog on that thread if not.
	 */
    private static int internalShowDialog(
            final Component parent, final Object contents, final String title,
            final int optionType, final int messageType, final Icon icon,
            final boolean showDetails, final Object[] options,
            final Object initialOpt )
    {
        // Initialize returned value
        intRval = -1;

        // This path shows the dialog asynchronously and does not block, so the method returns -1
        // or a stale intRval before the user chooses. The message dialogs in this file always pass
        // true and do not take this path.
        if (!showDetails) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                JOptionPane optionPane = new JOptionPane(contents, messageType, optionType, icon, options, initialOpt);
                JDialog dialog = optionPane.createDialog(parent, title);
                dialog.pack();
                dialog.setModal(false);
                dialog.setVisible(true);
                Object selectedValue = optionPane.getValue();
                for (int i = 0; i < options.length; i++) {
                  if (selectedValue == options[i]) {
                    intRval = i;
                    break;
                  }
                }
              }
            });
        } else {
            // If we are the Swing event thread then show the dialog now
            if (SwingUtilities.isEventDispatchThread()) {
                // On the event thread the modal dialog blocks in place. Calling invokeAndWait from
                // this thread would throw an Error.
                intRval = JOptionPane.showOptionDialog(
                    parent, contents, title,
                    optionType, messageType, icon, options, initialOpt);
            } else {
                // Otherwise register that we would like to be on Swing
                // event thread and return the value that we found from 
                // the selection.
                try {
                    // Blocks the caller until the user closes the dialog. If the wait is
                    // interrupted, intRval keeps its reset value of -1.
                    SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        intRval = JOptionPane.showOptionDialog(
                            parent, contents, title,
                            optionType, messageType, icon, options, initialOpt);
                    }
                });
                } catch (InterruptedException e) {
                    DebugManager.instance().getRoot().rootPrintStackTrace(e);
                } catch (InvocationTargetException e) {
                    DebugManager.instance().getRoot().rootPrintStackTrace(e);
                }
            }
        }

        return intRval; // this may be from the previous run.
    }

	/*
	 * This function is used to actually show the detailed dialog. The
	 * dialog is always shown later on the Swing event dispatch thread.
	 *
	 * The dialog has a "Do not show this message again" checkbox
	 * that is connected to the preferences.
     */
    private static int internalShowDetailedDialog(
            final Component parent, final String text, final String detail,
            final String title, final String key, final String describe)
    {
        // Initialize returned value
        intRval = -1;
        // Always asynchronous: the caller returns at once with -1 or a stale value. The preference
        // is saved later, on the event thread, after the dialog closes.
        SwingUtilities.invokeLater( new Runnable(){
            public void run() {

                // Build the contents of the dialog

                // Make a text area that matches the width and style of the
                // border dialog background
                JTextArea message = new JTextArea( text );
                JCheckBox ignoreCheckBox = new JCheckBox(DONT_SHOW_AGAIN);
                Object[] contents = { message, ignoreCheckBox };

                // instance suggests a shared dialog, so its contents are replaced on each call.
                DetailedDialog dialog = DetailedDialog.instance(
                                        JOptionPane.getFrameForComponent( parent ), title );

                JPanel axp = new JPanel( new FlowLayout( FlowLayout.LEFT ));

                // Gives the read-only text area the panel background so it looks like a label.
                message.setBackground( axp.getBackground());
                message.setEditable( false );
                axp.add( new JLabel( SellatixDialog.WARNING_ICON ));
                axp.add( message );

                Box h = Box.createHorizontalBox();
                h.add( ignoreCheckBox  );
                h.add( Box.createHorizontalGlue() );

                JPanel ap = new JPanel();
                Box b = Box.createVerticalBox();
                b.add( axp ); b.add( h );
                ap.add( b );

                dialog.setContents( ap );
                dialog.append( detail );
                dialog.setSize( dialog.getWidth(), dialog.getHeight());
                // Any ignore-box state is read after show returns, so if show does not block, the
                // box is read before the user can tick it.
                dialog.show();

                // If the user has checked the ignore check box then
                // save this now
                if( ignoreCheckBox.isSelected()) {
                    setProperty(key, describe, true);
                }

                // Mark the dialog as closed
                intRval = JOptionPane.OK_OPTION;
            }
        } );

        return intRval; // this may be from the previous run.
    }

    /*
	 * This function is used to actually show the dialog and will either force
	 * the display on the current thread if we are on the Swing event dispatch
	 * thread or will invoke the dialog on that thread if not.
	 */
    private static Object internalShowInputDialog(
            final Component parent, final Object contents, final String title,
            final int messageType, final Icon icon, final Object[] options,
            final Object initialOpt )
    {
        // Initialize returned value
        objRval = null;

        // If we are the Swing event thread then show the dialog now
        if( SwingUtilities.isEventDispatchThread())
        {
            // showInputDialog returns the chosen object, or null if the dialog was cancelled.
            objRval = JOptionPane.showInputDialog(
                           parent, contents, title,
                           messageType, icon, options, initialOpt );
        }
        // Otherwise register that we would like to be on Swing
		// event thread and return the value that we found from 
		// the selection.
        else
		{
            try
			{
                SwingUtilities.invokeAndWait( new Runnable(){
                    public void run() {
                        objRval = JOptionPane.showInputDialog(
                            parent, contents, title,
                            messageType, icon, options, initialOpt );
                    }
                } );
            } catch( InterruptedException e ) {
                DebugManager.instance().getRoot().rootPrintStackTrace( e );
            } catch( InvocationTargetException e ) {
                DebugManager.instance().getRoot().rootPrintStackTrace( e );
            }
        }

        return objRval; // this may be from the previous run.
    }


}
