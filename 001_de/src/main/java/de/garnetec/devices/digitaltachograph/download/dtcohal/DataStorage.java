/*
 * Native-library callback that collects downloaded data. The library calls storageHandler with a
 * block id, a pointer to a char buffer and its length. Each call's chars are narrowed to bytes and
 * appended to one in-memory buffer. getData copies out everything appended since the last reset,
 * and reset empties the buffer. The owner must therefore reset before each request, or blocks from
 * earlier requests stay mixed in.
 */
package de.garnetec.devices.digitaltachograph.download.dtcohal;

import com.excelsior.xFunction.Callback;
import com.excelsior.xFunction.NullDereferenceException;
import com.excelsior.xFunction.Pointer;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

class DataStorage extends Callback
{
	/**
	 * a class name for logging purposes
	 */
	public final static String className = DataStorage.class.getName();
	/**
	 * logger for logging 
	 */
	public final static Logger LOGGER = Logger.getLogger(className);

	/**
	 * Grows with every handled block, and only reset clears it.
	 */
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	
	public DataStorage(){
		// The level is set on the static logger shared by the whole class, so every instance logs
		// at FINEST once any instance is built.
		LOGGER.setLevel(Level.FINEST);
		LOGGER.entering(className, "DataStorage");
		LOGGER.exiting(className, "DataStorage");
	}

	@Override
	public String defineSignature() {
			LOGGER.entering(className, "defineSignature");
			LOGGER.exiting(className, "defineSignature");
			// Must match storageHandler's parameters in order: int, pointer, int. The char**
			// arrives as a Pointer that is dereferenced once.
			return "void storageHandler(int, char**, int)";
	}

	public void storageHandler(int blockid,  Pointer buffer, int length)
	{	
		LOGGER.entering(className, "storageHandler");

		char[] data;

		try {
			// Dereferencing once turns the char** into the char* holding the data, and createArray
			// reads length chars from it.
			data = (char[]) ((Pointer)buffer.deref()).
					createArray(length);
			
			LOGGER.finest("\tBlockId: " + blockid + "\tDataLength: " + data.length + "\tLength: " + length);
			
			
			// Any failure in this try is printed and swallowed, so that block is simply missing
			// from buf and the native caller sees a normal return.
			buf.write(convertToByteArray(data));
		} catch (NullDereferenceException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}


		
		LOGGER.exiting(className, "storageHandler");
	}
	
	public byte[] getData(){
		LOGGER.entering(className, "getData");
		
		LOGGER.exiting(className, "getData");
		return buf.toByteArray();
	}
	
	public void reset(){
		LOGGER.entering(className, "reset");
	
		buf.reset();
		
		LOGGER.exiting(className, "reset");
	}
	
	private byte[] convertToByteArray(char[] data){
		LOGGER.entering(className, "convertToByteArray");
		
		if (data == null) return null;

        byte[] retData = new byte[data.length];

        for (int i = 0; i < data.length; i++)
        {
            // The cast keeps only the low 8 bits, e.g. char 0xE4 becomes byte -28.
            retData[i] = (byte) data[i];
        }
        
        LOGGER.exiting(className, "convertToByteArray");
        return retData;
	}

	private char[] convertToCharArray(byte[] data){
		LOGGER.entering(className, "convertToCharArray");
		
		if (data == null) return null;

        char[] retData = new char[data.length];

        for (int i = 0; i < data.length; i++)
        {
            retData[i] = (char) data[i];
        }

        LOGGER.exiting(className, "convertToCharArray");
        return retData;
	}
}
