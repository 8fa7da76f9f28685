package de.ixsavio.tools.chipcard;

import de.ixsavio.tools.chipcard.exceptions.CardReaderException;
import de.ixsavio.tools.chipcard.exceptions.CardReaderInternalException;
import de.ixsavio.tools.chipcard.pcsc.CardReaderJNI;
import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;

import java.util.Hashtable;

/**
 * This class is the interface to access the
 * smartcard terminals.
 * <BR>
 * This class is implemented as a singleton class. CardLib.getInstance() should
 * be called to get a valid instance.
 *
 * <BR>
 * An example, to use the JNI:
 *<BR>
<pre>
String handle=CardLib.getInstance().openReader(readerName);
CardLib.getInstance().requestChipcard(handle);
byte[] data=CardLib.getInstance().readFile(handle, fileselector, true);
</pre>
<BR>
 *
 * @see CardReaderException
 * @see de.ixsavio.tools.chipcard.pcsc.StateListenerIf
 */
public class CardLib {
  CardReaderJNI cardReaderJNI=new CardReaderJNI();
  Hashtable readerHandles=new Hashtable();
  Hashtable readerNames=new Hashtable();
  Hashtable handleMapping=new Hashtable();
  private static CardLib cardLib=null;

  /**
   * private to prevent instantiation from outside
   */
  private CardLib() {
  }

  /**
   * Implementing as a singleton
   */
 public final static CardLib getInstance() {
   if (cardLib==null) {
     cardLib=new CardLib();
   }
   return cardLib;
 }

 /**
  * This method has to be called to open a connection to the reader. If
  * the reader is already opened a CardReaderException is thrown.
  *
  * The short reader name has to be obtained by using CardLib.getTermList()
  *
  * @param readername the shortname of the reader
  * @return a handle to the reader, which is needed as parameter for the other methods
  */
  public String openReader(String readername) throws CardReaderException,CardReaderInternalException {
    String allreadyAssigned=(String)readerHandles.get(readername);
    if (allreadyAssigned!=null) {
      throw new CardReaderException("TERMINAL_ALLREADY_OCCUPIED");
    }
    long handle=cardReaderJNI.openReader(readername);
    long time=System.currentTimeMillis();
    while (handleMapping.containsKey(Long.toString(time))) {
      time++;
    }
    String retHandle=Long.toString(time);
    readerHandles.put(readername,retHandle);
    readerNames.put(retHandle,readername);
    handleMapping.put(retHandle,new Long(handle));
    return retHandle;
  }

  /**
   * Closes the connection to the specific reader.
   *
   * @param handle of the card reader
   */
  public void closeReader(String handle) throws CardReaderException,CardReaderInternalException {
    String readerName=(String)readerNames.get(handle);
    if (readerName==null) {
      throw new CardReaderInternalException("UNKNOWN_CARDREADERNAME");
    }
    readerNames.remove(handle);
    readerHandles.remove(readerName);
    cardReaderJNI.closeReader(getHandle(handle));
  }

  /**
   * Use this to register a listener, which is informed about state changes
   * of the card reader.
   *
   * @param statelistener the stateListener to register
   *
   * @see de.ixsavio.tools.chipcard.pcsc.StateListenerIf
   */
  public void registerStateListener(StateListenerIf statelistener) {
    cardReaderJNI.registerStateListener(statelistener);
  }

  /**
   * removes the StateListenerIf from the notification list.
   *
   * @param statelistener the stateListener to remove
   *
   * @see #registerStateListener
   */
  public void unregisterStateListener(StateListenerIf statelistener) {
    cardReaderJNI.unregisterStateListener(statelistener);
  }

  /**
   * This method has to be called to tell the card reader to pick the chipcard
   * which is inserted by the user.
   *
   * @param handle of the card reader
   */
  public void requestChipcard(String handle) throws CardReaderException,CardReaderInternalException {
    cardReaderJNI.requestChipcard(getHandle(handle));
  }

  /**
   * This is to eject the smartcard. If you want to perform an operation with
   * the chipcard, you must obtain the card with requestChipcard(). After your action
   * on the chipcard is finished you could eject the chipcard.
   *
   * @param handle of the card reader
   */
  public void ejectChipcard(String handle) throws CardReaderException,CardReaderInternalException {
    cardReaderJNI.ejectChipcard(getHandle(handle));
  }

  /**
   * if you want to change the pin of your card
   *
   * @param handle of card reader
   * @param keyno to be modyfied
   * @param oldpin old pin
   * @param newpin new pin
   */
  public void changePin(String handle,int keyno,String oldpin,String newpin) throws CardReaderException,CardReaderInternalException {
    cardReaderJNI.changePin(getHandle(handle),keyno,oldpin,newpin);
  }

