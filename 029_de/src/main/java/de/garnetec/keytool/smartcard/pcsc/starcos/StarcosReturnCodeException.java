package de.garnetec.keytool.smartcard.pcsc.starcos;

/**
 * <P>Title: Starcos Return Code Exception</P>
 * <P>Description: the Implementation of an Starcos Return Code Exception</P>
 */

public class StarcosReturnCodeException extends Exception
{
   /**
    * Holds the nonzero return code or card status word that caused the exception.
    */
   int code = 0;

   public StarcosReturnCodeException(int exceptionCode, String message) {
      super(message);
      code = exceptionCode;
   }
}
