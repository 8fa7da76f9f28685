package com.obmevel.core.protocol.messages;

public class ErrorCodeMessage extends ResponseBase {

    /**
     * These fields are static but not final, so any code can reassign them at run time.
     */
    public static int ERROR_CODE_ONE = 101;
    public static int ERROR_CODE_TWO = 102;

}
