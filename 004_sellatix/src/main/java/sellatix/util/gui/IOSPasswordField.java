package sellatix.util.gui;

/**
 * This is a class that will handle most of the rules of
 * IOS PIDs.
 * 
 */
public class IOSPasswordField extends LetterOrDigitPasswordField {

    /**
     * The characters that are allowed in the PID.
     */
    public static final String  IOS_PID_CHARS   = "?$ ";

    /**
     * The maximum allowed PID length.
     */
    public static final int     MAX_IOS_LENGTH  = 25;

    /**
     * Constructor.
     */
    public IOSPasswordField() {
        super(MAX_IOS_LENGTH, IOS_PID_CHARS);
    }

    /**
     * Constructor.
     */
    public IOSPasswordField(int maxLength) {
        // The parent gets maxLength too. This copy is the limit isValidPID checks against.
        super(maxLength, IOS_PID_CHARS);
        this.maxLength = maxLength;
    }

    /**
     * Are the PID things valid?
     * @return <code>boolean</code>
     * @exception Exception on error.
     */
    public boolean isValidPID() throws Exception {
        char[] pid = getPassword();
        boolean state = true;
        // Checks stop at the first failure, so only one message is recorded.
        if ( pid.length < 1 ) {
            state = false;
            exceptionMsg = "The minimum length is 1.";
        }
        else if ( pid.length > maxLength ) {
            state = false;
            exceptionMsg = "The maximum length is " + maxLength + '.';
        }
        else {
            // Only the first character has a rule here. A space or digit later in the PID passes.
            char letter = pid[0];
            if ( letter == ' ' || Character.isDigit(letter) ) {
                state = false;
                exceptionMsg = "The first character cannot be a space or a number.";
            }
        }
        return state;
    }

    /**
     * Get the exception message.
     * This method returns the exception message if
     * one happened.
     * @return a <code>String</code> value
     */
    public String getExceptionMsg() {
        return exceptionMsg;
    }

    private int maxLength = MAX_IOS_LENGTH;
    /**
     * Stays empty until a check fails. A later passing check does not clear it.
     */
    private String exceptionMsg = "";

}
