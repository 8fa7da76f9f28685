package com.obmevel.core.protocol.messages;

public class ResultCodes extends ResponseBase {

    /**
     * Static and not final, so it can be reassigned at run time.
     */
    public static int RESULT_CODE = 101;

}