  /**
   * to read a file from the smartcard
   *
   * @param handle of card rader
   * @param fileselector the file to read
   * @param performhash whether to perform a hash
   * @return your data from the readed file
   */
  public byte[] readFile(String handle,int fileselector,boolean performhash) throws CardReaderException,CardReaderInternalException {
    return cardReaderJNI.readFile(getHandle(handle),fileselector,performhash);
  }

  /**
   * to read parts from a file on the smartcard
   *
   * @param handle of card rader
   * @param fileselector the file to read
   * @param start of reading
   * @param end of reading
   * @param performhash whether to perform a hash
   * @return your data from the readed file
   */
  public byte[] readFilePart(String handle,int fileselector,int start,int end,boolean performhash) throws CardReaderException,CardReaderInternalException {
    return cardReaderJNI.readFilePart(getHandle(handle),fileselector,start,end,performhash);
  }

  /**
   * read multiple files from the smartcard. There is one parameter "fileselectors"
   * which denotes the bitrange for the files. Just use file1 | file2 as
   * value for the parameter.
   *
   * @param handle of card rader
   * @param fileselectors the bitwise OR combination of the files you want to read
   * @param performhash whether to perform a hash
   * @return your data from the readed file
   */
  public byte[] readMultipleFiles(String handle,int fileselectors,boolean performhash) throws CardReaderException,CardReaderInternalException {
    return cardReaderJNI.readMultipleFiles(getHandle(handle),fileselectors,performhash);
  }

  /**
   * if you want to read all files on the chipcard.
   *
   * @param handle of card reader
   * @param performhash whether to perform a hash
   * @return data of all files
   */
  public byte[] readAllFiles(String handle,boolean performhash) throws CardReaderException,CardReaderInternalException {
    return cardReaderJNI.readAllFiles(getHandle(handle),performhash);
  }

  /**
   * call this method to set some optional parameters
   *
   * @param handle of card reader
   * @param requesttext which will be shown in the card request dialog
   * @param requesttime timeout for the card request dialog
   * @param ejecttext which will be shown in the card eject dialog
   * @param ejecttime timeout for the card eject dialog
   * @param ejectmode the eject mode
   */
  public void setParameters(String handle,String requesttext,byte requesttime,String ejecttext,byte ejecttime,int ejectmode) throws CardReaderException,CardReaderInternalException {
    cardReaderJNI.setParameters(getHandle(handle),requesttext,requesttime,ejecttext,ejecttime,ejectmode);
  }

  /**
   * to write a file on the smartcard
   *
   * @param handle of card reader
   * @param data to write on the file
   * @param pin PIN to unlock the card
   * @param keyno which key to use
   */
  public void writeFile(String handle,byte[] data,String pin,int keyno) throws CardReaderException,CardReaderInternalException {
    cardReaderJNI.writeFile(getHandle(handle),data,pin,keyno);
  }

  /**
   * if you want to write multiple files
   *
   * @param handle of card reader
   * @param data the data of the files
   * @param pin PIN to unlock the card
   * @param keyno which key to use
   */
  public void writeMultipleFiles(String handle,byte[] data,String pin,int keyno) throws CardReaderException,CardReaderInternalException {
    cardReaderJNI.writeMultipleFiles(getHandle(handle),data,pin,keyno);
  }

  /**
   * this returns the list of readers found on the PC
   *
   * @return array of reader names
   */
  public String[] getTermList() throws CardReaderException,CardReaderInternalException {
    char[] buffer=cardReaderJNI.getTermList();
    int strLen=0,words=0,start=0;
    String rawTermList=new String(buffer);
    System.out.println(rawTermList);

    for (int i=0;i<buffer.length;i++) {
      if (buffer[i]!=0) {
        strLen++;
      } else if (strLen!=0) {
        words++;
        strLen=0;
      }
    }

    String[] termList=new String[words];
    words=0;

    for (int i=0;i<buffer.length;i++) {
      if (buffer[i]==0) {
        if ((i-start)>0) {
          termList[words++]=new String(buffer,start,i-start);
        }
        start=i+1;
      }
    }
    return termList;
  }

 /**
  * if you have to set the chipcardtype
  *
  * @param handle of cardreader
  * @param cardtype the type of the chipcard
  */
  public void setChipcard(String handle,int cardtype) throws CardReaderException,CardReaderInternalException {
    cardReaderJNI.setChipcard(getHandle(handle),cardtype);
  }

  private long getHandle(String handle) throws CardReaderException {
    Long mappedHandle=(Long)handleMapping.get(handle);
    if (mappedHandle==null) {
      throw new CardReaderException("HANDLE_INVALID");
    }
    return mappedHandle.longValue();
  }

}
