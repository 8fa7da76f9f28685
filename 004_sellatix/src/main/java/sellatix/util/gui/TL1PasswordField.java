package sellatix.util.gui;

import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;

/**
 *
 * Uses LetterOrDigitPasswordField.
 * A valid TL1 PID:<br>
 *<br> 1. must be 1 to 10 characters long
 *<br> 2. must contain at least 2 non-alphabetical characters
 *<br> 3. must contain at least one of +, # and %
 *<br>   (see TL1_PID_CHARS)
 *      
 *      
 * There is a method <code>isNotTooSimple(String)</code> which determines
 *  if a password is strong enough for non TL1 use.
 */

public class TL1PasswordField extends LetterOrDigitPasswordField {
        
     /** Special characters accepted by this field. */
     public static final String ALLOWED_PID_SPECIAL_CHARS =
        "+#%~=!@$^&*()_-`'{}[]|:;\\/<>,.?\"";
     /** These characters can be used in non TL1 passwords. */
     public static final String NON_TL1_PID_CHARS = 
        "~=!@$^&*()_-`'{}[]|:;\\/<>,.?\"";
        
     /** These characters can be used with TL1. */
     public static final String TL1_PID_CHARS = 
        "+#%";     
         
 
     /**
      * This caps the field itself; isValidPID enforces a stricter limit of 10.
      */
     public static final int MAX_PASSWORD_LENGTH = 80;
    
    /**
     * constructor with defaults ALLOWED_PID_SPECIAL_CHARS and
     * MAX_PASSWORD_LENGTH.
     * @see #ALLOWED_PID_SPECIAL_CHARS
     * @see #MAX_PASSWORD_LENGTH
     */
    public TL1PasswordField(int numCols){
        super(numCols, ALLOWED_PID_SPECIAL_CHARS, 
            MAX_PASSWORD_LENGTH);
    }
    
    /** Throws an exception if not a valid password.  This method
     * is using a slightly different set of rules then the superclass.
     * <br> 1. The minimum length is 1.
     * <br> 2. the maximum length is 10.
     * <br> 3. must contain at least 2 non-alphabetical characters
     * <br> 4. must contain at least one of +, # and %
     */
    public void isValidPID() throws Exception {
        char[] password = getPassword();
        
        if(password.length<1)
            throw new Exception("The minimum length is 1.");
        if(password.length>10)
            throw new Exception("The maximum length is 10.");
        
        // A character counts as non-alphabetical when Character.isLetter is false, so digits and
        // the special characters both count. Example: "ab1+" has two non-alphabetical characters
        // and one from TL1_PID_CHARS, so it passes.
        int nonAlpha=0, tl1IncludedSpecialChars=0;
        
        for(int i=0;i<password.length;i++){
            if(!Character.isLetter(password[i]))
                nonAlpha++;
            if(TL1_PID_CHARS.indexOf(password[i])>-1)
                tl1IncludedSpecialChars++;                                            
        }        
        if(nonAlpha<2 || tl1IncludedSpecialChars<1)
            throw new Exception("The field must contain at least two non-alphabetical " +
            "characters and at least one of the following characters: " +TL1_PID_CHARS+".");    
    }
    
    /** Throws an exception if not a valid password:<br>
     *<br>1. the password must be at least six characters long
     *<br>2. must not contain the user name, ignoring case.
     */
    public void isNotTooSimple(String username) throws Exception {        
        // Only length and containing the user name are checked; the letter, digit and special
        // counts below do not affect the result.
        String pwd = new String(getPassword());
    
        boolean containsUserName = false;        
        if(pwd.length()<6)
            throw new Exception("The password must be at least six characters long.");
                
        int letters=0, numeric=0, special=0;
        
        for(int i=0;i<pwd.length();i++){
            char nextChar = pwd.charAt(i);
            if(Character.isLetter(nextChar))
                letters++;
            if(ALLOWED_PID_SPECIAL_CHARS.indexOf(nextChar)>-1)
                special++;
            if(Character.isDigit(nextChar))
                numeric++;
        }
        
        // Case-insensitive substring match; an empty username is always contained and so always
        // rejects.
        if(pwd.toUpperCase().indexOf(username.toUpperCase()) != -1)
            containsUserName = true;
            
        if(containsUserName)
            throw new Exception(KErrorMsg.getString(KEMC.EID_PASSWORD_TOO_SIMPLE));
    }
}
