package de.garnetec.keytool.smartcard.pcsc.starcos;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunction;
import com.excelsior.xFunction.xFunctionException;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * <P>Title: Starcos Library</P>
 * <P>Description: wrapper around the functions of the STARCOS terminal library</P>
 */
public class StarcosLibrary
{
   /**
    * Logger names passed to entering/exiting use the STM-style method names, not the Java method
    * names, so log filters should match on those strings.
    */
   private static final String className = StarcosLibrary.class.getName();
   private static final Logger logger = Logger.getLogger(className);

   /** name of the library */
   private static final String libraryName = "Stm4xw32.dll";

   /** windows function names */
   private static final String getTermListFunction = "STM_GetTermList";
   /**
    * Only STM_GetTermList is shown as a constant in use elsewhere; each method builds its own
    * signature string naming the exported function directly.
    */
   private static final String initializeLibraryFunction = "STM_InitializeLibrary";
   private static final String deinitializeLibraryFunction = "STM_DeinitializeLibrary";
   private static final String openExFunction = "STM_OpenEx";
   private static final String setRequestParamFunction = "STM_SetRequestParam";
   private static final String requestFunction = "STM_Request";
   private static final String setEjectParamFunction = "STM_SetEjectParam";
   private static final String ejectFunction = "STM_Eject";
   private static final String getAtrFunction = "STM_GetATR";
   private static final String termResetFunction = "STM_TermReset";
   private static final String closeFunction = "STM_Close";
   private static final String journalFunction = "STM_Journal";
   private static final String setCardTypeFunction = "STM_SetCardType";
   private static final String iccResetFunction = "STM_ICCReset";
   private static final String freeCardFunction = "STM_FreeCard";
   private static final String selectFnFunction = "STM_SelectFn";
   private static final String selectIdFunction = "STM_SelectId";
   private static final String readBinaryFunction = "STM_ReadBinary";
   private static final String updateBinaryFunction = "STM_UpdateBinary";
   private static final String sendCardFunction = "STM_SendCard";


   /** error codes */
   private StarcosErrorCodes errorCodes = new StarcosErrorCodes();

   /**
    * Holds no native state; each call loads its function from the library by name, so one instance
    * may serve several terminal handles.
    */
   public StarcosLibrary() {
      logger.entering(className, "StarcosLibrary");

      logger.exiting(className, "StarcosLibrary");
   }

   /** STM functions */

