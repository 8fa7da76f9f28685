/*
 * Holds an editable piece of command text and keeps passwords out of it in two ways. The
 * constructor runs the five hide steps in cutting mode, so the password fields of act-user,
 * ed-pid, ed-user-secu, ent-user-secu and of URL user info are removed before the buffer is built.
 * Later edits go through insertString and remove, which change the raw buffer and drop the cached
 * view. toString rebuilds that view with hidePasswords, which finds the same fields but overwrites
 * them with stars. savable compares the raw buffer with that starred view.
 */
package sellatix.cms.ui.tl1;

import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.text.BadLocationException;

class HistoryItem {
    /**
     * Debug channel for the tracing below; every println is guarded by db.on(), so no message
     * string is built when tracing is off.
     */
    private static final SDebug db = new SDebug("Tl1PasswordHiding");

    /**
     * Raw editable text: the constructor has already cut passwords from it, but text added later
     * by insertString is stored exactly as given.
     */
    private final StringBuffer _value;
    /**
     * Starred copy of _value, built on demand; null means it must be rebuilt, so every edit resets
     * it.
     */
    private String _hidden;

    private static final String actUserCmd = "act-user";
    /**
     * The help templates are compared with lowercased text, so they must stay lowercase; a command
     * that starts with its own template is left untouched.
     */
    private static final String actUserHelp = "act-user:[tid]:[string]:ctag::[string]";

    private static final String edPidCmd = "ed-pid";
    private static final String edPidHelp = "ed-pid:[tid]:<uid>:[ctag]::<oldpid>,<newpid>";

    private static final String edUserSecuCmd = "ed-user-secu";
    private static final String edUserSecuHelp = "ed-user-secu:[tid]:<uid>:[ctag]::[<newuid>],[<newpid>],,[<uap>]:";

    private static final String entUserSecuCmd = "ent-user-secu";
    private static final String entUserSecuHelp = "ent-user-secu:[tid]:<uid>:[ctag]::<pid>,,<uap>:";

    /**
     * Marks a URL; hideUrlPasswords inspects the user info that follows each occurrence.
     */
    private static final String urlParam = "://";

    HistoryItem( String data ) {
        // Each step gets a fresh lowercase copy of the current text, because cutting shortens it
        // and positions taken from an older copy would no longer line up.
        data = hideActUser( data.toLowerCase(), data, true );
        data = hideEdPid( data.toLowerCase(), data, true );
        data = hideEdUserSecu( data.toLowerCase(), data, true );
        data = hideEntUserSecu( data.toLowerCase(), data, true );
        data = hideUrlPasswords( data.toLowerCase(), data, true );
        _value = new StringBuffer( data );
        _hidden = null;
    }

    /**
     * An offset outside 0..length makes StringBuffer throw, and that is rethrown as
     * BadLocationException carrying the same offset.
     */
    void insertString( int offset, String data ) throws BadLocationException {
        try{
            _value.insert( offset, data );
            // Dropping the cache makes the next toString star the edited text again.
            _hidden = null;
        } catch( StringIndexOutOfBoundsException sioobe ) {
            throw new BadLocationException( sioobe.getMessage(), offset );
        }
    }

    /**
     * A negative offset or len, or an offset past the end, ends up as BadLocationException; a
     * range that only runs past the end is clipped by StringBuffer.delete instead of failing.
     */
    void remove( int offset, int len ) throws BadLocationException {
        try{
            _value.delete( offset, offset + len );
            _hidden = null;
        } catch( StringIndexOutOfBoundsException sioobe ) {
            throw new BadLocationException( sioobe.getMessage(), offset );
        }
    }

    /**
     * Returns the unstarred text, including any password typed after construction.
     */
    String value() {
        return _value.toString();
    }
    /**
     * True when starring changes nothing, meaning no non-empty password field was found in the
     * current text.
     */
    boolean savable() {
        return _value.toString().equals( toString() );
    }

    /**
     * Builds the starred text on first use after an edit and reuses it until the next edit.
     */
    public String toString() {
        if( _hidden == null )
            _hidden = hidePasswords( _value.toString() );
        return _hidden;
    }

