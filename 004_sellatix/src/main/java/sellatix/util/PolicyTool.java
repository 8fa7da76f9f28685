package sellatix.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import sun.security.provider.PolicyParser;

/**
 * Offers to remove the grant of AllPermission to the launcher code base from both the user policy
 * file and the system policy file. Each change needs a Yes in the dialog.
 */
public class PolicyTool
{
    private static final KDebug db = new KDebug( "PolicyTool" );

    /**
     * Both paths are fixed when the class loads, from user.home and java.home.
     */
    private static final String userPolicyFileName = System.getProperty(
        "user.home") + File.separator + ".java.policy";

    private static final String sysPolicyFileName = System.getProperty(
        "java.home") + File.separator + "lib" + File.separator + "security"+
        File.separator + "java.policy";

    /**
     * This is compared with plain string equality, so the "*" is matched as literal text, not as a
     * wildcard.
     */
    private static final String LAUNCHER_CODEBASE =
        "http://*/fs/LAUNCHER.jar";

    // preference info for this particular dialog
    private static final String PREF_PATH = "ctc.ignore.dialogs";
    private static final String PREF_PATH_DESC_EXTENSION = "description";
    private static final String PREF_PATH_VALUE_EXTENSION = "value";
    private static final String SHOW_POLICY_DIALOG =
        "showPolicyDialog";
    private static final String SHOW_POLICY_DIALOG_DESC =
        "Suggest removal of modified policy file";

    private static boolean showPolicyDialog = true;
    private static Preferences prefs = Preferences.instance();


    private PolicyTool()
    {
    }


    /**
     * Run the policy tool.
     */
    public static void run()
    {
        if( db.on() )
        {
            db.println( "starting..." );
        }

        PolicyParser polFileOrig;
        PolicyParser polSystem;
        PolicyParser.GrantEntry existingLauncherGE;

        // The result is null when a file is missing, unreadable or fails to parse. getLauncherGE
        // returns null for a null policy, so nothing is changed for that file.
        polFileOrig = loadPolicyFile( userPolicyFileName );
        polSystem = loadPolicyFile( sysPolicyFileName );

        // if we're not supposed to show dialog, no real point in
        // continuing, we can skip the whole thing.
        // check if we should
        showPolicyDialog = prefs.getBoolean( PREF_PATH + "." +
            PREF_PATH_VALUE_EXTENSION, SHOW_POLICY_DIALOG, true );
        if( !showPolicyDialog )
        {
            return;
        }

        // if .java.policy is hosed, remove the launcher stuff, then save it
        existingLauncherGE = getLauncherGE( polFileOrig );
        // Short-circuit: the dialog appears only when a matching entry exists. showPolicyDialog is
        // not updated by the checkbox, so the second file can still prompt in the same run.
        if( existingLauncherGE != null && isOKToChangePolicy() )
        {
            db.println( "policy in .java.policy" );
            polFileOrig.remove( existingLauncherGE );
            savePolicyFile( userPolicyFileName, polFileOrig );
        }

        // if system is hosed, remove the launcher stuff, then save it
        existingLauncherGE = getLauncherGE( polSystem );
        if( existingLauncherGE != null && isOKToChangePolicy() )
        {
            db.println( "policy in system policy" );
            polSystem.remove( existingLauncherGE );
            // Writing here needs write access under java.home. A failure shows an error dialog and
            // is not thrown.
            savePolicyFile( sysPolicyFileName, polSystem );
        }

        if( db.on() )
        {
            db.println( "ending..." );
        }

    }


