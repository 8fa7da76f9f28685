package sellatix.launcher;

/**
 * HTTP status code and optional message describing a failed request.
 */
public class CtcHttpErrorInfo
{
    private int     _code;
    /**
     * A null message means none is set. toString prints it as 'null'.
     */
    private String  _msg;  // may be set to null instead of empty string.

    public CtcHttpErrorInfo()
    {
        // The default is 500 with no message.
        _code = 500;
        _msg = null;
    }

    public CtcHttpErrorInfo(int code, String msg)
    {
        _code = code;
        _msg = msg;     // msg can be set to null or empty string.
    }

    public int httpStatusCode() {
        return _code;
    }

    public void httpStatusCode(int code) {
        _code = code;
    }

    /**
     * get HTTP response message (for error code)
     * @return the message, or null if not set.
     */
    public String httpResponseMsg() {
        return _msg;
    }

    /**
     * set an optional http error response message
     * @param msg set msg to null if no message available, instead of setting it
     * to an empty string.
     */
    public void httpResponseMsg(String msg) {
        _msg = msg;
    }

    public String toString() {
        return "code=" + _code + " msg='" + _msg + "'";
    }
}  // end of class CtcHttpErrorInfo