    /**
     * Returns the position of the occurance-th look_for at or after startat, or -1 if there are
     * fewer. Example: in act-user:t:u:c::pw; counting from 0, the fifth ':' is at 15, right before
     * the password.
     */
    private static int indexOf( String data, int startat, char look_for, int occurance ) {
        int count = 0;
        for( int i=startat; i<data.length(); ++i ) {
            if( data.charAt( i ) == look_for )
                if( ++count == occurance )
                    return i;
        }
        return -1;
    }
    /**
     * Replaces the inclusive range start..end with one star per character, keeping the length so
     * positions found in the unstarred text still fit. When end is start-1 the range is empty and
     * the text comes back unchanged, which is what an empty password produces.
     */
    private static String replacePassword( String data, int start, int end ) {
        StringBuffer sb = new StringBuffer();
        sb.append( data.substring( 0, start ) );
        for( int i=start; i<=end; ++i )
            sb.append( "*" );
        sb.append( data.substring( end + 1 ) );
        return sb.toString();
    }
    /**
     * Stars everything from start to the end of the text; used when no command end follows the
     * password.
     */
    private static String replacePassword( String data, int start ) {
        StringBuffer sb = new StringBuffer();
        int length = data.length();
        sb.append( data.substring( 0, start ) );
        for( int i=start; i<length; ++i )
            sb.append( "*" );
        return sb.toString();
    }

    /**
     * Cuts the inclusive range start..end out, shortening the text by end-start+1, so any later
     * positions must be looked up again.
     */
    private static String removePassword( String data, int start, int end ) {
        StringBuffer sb = new StringBuffer();
        sb.append( data.substring( 0, start ) );
        sb.append( data.substring( end + 1 ) );
        return sb.toString();
    }
    private static String removePassword( String data, int start ) {
        return data.substring( 0, start );
    }

    /**
     * Records the first position of find at or after startat, if there is one; the two overloads
     * differ only in searching for a char or a string.
     */
    private static void addCmdEnd( ArrayList list, String data, char find, int startat ) {
        int index = data.indexOf( find, startat );
        if( index != -1 )
            list.add( new Integer( index ) );
    }

    private static void addCmdEnd( ArrayList list, String data, String find, int startat ) {
        int index = data.indexOf( find, startat );
        if( index != -1 )
            list.add( new Integer( index ) );
    }