    /**
     * Returns the policy entry we need removed from files.  This entry
     * will just be all permissions granted to the code launcher.jar,
     * with no signed by.
     * @param policyToLookAt - the parsed policy file to look at when
     * checking for existing launcher stuff.  This file needs to be loaded
     * beforehand.
     * @return policy entry of the wacked policy, null otherwise.
     */
    private static PolicyParser.GrantEntry getLauncherGE( PolicyParser policyToLookAt )
    {
        PolicyParser.GrantEntry result = null;
        PolicyParser.PermissionEntry permissionToLookFor =
            new PolicyParser.PermissionEntry( "java.security.AllPermission", null, null );

        if( policyToLookAt == null )
        {
            return null;
        }

        // The loop does not stop at the first match, so the last matching entry is returned. Only
        // one entry is removed per run.
        Enumeration enm = policyToLookAt.grantElements();
        if( enm != null )
        {
            while( enm.hasMoreElements() )
            {
                PolicyParser.GrantEntry ge = ( PolicyParser.GrantEntry )
                    enm.nextElement();
                if( ge.codeBase != null && ge.codeBase.equals( LAUNCHER_CODEBASE ) )
                {
                    // A null signedBy and an empty signedBy both count as unsigned.
                    if( ge.signedBy == null || ge.signedBy.equals( "" ) )
                    {
                        if( ge.contains( permissionToLookFor ) )
                        {
                            result = ge;
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Creates and loads a parsed policy file from disk.
     * @param fileName - the full name of the policy file, if it exists
     * will read it in.  If it doesn't exist or is not readable, returns null
     * @return the policy file, or null if can't read file.
     */
    private static PolicyParser loadPolicyFile( String fileName )
    {
        if( db.on() )
        {
            db.println( "loading policy from " + fileName );
        }

        FileReader reader = null;
        File myDotJavaPolicy = new File( fileName );
        PolicyParser pp = new PolicyParser();

        // Returns null before any open is attempted.
        if( !myDotJavaPolicy.exists() || !myDotJavaPolicy.canRead() )
        {
            return null;
        }

        try
        {
            reader = new FileReader( myDotJavaPolicy );
            pp.read( reader );
        }
        catch( FileNotFoundException e )
        {
            db.printStackTrace( e );
        }
        catch( PolicyParser.ParsingException e )
        {
            db.printStackTrace( e );
            return null;
        }
        catch( IOException e )
        {
            db.printStackTrace( e );
        }
        finally
        {
            if( reader != null )
            {
                try
                {
                    reader.close();
                }
                catch( IOException e )
                {
                    db.printStackTrace( e );
                }
            }
        }
        if( db.on() )
        {
            db.println( "load complete" );
        }

        return pp;
    }


    /**
     * Saves file to disk
     * @param fileName - the disk file name to save.
     */
    private static void savePolicyFile( String fileName, PolicyParser pp )
    {
        if( db.on() )
        {
            db.println( "saving policy to " + fileName );
        }

        FileWriter writer = null;

        try
        {
            // Overwrites the whole file with the parser's current entries.
            writer = new FileWriter( fileName );
            pp.write( writer );
        }
        catch( IOException e )
        {
            db.printStackTrace( e );
            // The error dialog is shown on the calling thread, with no switch to the EDT.
            errorDialog( fileName );
        }
        finally
        {
            if( writer != null )
            {
                try
                {
                    writer.close();
                }
                catch( IOException e )
                {
                    db.printStackTrace( e );
                }
            }
        }

        if( db.on() )
        {
            db.println( "save complete" );
        }
    }


    private static void errorDialog( String fileName )
    {
        JOptionPane.showMessageDialog( null, KErrorMsg.getString(
            KEMC.EID_CANT_WRITE_TO_FILE_PARAM_1, fileName ), "Error",
            JOptionPane.ERROR_MESSAGE );
    }


    /**
     * Put up a dialog with the text, then return their choice.
     */
    private static boolean isOKToChangePolicy()
    {
        boolean retVal = false;

        String theMess = "CTC has detected a modified policy file.\n" +
            "\n" +
            "Previous versions of CTC required this\n" +
            "policy file modification to launch\n" +
            "properly.\n" +
            "\n" +
            "Acme has determined that removing the\n" +
            "modified policy in this file will\n" +
            "improve system security.\n" +
            "\n" +
            "If older versions of CTC are no longer\n" +
            "in use on this computer, it is safe\n" +
            "to remove the modified policy.\n" +
            "\n" +
            "Remove the modified policy?";

        //  check box so they don't have to see it again
        JCheckBox checkBox = new JCheckBox( "Don't show this message again.",
            false );

        // show message(s)
        if( showPolicyDialog )
        {
            // Closing the dialog counts as No. The checkbox is applied whatever the answer is.
            int yesno = JOptionPane.showConfirmDialog( null,
                new Object[] { theMess, checkBox },
                "Change Policy File", JOptionPane.YES_NO_OPTION);
            if( yesno == JOptionPane.YES_OPTION )
            {
                retVal = true;
            }
            else
            {
                retVal = false;
            }

            // remember whether the dialog should be suppressed from now on
            if( checkBox.isSelected() )
            {
                // save the new preferences
                setPrefAndSave();
            }
            else	// need to undo it
            {
                // Removing the keys brings back the default of true, so the dialog shows again
                // next run.
                deletePrefAndSave();
            }
        }

        return retVal;
    }


    private static void setPrefAndSave()
    {
        // Locks the shared Preferences instance so that the set and the store happen together.
        synchronized( prefs )
        {
            prefs.setBoolean( PREF_PATH + "." + PREF_PATH_VALUE_EXTENSION,
                SHOW_POLICY_DIALOG, false );
            prefs.setProperty( PREF_PATH + "." + PREF_PATH_DESC_EXTENSION,
                SHOW_POLICY_DIALOG, SHOW_POLICY_DIALOG_DESC );

            try
            {
                // Store failures are only logged. The preference then stays unsaved and the dialog
                // returns on the next run.
                prefs.store();
            }
            catch( FileNotFoundException e )
            {
                db.println( "Cannot save prefs, FileNotFoundException" );
            }
            catch( InterruptedIOException e )
            {
                db.println( "Cannot save prefs, InterruptedIOException" );
            }
            catch( IOException e )
            {
                db.println( "Cannot save prefs, IOException" );
            }
        }
    }


    private static void deletePrefAndSave()
    {
        synchronized( prefs )
        {
            prefs.removeProperty( PREF_PATH + "." +
                PREF_PATH_VALUE_EXTENSION, SHOW_POLICY_DIALOG );
            prefs.removeProperty( PREF_PATH + "." +
                PREF_PATH_DESC_EXTENSION, SHOW_POLICY_DIALOG );

            try
            {
                prefs.store();
            }
            catch( FileNotFoundException e )
            {
                db.println( "Cannot save prefs, FileNotFoundException" );
            }
            catch( InterruptedIOException e )
            {
                db.println( "Cannot save prefs, InterruptedIOException" );
            }
            catch( IOException e )
            {
                db.println( "Cannot save prefs, IOException" );
            }
        }
    }

}