   /**
    * Initializes the library.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void initializeLibrary()
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmInitializeLibrary");

      int retVal = 0;

      // Passes the fixed value 1 as the single int parameter of the initialize call.
      Argument arg1 = new Argument(1);

      xFunction function =
          new xFunction(libraryName, "int STM_InitializeLibrary(int)");

      retVal = ((Integer)function.invoke(arg1)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmInitializeLibrary");
   }

   /**
    * Deinitializes the library.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void deinitializeLibrary()
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmDeinitializeLibrary");

      int retVal = 0;

      xFunction function =
          new xFunction(libraryName, "int STM_DeinitializeLibrary()");

      retVal = ((Integer)function.invoke()).intValue();

      checkError(retVal);

      logger.exiting(className, "stmDeinitializeLibrary");
   }

   /**
    * Opens a STARCOS terminal.
    * @param readerName The name of the STARCOS terminal.
    * @return The handle of the STARCOS terminal.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public int openReader(String readerName)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmOpenEx");

      int retVal = 0;
      int handle = 0;

      // Out-parameter receiving the terminal handle; it is read only when the call returns 0, so
      // on failure the method throws before returning the 0 default.
      Pointer arg1 = Pointer.create("int*");
      Argument arg2 = Argument.create("CSTRING", readerName);
      // Third parameter is fixed at 3 for every open.
      Argument arg3 = new Argument(3);

      xFunction function =
          new xFunction(libraryName, "int STM_OpenEx(int*, CSTRING, int)");

      retVal = ((Integer)function.invoke(arg1, arg2, arg3)).intValue();

      if (retVal == 0) {
         handle = ((Integer)arg1.deref()).intValue();
      }

      checkError(retVal);

      logger.exiting(className, "stmOpenEx");

      return handle;
   }

   /**
    * Closes a STARCOS terminal.
    * @param handle The handle of the STARCOS terminal.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void close(long handle)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmClose");

      int retVal = 0;

      // The handle arrives as long and is narrowed to int, matching the int handle from openReader
      // and every other method.
      Argument arg1 = new Argument((int) handle);

      xFunction function =
          new xFunction(libraryName, "int STM_Close(int)");

      retVal = ((Integer)function.invoke(arg1)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmClose");
   }

   /**
    * Sets the request parameter.
    * @param handle The handle of the STARCOS terminal.
    * @param waitingTime The waiting time.
    * @param displayText The text to display on the terminal.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void setRequestParam(int handle, byte waitingTime, String
                               displayText)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmSetRequestParam");

      int retVal = 0;

      Argument arg1 = new Argument(handle);
      // The byte is cast to char, so a negative waiting time becomes a large value (for example -1
      // becomes 0xFFFF) before reaching the native char parameter.
      Argument arg2 = new Argument((char) waitingTime);
      // The display text is given a buffer of 30 characters; the same size is used by
      // setEjectParam.
      Argument arg3 = new Argument(displayText, 30);

      xFunction function =
         new xFunction(libraryName, "int STM_SetRequestParam(int, char, CSTRING)");

      retVal = ((Integer)function.invoke(arg1, arg2, arg3)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmSetRequestParam");
   }

   /**
    * Requests access to the STARCOS terminal.
    * @param handle The handle of the STARCOS terminal.
    * @param accessMode The desired access mode.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void request(int handle, int accessMode)
         throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmRequest");

      int retVal = 0;

      Argument arg1 = new Argument(handle);
      // Second parameter is fixed at 1; only the access mode comes from the caller.
      Argument arg2 = new Argument(1);
      Argument arg3 = new Argument(accessMode);

      xFunction function =
          new xFunction(libraryName, "int STM_Request(int, int, int)");

      retVal = ((Integer)function.invoke(arg1, arg2, arg3)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmRequest");
   }

   /**
    * Sets the eject parameter.
    * @param handle The handle of the STARCOS terminal.
    * @param waitingTime The waiting time.
    * @param ejectMode The desired eject mode.
    * @param displayText The text to display on the terminal.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void setEjectParam(int handle, byte waitingTime, int
                             ejectMode, 
                             String displayText)
         throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmSetEjectParam");

      int retVal = 0;

      Argument arg1 = new Argument(handle);
      Argument arg2 = new Argument((char) waitingTime);
      Argument arg3 = new Argument(ejectMode);
      Argument arg4 = new Argument(displayText, 30);

      xFunction function =
          new xFunction(libraryName,
                        "int STM_SetEjectParam(int, char, int, CSTRING)");

      retVal = ((Integer)function.invoke(arg1, arg2, arg3, arg4)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmSetEjectParam");
   }

   /**
    * Ejects a STARCOS card.
    * @param handle The handle of the STARCOS terminal.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void eject(int handle)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmEject");

      int retVal = 0;

      Argument arg1 = new Argument(handle);

      xFunction function =
          new xFunction(libraryName, "int STM_Eject(int)");

      retVal = ((Integer)function.invoke(arg1)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmEject");
   }

   /**
    * Resets the STARCOS terminal.
    * @param handle The handle of the STARCOS terminal.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void termReset(int handle)
         throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmTermReset");

      int retVal = 0;

      Argument arg1 = new Argument(handle);

      xFunction function =
          new xFunction(libraryName, "int STM_TermReset(int)");

      retVal = ((Integer)function.invoke(arg1)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmTermReset");
   }

   /**
    * Returns the ATR of the STARCOS card.
    * @param handle The handle of the STARCOS terminal.
    * @return String containing the ATR.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public String getAtr(int handle)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmGetATR");

      // Buffer of 250 chars that the library fills; the second argument tells it this capacity.
      final int ARRAYSIZE = 250;
      int retVal = 0;
      char[] atr = new char[ARRAYSIZE];

      Argument arg1 = new Argument(handle);
      Argument arg2 = new Argument(ARRAYSIZE);
      Pointer arg3 = Pointer.create("int*");
      Pointer arg4 = (Pointer)Argument.create("char*", atr);

      xFunction function =
          new xFunction(libraryName,
                        "int STM_GetATR(int, int, int*, char*)");

      retVal = ((Integer)function.invoke(arg1, arg2, arg3, arg4)).intValue();

      if (retVal == 0) {
         // The result is cut to the length the library reports in arg3, so the returned string
         // carries only the bytes of the ATR; on failure checkError throws and the unfilled buffer
         // is never returned.
         atr = (char[])arg4.createArray(((Integer)arg3.deref()).intValue());
      }

      checkError(retVal);

      logger.exiting(className, "stmGetATR");

      return new String(atr);
   }

   /**
    * Returns a list of all available terminals.
    * @return String[] containing the names of all available terminals.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public String[] getTermList()
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmGetTermList");

      // Same 250-char capacity as getAtr, passed as the second argument.
      final int ARRAYSIZE = 250;
      int retVal = 0;
      char[] termList = new char[ARRAYSIZE];

      Argument arg1 = new Argument(0);
      Argument arg2 = new Argument(ARRAYSIZE);
      Pointer arg3 = Pointer.create("int*");
      Pointer arg4 = (Pointer)Argument.create("char*", termList);

      xFunction function =
         new xFunction(libraryName,
                       "int STM_GetTermList(int, int, int*, char*)");

      retVal = ((Integer)function.invoke(arg1, arg2, arg3, arg4)).intValue();

      if (retVal == 0) {
         // Unlike getAtr, the whole 250-char buffer is copied; the reported length is applied
         // later when parsing.
         termList = (char[])arg4.createArray(ARRAYSIZE);
      }

      checkError(retVal);

      logger.exiting(className, "stmGetTermList");

      // The length from arg3 limits how many chars parseTerminalList reads, so entries beyond it
      // are ignored.
      return parseTerminalList(termList, ((Integer)arg3.deref()).intValue());
   }

   /**
    * Selects an application function.
    * @param handle The handle of the STARCOS terminal.
    * @param aid The application ID of the function to select.
    * @return The return code of the library call.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public int selectFn(int handle, String aid) throws
           StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmSelectFn");

      int retVal = 0;

      Argument arg1 = new Argument(handle);
      Argument arg2 = new Argument(1);
      // The AID length counts Java chars, one per byte sent, so the AID string should hold one
      // char per byte value.
      Argument arg3 = new Argument(aid.length());
      Pointer arg4 = (Pointer)Argument.create("char*", aid.toCharArray());
      Argument arg5 = new Argument(0);
      Argument arg6 = Pointer.create("int*");
      Argument arg7 = Pointer.create("char*");
      Argument[] argument = {arg1, arg2, arg3, arg4, arg5, arg6, arg7};

      xFunction function =
          new xFunction(libraryName,
                        "int STM_SelectFn(int, int, int, char*, int, int*, char*)");

      retVal = ((Integer)function.invoke(argument)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmSelectFn");

      // Always 0 on return, because checkError throws for any other code.
      return retVal;
   }

   /**
    * Selects a file or DF by its file ID.
    * @param handle The handle of the STARCOS terminal.
    * @param selectControl The desired select control (not passed on).
    * @param fid   The file id.
    * @return String built from an unfilled buffer of 250 chars.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public String selectId(int handle, int selectControl, int fid)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmSelectId");

      final int ARRAYSIZE = 250;
      int retVal = 0;
      char[] atr = new char[ARRAYSIZE];

      Argument arg1 = new Argument(handle);
      // Second parameter is fixed at 2; the selectControl argument is not forwarded.
      Argument arg2 = new Argument(2);
      Argument arg3 = new Argument(fid);
      Argument arg4 = new Argument(0);
      Argument arg5 = Pointer.create("int*");
      Argument arg6 = Pointer.create("char*");
      Argument[] argument = {arg1, arg2, arg3, arg4, arg5, arg6};

      xFunction function =
          new xFunction(libraryName,
                        "int STM_SelectId(int, int, int, int, int*, char*)");

      retVal = ((Integer)function.invoke(argument)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmSelectId");

      // The buffer is never handed to the native call, so the result is always 250 '\0' chars.
      return new String(atr);
   }

   /**
    * Reads data from a transparent file.
    * @param handle The handle of the STARCOS terminal.
    * @param offset The offset from which to start reading.
    * @param len The number of bytes to read.
    * @return byte[] containing the read data.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public byte[] readBinary(int handle, int offset, int len)
         throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmReadBinary");

      int result = 0;
      // Sized to the requested length; both arg4 and arg5 pass that same length.
      char[] data = new char[len];

      Argument arg1 = new Argument(handle);
      Argument arg2 = new Argument(0);
      Argument arg3 = new Argument(offset);
      Argument arg4 = new Argument(len);
      Argument arg5 = new Argument(len);
      Pointer arg6 = Pointer.create("int*");
      Pointer arg7 = (Pointer)Argument.create("char*", data);
      Argument[] argument = {arg1, arg2, arg3, arg4, arg5, arg6, arg7};

      xFunction function =
          new xFunction(libraryName,
                        "int STM_ReadBinary(int, int, int, int, int, int*, char*)");

      result = ((Integer)function.invoke(argument)).intValue();

      checkError(result);

      // Empty by default; since checkError throws on nonzero, the non-empty branch below is the
      // only one reached.
      byte[] retVal = new byte[0];

      if (result == 0) {
         retVal =
                charsToBytes((char[])arg7.createArray(((Integer)arg6.deref()).intValue()));
      }

      logger.exiting(className, "stmReadBinary");

      return retVal;
   }

   /**
    * Writes data into a transparent file.
    * @param handle The handle of the STARCOS terminal.
    * @param offset The offset write start.
    * @param data The data to write.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public void updateBinary(int handle, int offset, byte[] data)
         throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmUpdateBinary");

      int result = 0;
      // Each byte becomes one char with sign extension, e.g. 0x80 becomes 0xFF80; the native side
      // is expected to read only the low byte.
      char[] updateData = bytesToChars(data);

      Argument arg1 = new Argument(handle);
      Argument arg2 = new Argument(0);
      Argument arg3 = new Argument(offset);
      Argument arg4 = new Argument(updateData.length);
      Pointer arg5 = (Pointer)Argument.create("char*", updateData);

      xFunction function =
          new xFunction(libraryName,
                        "int STM_UpdateBinary(int, int, int, int, char*)");

      result = ((Integer)function.invoke(arg1, arg2, arg3, arg4, arg5)).intValue();

      checkError(result);

      logger.exiting(className, "stmUpdateBinary");
   }

   /**
    * Sends a command to the current STARCOS card
    * @param handle The handle of the STARCOS terminal.
    * @param command The command to send.
    * @param expectedResponseLen The expected length of the response.
    * @param sw The expected status word.
    * @param swmask The mask applied to the status word.
    * @return byte[] containing the response.
    * @exception StarcosReturnCodeException
    * @exception xFunctionException
    */
   public byte[] sendCard(int handle,
                          int[] command,
                          int expectedResponseLen,
                          int sw, int swmask) throws
           StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmSendCard");