    /**
     * Returns the smallest position at or after startat of ';', '?', or a newline followed by '>',
     * 'syntax:' or 'messages:', or -1 if none occurs; sorting the hits and taking the first gives
     * that minimum. Example: in pw?x;y from 0 the result is 2.
     */
    private static int findCmdEnd( String data, int startat ) {
        ArrayList list = new ArrayList();
        addCmdEnd( list, data, ';', startat );
        addCmdEnd( list, data, '?', startat );
        addCmdEnd( list, data, "\n>", startat );
        addCmdEnd( list, data, "\nsyntax:", startat );
        addCmdEnd( list, data, "\nmessages:", startat );
        if( list.size() > 0 ) {
            Collections.sort( list );
            return ((Integer)list.get( 0 )).intValue();
        } else {
            return -1;
        }
    }
    /**
     * Returns the earliest of the command end and the first of each char in chars at or after
     * startat, skipping those that are absent, or -1 if none is found. Example: for user:pw@host
     * with chars @/", from 0, the result is the '@' at 7.
     */
    private static int findDelimiter( String data, int startat, String chars ) {
        int ret = findCmdEnd( data, startat );
        for( int i=0; i<chars.length(); ++i ) {
            int index = data.indexOf( chars.charAt(i), startat );
            if( ret != -1 ) {
                if( index != -1 ) {
                    ret = Math.min( ret, index );
                }
            } else {
                ret = index;
            }
        }
        return ret;
    }

/*
 * ACT-USER:[tid]:[string]:ctag::[string]
 */
    private static String hideActUser( String lwr, String data, boolean replace ) {
        // Only the first act-user in the text is examined. The password is everything after the
        // fifth ':' counted from the command, up to the command end or else the end of the text.
        int index = lwr.indexOf( actUserCmd, 0 ); // start at index 0
        if( index != -1 ) {
            String lwrcmd = lwr.substring( index ); // start at the command
            if( db.on() )
                db.println( "found ACT-USER" );
            if( lwrcmd.startsWith( actUserHelp ) ) {
                if( db.on() )
                    db.println( " found ACT-USER help string" );
                return data;
            }
            // Example: for act-user:t:u:c::pw; the fifth ':' is at 15 and the ';' at 18, so
            // positions 16..17 are hidden.
            int pass = indexOf( lwr, index, ':', 5 ); // start at the command, find the 5th ':'
            if( db.on() )
                db.println( " not ACT-USER help string" );
            if( pass != -1 ) {
                int end = findCmdEnd( lwr, index );
                if( db.on() )
                    db.println( " found 5th ':' at " + pass );
                if( end != -1 ) {
                    if( db.on() )
                        db.println( " found cmdend at " + end );
                    // A fifth ':' at or past the command end lies outside this command, so the
                    // text is left alone.
                    if( pass < end ) {
                        if( db.on() )
                            db.println( " replacing " + (pass + 1) + " to " + (end - 1) );
                        // replace chooses cutting (constructor) or starring (hidePasswords); both
                        // treat end-1 as the last password character.
                        if( replace )
                            data = removePassword( data, pass + 1, end - 1 );
                        else
                            data = replacePassword( data, pass + 1, end - 1 );
                    } else {
                        if( db.on() )
                            db.println( " start after cmdend, ignoring" );
                    }
                } else {
                    if( db.on() )
                        db.println( " no cmdend, replacing to end" );
                    if( replace )
                        data = removePassword( data, pass + 1 );
                    else
                        data = replacePassword( data, pass + 1 );
                }
            } else {
                if( db.on() )
                    db.println( " no 5th ':'" );
            }
        }
        return data;
    }

/*
 * ED-PID:[tid]:<uid>:[ctag]::<oldpid>,<newpid>
 */
    private static String hideEdPid( String lwr, String data, boolean replace ) {
        // Only the first ed-pid is examined. The old password runs from after the fifth ':' to the
        // first ',' after the command, and the new one from that ',' to the command end or the end
        // of the text.
        int index = lwr.indexOf( edPidCmd, 0 ); // start at index 0;
        if( index != -1 ) {
            String lwrcmd = lwr.substring( index );
            if( db.on() )
                db.println( "found ED-PID" );
            if( lwrcmd.startsWith( edPidHelp ) ) {
                if( db.on() )
                    db.println( " found ED-PID help string" );
                return data;
            }
            int pass = indexOf( lwr, index, ':', 5 ); // start at the command, find the 5th ':'
            if( db.on() )
                db.println( " not ED-PID help string" );
            if( pass != -1 ) {
                int end = findCmdEnd( lwr, index );
                int old_end = lwr.indexOf( ',', index );
                if( db.on() )
                    db.println( " found 5th ':' at " + pass );
                if( old_end != -1 ) {
                    if( db.on() )
                        db.println( " found ',' for oldpid at " + old_end );
                    // The old password is hidden when there is no command end, or when both the
                    // fifth ':' and the ',' come before it.
                    if( end == -1 || (pass < end && old_end < end) ) {
                        if( db.on() )
                            db.println( " replacing oldpid " + (pass + 1) + " to " + (old_end-1) );
                        if( replace )
                            data = removePassword( data, pass + 1, old_end - 1 );
                        else
                            data = replacePassword( data, pass + 1, old_end - 1 );
                    } else {
                        if( db.on() )
                            db.println( " couldn't find oldpid's ','" );
                    }
                    // The new password starts right after the same ',' that ends the old one.
                    int new_end = old_end;
                    if( end != -1 ) {
                        if( db.on() )
                            db.println( " found cmdend at " + end );
                        if( new_end < end ) {
                            if( db.on() )
                                db.println( " replacing newpid " + (old_end + 1) + " to " + (end - 1) );
                            // When cutting, the old password may already be gone and every later
                            // position has shifted, so the ',' and the command end are searched
                            // again in the changed text; starring keeps positions, so the saved
                            // ones still fit. Example: ed-pid:t:u:c::old,new; is cut to
                            // ed-pid:t:u:c::,; or starred to ed-pid:t:u:c::***,***;.
                            if( replace )
                                data = removePassword( data, data.indexOf( ',', index ) + 1, findCmdEnd( data.toLowerCase(), index ) - 1 );
                            else
                                data = replacePassword( data, old_end + 1, end - 1 );
                        } else {
                            if( db.on() )
                                db.println( " start after cmdend, ignoring" );
                        }
                    } else {
                        if( db.on() )
                            db.println( " no cmdend, replacing to end" );
                        if( replace )
                            data = removePassword( data, data.indexOf( ',', index ) + 1 );
                        else
                            data = replacePassword( data, old_end + 1 );
                    }
                } else if( end != -1 ) {
                    if( db.on() )
                        db.println( " no ',', replacing " + (pass + 1) + " to " + (end - 1) );
                    if( replace )
                        data = removePassword( data, pass + 1, end - 1 );
                    else
                        data = replacePassword( data, pass + 1, end - 1 );
                } else {
                    if( db.on() )
                        db.println( " no ',', replacing to end" );
                    if( replace )
                        data = removePassword( data, pass + 1 );
                    else
                        data = replacePassword( data, pass + 1 );
                }
            } else {
                if( db.on() )
                    db.println( " no 5th ':'" );
            }
        }
        return data;
    }

/*
 * ED-USER-SECU:[tid]:<uid>:[ctag]::[<newuid>],[<newpid>],,[<uap>]:
 *
 * Two syntaxes are handled: "lnc", where the password follows "password=",
 * and "mmx", where the password sits between the first and second ','.
 */
    private static String hideEdUserSecu( String lwr, String data, boolean replace ) {
        // Only the first ed-user-secu is examined, and only after its fifth ':' is found.
        int index = lwr.indexOf( edUserSecuCmd, 0 ); // start from index 0
        if( index != -1 ) {
            String lwrcmd = lwr.substring( index );
            if( db.on() )
                db.println( "found ED-USER-SECU" );
            if( lwrcmd.startsWith( edUserSecuHelp ) ) {
                if( db.on() )
                    db.println( " found ED-USER-SECU help string" );
                return data;
            }
            int pass = indexOf( lwr, index, ':', 5 ); // start at the command, find 5th ':'
            if( db.on() )
                db.println( " not ED-USER-SECU help string" );
            if( pass != -1 ) {
                int end = findCmdEnd( lwr, index );
                // The word is searched from the fifth ':' with no upper bound, so it may lie past
                // the command end; the check below rejects that case.
                int key_start = lwr.indexOf( "password" , pass );
                // ni ends up just past the password's last character, or -1 when no closing ','
                // exists; it is overwritten whenever a start is found.
                int ni = end;

                if( db.on() )
                    db.println( " found 5th ':' at " + pass );

                if( key_start != -1 ) {
                    // key_start moves to the '=' after the word, so the password begins one past
                    // it and runs to the next ','.
                    key_start = lwr.indexOf( '=', key_start );
                    if( db.on() )
                        db.println( " lnc syntax" );

                    if( key_start != -1 )
                        ni = lwr.indexOf( ',', key_start );
                } else {
                    // Example: in ed-user-secu:t:u:c::nu,pw,,uap: the first ',' is at 22 and the
                    // second at 25, so positions 23..24 are hidden.
                    key_start = lwr.indexOf( ',', index );
                    if( db.on() )
                        db.println( " mmx syntax" );

                   if( key_start != -1 )
                        ni = indexOf( lwr, index, ',', 2 );
                }

                // A missing start, or one at or past the command end, leaves the text as it is.
                if( key_start == -1 || ( end != -1 && key_start >= end ) ) {
                    if( db.on() )
                        db.println( " no keystart, skipping" );
                    return data;
                }
                // A closing ',' that comes before the command end bounds the password. Otherwise
                // the command end bounds it. With neither, everything to the end of the text is
                // hidden.
                if( ni != -1 && ( end == -1 || ni < end ) ) {
                    if( db.on() )
                        db.println( " start&end replacing " + (key_start + 1) + " to " + (ni - 1) );
                    if( replace )
                        data = removePassword( data, key_start + 1, ni - 1 );
                    else
                        data = replacePassword( data, key_start + 1, ni - 1 );
                } else if( end != -1 ) {
                    if( db.on() )
                        db.println( " cmdend replacing " + (key_start + 1) + " to " + (ni - 1) );
                    if( replace )
                        data = removePassword( data, key_start + 1, end - 1 );
                    else
                        data = replacePassword( data, key_start + 1, end - 1 );
                } else {
                    if( db.on() )
                        db.println( " keyend replacing " + (key_start + 1) + " to " + (ni - 1) );
                    if( replace )
                        data = removePassword( data, key_start + 1 );
                    else
                        data = replacePassword( data, key_start + 1 );
                }
            } else {
                if( db.on() )
                    db.println( " no 5th ':'" );
            }
        }
        return data;
    }
    /**
     * Hides the first ent-user-secu password: the field after the fifth ':' up to the first ','
     * after the command, or to the command end or the end of the text when there is no ','.
     */
    private static String hideEntUserSecu( String lwr, String data, boolean replace ) {
        int index = lwr.indexOf( entUserSecuCmd, 0 ); // start from index 0
        if( index != -1 ) {
            String lwrcmd = lwr.substring( index );
            if( db.on() )
                db.println( "found ENT-USER-SECU" );
            if( lwrcmd.startsWith( entUserSecuHelp ) ) {
                if( db.on() )
                    db.println( " found ENT-USER-SECU help string" );
                return data;
            }
            int pass = indexOf( lwr, index, ':', 5 ); // start at the command, find the 5th ':'
            if( db.on() )
                db.println( " not ENT-USER-SECU help string" );
            if( pass != -1 ) {
                int end = findCmdEnd( lwr, index );
                int new_end = lwr.indexOf( ',', index );
                if( db.on() )
                    db.println( " found 5th ':' at " + pass );
                if( new_end != -1 ) {
                    if( db.on() )
                        db.println( " found ','" );
                    // The field up to the ',' is hidden when there is no command end or the fifth
                    // ':' comes before it.
                    if( end == -1 || pass < end ) {
                        if( db.on() )
                            db.println( " replacing " + (pass + 1) + " to " + (new_end-1) );
                        if( replace )
                            data = removePassword( data, pass + 1, new_end - 1 );
                        else
                            data = replacePassword( data, pass + 1, new_end - 1 );
                    } else {
                        if( db.on() )
                            db.println( " start after cmdend, ignoring" );
                    }
                } else if( end != -1 ) {
                    if( db.on() )
                        db.println( " no ',', replacing " + (pass + 1) + " to " + (end - 1) );
                    if( replace )
                        data = removePassword( data, pass + 1, end - 1 );
                    else
                        data = replacePassword( data, pass + 1, end - 1 );
                } else {
                    if( db.on() )
                        db.println( " no ',', replacing " + (pass + 1) + " to end" );
                    if( replace )
                        data = removePassword( data, pass + 1 );
                    else
                        data = replacePassword( data, pass + 1 );
                }
            } else {
                if( db.on() )
                    db.println( " no 5th ':'" );
            }
        }
        return data;
    }
    /**
     * Returns the index of the ':' in the URL's user info starting at start, or -1 when the first
     * '@', '/', '"', ',' or command end is not an '@' or no ':' comes before it.
     */
    private static int findUrlPassword( String lwr, int start ) {
        int delim = findDelimiter( lwr, start, "@/\"," );
        if( delim == -1 || lwr.charAt( delim ) != '@' )
            return -1;
        int colon = lwr.indexOf( ':', start );
        if( colon == -1 || colon > delim )
            return -1;
        return colon;
    }
    /**
     * Walks every :// in the text, not just the first. For each one whose user info has a ':'
     * before the '@', the password runs from after that ':' to the next '@', '/', '"', ',' or
     * command end, or to the end of the text.
     */
    private static String hideUrlPasswords( String lwr, String data, boolean replace ) {
        int found = 0;
        while( (found = lwr.indexOf( urlParam, found )) != -1 ) {
            if( db.on() )
                db.println( "found URL" );
            // Only a ':' in the user info, before the '@' that ends it, counts.
            int pass = findUrlPassword( lwr, found + urlParam.length() );
            if( pass != -1 ) {
                int end = findDelimiter( lwr, pass + 1, "@/\",");
                if( db.on() )
                    db.println( " found ':' at " + pass );
                if( pass < end ) {
                    if( db.on() )
                        db.println( " replacing " + (pass + 1) + " to " + (end - 1) );
                    if( replace ) {
                        data = removePassword( data, pass + 1, end - 1 );
                        // When cutting, lwr is shortened the same way so later :// searches and
                        // positions still match data; starring keeps the length, so lwr needs no
                        // change.
                        lwr = removePassword( lwr, pass + 1, end - 1 );
                    } else {
                        data = replacePassword( data, pass + 1, end - 1 );
                    }
                }
                // end is searched from pass+1, so it is either past pass or -1; only the -1 case
                // hides everything to the end of the text.
                if( end != -1 ) {
                    if( db.on() )
                        db.println( " start after cmdend, ignoring" );
                } else {
                    if( db.on() )
                        db.println( " no cmdend, replacing to end" );
                    if( replace ) {
                        data = removePassword( data, pass + 1 );
                        lwr = removePassword( lwr, pass + 1 );
                    } else {
                        data = replacePassword( data, pass + 1 );
                    }
                }
            } else {
                if( db.on() )
                    db.println( " no ':'" );
            }
            // Stepping past this :// keeps the loop from finding it again; any cut lies after it,
            // so found still points at the right place.
            found += urlParam.length();
        }
        return data;
    }

    /**
     * Starring keeps every position in place, which is what lets one lowercase copy serve all five
     * steps.
     */
    static String hidePasswords( String data ) {
        // every step searches the lowercased original text
        String lwr = data.toLowerCase();
        data = hideActUser( lwr, data, false );
        data = hideEdPid( lwr, data, false );
        data = hideEdUserSecu( lwr, data, false );
        data = hideEntUserSecu( lwr, data, false );
        data = hideUrlPasswords( lwr, data, false );
        if( db.on() )
            db.println( "-=- " + data + " -=-" );
        return data;
    }
}
