package com.jidesoft.event;

/** 
 * Result returned by a listener: a success flag together with an id, a code, a message and optional data.
**/
public class Result {
    private int id;

    private boolean success;

    /**
     * Data attached to the result, may be any object.
    **/
    private Object data;

    private int code = 0;

    private String message;

    /**
     * Shared instance whose isSuccess is always true and whose getData is always null.
     */
    public static final Result EMPTY = new SuccessResult();

    /**
     * A result made with no arguments is a failure with id 0, code 0 and no message.
     */
    public Result() {
        this(false);
    }

    public Result(boolean success) {
        this(0, success, null);
    }

    /**
     * The code stays 0 unless the four-argument constructor is used.
     */
    public Result(int id, boolean success, String message) {
        this.id = id;
        this.success = success;
        this.message = message;
    }

    public Result(int id, boolean success, int code, String message) {
        this.id = id;
        this.success = success;
        this.code = code;
        this.message = message;
    }

    
    /**
     * Gets the id.
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the data field
     * @return data field
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
    
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Only id and message are listed; success, code and data are left out.
        String params = " id=" + getId() 
                      + " message=" + getMessage() + " ";
        return getClass().getName() + "[" + params + "]";
    }
}
