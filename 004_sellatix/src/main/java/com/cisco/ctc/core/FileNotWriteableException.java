/*
 * IOException for a file that could not be created for writing. It can carry a user-facing message
 * and the underlying IOException as its cause.
 */
package com.cisco.ctc.core;

import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;

import java.io.File;
import java.io.IOException;

/** 
 * Exception when attempting create a file for writing fails
 */
public class FileNotWriteableException extends IOException {
	
	private String userErrorMessage;

	public FileNotWriteableException(String message) {
		super(message);
	}
	
	public FileNotWriteableException(String message, IOException e) {
		super(message);
		initCause(e);
	}

	public FileNotWriteableException(IOException e, File file) {
        super();
        initCause(e);
        // The user-facing text comes from the error catalog, with the file's path as its
        // parameter.
        userErrorMessage = KErrorMsg.getString(KEMC.EID_FILE_NOT_WRITEABLE_P1, file.toString());
    }

	public FileNotWriteableException(String message, String userErrorMessage) {
		super(message);
		this.userErrorMessage = userErrorMessage;
	}
	
	public FileNotWriteableException(String message, IOException e, String userErrorMessage) {
		super(message);
		initCause(e);
		this.userErrorMessage = userErrorMessage;
	}

	public FileNotWriteableException(IOException e, String userErrorMessage) {
       super();
       initCause(e);
       this.userErrorMessage = userErrorMessage;
   }
	
	public String toString() {
		// When a user-facing message is set, it replaces the default text, and getMessage returns
		// the same string.
		return (userErrorMessage != null) ? userErrorMessage : super.toString();
	}
	
	public String getMessage() {
		return toString();
	}

}