      int result = 0;
      // Response buffer capacity; it is passed both as arg4 and arg7.
      char[] responseData = new char[expectedResponseLen];

      Argument arg1 = new Argument(handle);
      Argument arg2 = new Argument(command.length);
      // Each int is narrowed to a char, so only the low 16 bits of each command element survive.
      Pointer arg3 = (Pointer)Argument.create("char*", intsToChars(command));
      Argument arg4 = new Argument(expectedResponseLen);
      Pointer arg5 = Pointer.create("int*");
      Pointer arg6 = (Pointer)Argument.create("char*", responseData);
      Argument arg7 = new Argument(expectedResponseLen);
      Argument arg8 = new Argument(sw);
      Argument arg9 = new Argument(swmask);

      Argument[] arguments = {arg1, arg2, arg3, arg4, arg5, arg6, arg7,
                              arg8, arg9};

      xFunction function =
          new xFunction(libraryName,
                        "int STM_SendCard(int, int, char*, int, int*, char*, int, int, int)");

      result = ((Integer)function.invoke(arguments)).intValue();

      checkError(result);

      logger.exiting(className, "stmSendCard");

      // The response is cut to the length the library reports in arg5.
      return charsToBytes((char[])arg6.createArray(((Integer)arg5.deref()).intValue()));
   }

   /** Private functions */

   /**
    * Converts a char[] to a byte[].
    * @param chars The char[] to convert.
    * @return byte[] containing the converted data.
    */
   private byte[] charsToBytes(char[] chars) {
      // Narrowing keeps the low 8 bits of each char, so values above 0xFF lose their high byte.
      byte[] retVal = new byte[chars.length];
      for (int i = 0; i < chars.length; i++) {
         retVal[i] = (byte)chars[i];
      }
      return retVal;
   }

   /**
    * Converts a byte[] to a char[].
    * @param bytes The byte[] to convert.
    * @return char[] containing the converted data.
    */
   private char[] bytesToChars(byte[] bytes) {
      char[] retVal = new char[bytes.length];
      for (int i = 0; i < bytes.length; i++) {
         retVal[i] = (char)bytes[i];
      }
      return retVal;
   }

   /**
    * Converts a int[] to a char[].
    * @param ints The int[] to convert.
    * @return char[] containing the converted data.
    */
   private char[] intsToChars(int[] ints) {
      char[] retVal = new char[ints.length];
      for (int i = 0; i < ints.length; i++) {
         retVal[i] = (char)ints[i];
      }
      return retVal;
   }

   /**
    * Parses the char[] containing the Terminal list.
    * @param termList The char[] to parse.
    * @param arrayLen The number of chars to parse.
    * @return The entries of the terminal list as a String[].
    */
   private String[] parseTerminalList(char[] termList, int arrayLen) {
      // Entries are '\0'-terminated; a trailing run without a '\0' inside arrayLen is dropped, and
      // two adjacent '\0' chars yield an empty entry.
      String terminalName = "";
      ArrayList terminals = new ArrayList();
      String[] retVal;

      // arrayLen must not exceed termList.length, or the loop throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < arrayLen; i++) {
         if (termList[i] != '\0') {
            terminalName += termList[i];
         }
         else {
            terminals.add(terminalName);
            terminalName = "";
         }
      }

      retVal = new String[terminals.size()];

      for (int i = 0; i < retVal.length; i++) {
         retVal[i] = (String)terminals.get(i);
      }

      return retVal;
   }

   /**
    * Unlike the other wrappers, the exit is logged before checkError, so it is recorded even when
    * the call fails.
    */
   public void journal(int journalMode)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmJournal");

      int retVal = 0;

      Argument arg1 = new Argument(journalMode);

      xFunction function = new xFunction(libraryName, "int STM_Journal(int)");

      retVal = ((Integer)function.invoke(arg1)).intValue();

      logger.exiting(className, "stmJournal");

      checkError(retVal);
   }

   /**
    * journalOn, journalOff, journalClear and journalSave map to modes 0, 1, 2 and 3.
    */
   public void journalOn()
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmJournalOn");

      journal(0);

      logger.exiting(className, "stmJournalOn");
   }

   public void journalOff()
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmJournalOff");

      journal(1);

      logger.exiting(className, "stmJournalOff");
   }

   public void journalClear()
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmJournalClear");

      journal(2);

      logger.exiting(className, "stmJournalClear");
   }

   public void journalSave()
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmJournalSave");

      journal(3);

      logger.exiting(className, "stmJournalSave");
   }


   public void setCardType(int handle, int cardType)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmSetCardType");

      int retVal = 0;

      Argument arg1 = new Argument(handle);
      Argument arg2 = new Argument(cardType);

      xFunction function = new xFunction(libraryName, "int STM_SetCardType(int, int)");

      retVal = ((Integer)function.invoke(arg1, arg2)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmSetCardType");
   }


   public void iccReset(int handle)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmICCReset");

      int retVal = 0;

      Argument arg1 = new Argument(handle);

      xFunction function = new xFunction(libraryName, "int STM_ICCReset(int)");

      retVal = ((Integer)function.invoke(arg1)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmICCReset");
   }


   public void freeCard(int handle)
          throws StarcosReturnCodeException, xFunctionException {
      logger.entering(className, "stmFreeCard");

      int retVal = 0;

      Argument arg1 = new Argument(handle);

      xFunction function = new xFunction(libraryName, "int STM_FreeCard(int)");

      retVal = ((Integer)function.invoke(arg1)).intValue();

      checkError(retVal);

      logger.exiting(className, "stmFreeCard");
   }


   /**
    * Checks the error code returned by a function call.
    * @param returnCode The returnCode.
    * @exception StarcosReturnCodeException
    */
   public void checkError(int returnCode)
          throws StarcosReturnCodeException {
      // On success the method returns without logging an exit, so entering and exiting pairs only
      // match for failing codes.
      logger.entering(className, "checkError");

      if (returnCode == 0) {
         return;
      }

      logger.exiting(className, "checkError");

      // The message comes from StarcosErrorCodes for the given code; it is also used for card
      // status words built in computeDigitalSignature.
      throw new StarcosReturnCodeException(returnCode,
                                           errorCodes.getErrorMessage(returnCode));
   }

   /**
    * Performs an Hash of File Operation.
    * @param handle The handle of the STARCOS terminal.
    * @exception xFunctionException
    */
   public byte[] performHashOfFile(int handle)
          throws xFunctionException, StarcosReturnCodeException {
      logger.entering(className, "performHashOfFile");

      final int[] aucPerformHashOfFileAPDU = {0x80, 0x2A, 0x90, 0x00};
      // Expects a 2-byte response, matched against status word 0x9000 with mask 0xffff.
      byte[] retVal = sendCard(handle, aucPerformHashOfFileAPDU, 2, 0x9000, 0xffff);

      logger.exiting(className, "performHashOfFile");

      return retVal;
   }

   /**
    * Performs a request of a digital signature.
    * @param handle The handle of the STARCOS terminal.
    * @exception xFunctionException
    */
   public byte[] computeDigitalSignature(int handle)
         throws xFunctionException, StarcosReturnCodeException {
      logger.entering(className, "computeDigitalSignature");

      final int[] aucComputeDigitalSignatureAPDU = {0x00, 0x2A, 0x9E, 0x9A, 0x80};
      int error = 0;
      // Requests 130 bytes: 128 bytes of signature followed by the 2-byte status word.
      byte[] data = sendCard(handle, aucComputeDigitalSignatureAPDU, 130, 0x9000, 0xffff);
      byte[] retVal = new byte[128];

      // Throws ArrayIndexOutOfBoundsException if the library returns fewer than 130 bytes.
      if (toUnsigned(data[128]) == 0x90 && toUnsigned(data[129]) == 0x00) {
         System.arraycopy(data, 0, retVal, 0, 128);
      }
      else {
         // Combines the two trailing bytes into a status word, e.g. 0x69 and 0x82 give 0x6982, and
         // reports it through checkError.
         error = (toUnsigned(data[128]) << 8) + toUnsigned(data[129]);
         checkError(error);
      }

      logger.exiting(className, "computeDigitalSignature");

      return retVal;
   }

   /**
    * Changes negative Bytedata to a positiv int-value.
    * @param ucByte The byte to convert.
    * @return ucByte in an positiv int-variable
    */
   protected static final int toUnsigned(byte ucByte) {
      int intB = ucByte;
      if (intB < 0) {
         // Adds 256 to a negative byte, e.g. -1 becomes 255 and -128 becomes 128, giving the range
         // 0 to 255.
         intB = 0xFF + ucByte + 1;
      }
      return intB;
   }
}
