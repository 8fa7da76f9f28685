package com.cisco.ctc.core;

/**
 *  Exception for the ClassLoaderManager and related stuff, possibly wrapping another exception.
 */
@SuppressWarnings("serial")
public class ClassLoaderException extends CoreException {

  /**
   * Extra message kept apart from the technical message; it stays null unless one of the
   * constructors taking userErrorMessage is used.
   */
  private String userErrorMessage = null;

  /**
   *  Create exception with no other information besides a message.
   *
   *  @param message a short explanation of the exceptional case
   */
  public ClassLoaderException(String message) { super(message); }


  /**
   *  Create an exception which wraps an exception that was caught.
   *
   *  @param cause the caught exception
   */
  public ClassLoaderException(Throwable cause) { super(cause); }


  /**
   *  Create an exception which wraps an exception that was caught and has a short
   *  message as to what the problem was.
   *
   *  @param message a short explanation of the exceptional case
   *  @param cause the caught exception
   */
  public ClassLoaderException(String message, Throwable cause) { super(message, cause); }


  /**
   * Carries a separate message meant for the user next to the technical one.
   */
  public ClassLoaderException(String message, String userErrorMessage) {
    super(message);
    this.userErrorMessage = userErrorMessage;
  }

  /**
   * Same as above, also wrapping the caught cause.
   */
  public ClassLoaderException(String message, Throwable cause, String userErrorMessage) {
    super(message, cause);
    this.userErrorMessage = userErrorMessage;
  }

  /**
   * Wraps a cause and adds a user message; the exception message comes from the cause.
   */
  public ClassLoaderException(Throwable cause, String userErrorMessage) {
    super(cause);
    this.userErrorMessage = userErrorMessage;
  }

}
