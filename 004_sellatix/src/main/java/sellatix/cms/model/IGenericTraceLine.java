package sellatix.cms.model;

/**
 * A line with a trail trace identifier (TTI) of its own: trace mode and format, sent, expected and
 * received trace, payload label. Read off its caller, the circuit screens' TrailTraceIdentifier;
 * the NE refuses a bad setting with ConfigError.
 */
public interface IGenericTraceLine {

    /** A trace as the line holds it. */
    public interface Trace {
        public char[] getTrace();
    }

    public int getTraceMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setTraceMode(int mode) throws ConfigError, NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public int getTraceFormat() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setTraceFormat(int format) throws ConfigError, NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public byte getCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType;

    public void setSendTrace(String trace) throws ConfigError, NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public Trace getSendTraceAsTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setExpectedTrace(String trace) throws ConfigError, NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getExpectedTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    /** Whether the line can report the trace it receives in its present state. */
    public boolean canRequestReceivedTrace() throws NoSuchInterface, WrongInterfaceType;

    public char[] getReceivedTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;
}
