/*
 * Takes an exclusive lock on a named file in the user's home folder and maps each failure to a
 * numbered KeyToolException. The caller keeps the returned FileLock and passes it to releaseLock
 * later. main shows that order by holding the lock until standard input is read.
 */
package de.ixsavio.tools.mswindows;

import de.garnetec.keytool.exception.KeyToolException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OSOperation
{
	private static final String CLASS_NAME = OSOperation.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	public FileLock createFileLock( String fileName ) 
	throws KeyToolException
	{
		LOGGER.entering(CLASS_NAME, "createFileLock");
		
		// If user.home is unset, "C:" is used. The name is joined with a backslash, for example
		// C:\AutoStarter.lck.
		String tempFolder = System.getProperty("user.home", "C:");
		File file = new File(tempFolder + "\\" + fileName);
		try 
		{
      // Mode "rw" creates the file if it is missing. Code 260 is used when the file cannot be
      // opened at all.
      RandomAccessFile raf = new RandomAccessFile(file, "rw");
      FileChannel channel = raf.getChannel();
      
      try
      {
      	// This locks the whole file without waiting and returns null when another program holds
      	// it, which becomes code 265.
      	FileLock lock = channel.tryLock();
      	
      	if(lock == null)
      	{
      		throw new KeyToolException(265);
      	}
      	
      	LOGGER.exiting(CLASS_NAME, "createFileLock");
        return lock;
      }
      catch(IOException e)
      {
      	LOGGER.log(Level.FINE, e.getLocalizedMessage(), e);
      	throw new KeyToolException(261);
      }
      catch(OverlappingFileLockException ex)
      {
      	LOGGER.log(Level.FINE, ex.getLocalizedMessage(), ex);
      	throw new KeyToolException(261);
      }
    }
    catch (FileNotFoundException e) 
		{
  	  LOGGER.log(Level.FINE, e.getLocalizedMessage(), e);
    	throw new KeyToolException(260);
    }
	}
	
	public void releaseLock(FileLock lock)
	throws KeyToolException
	{
		try
		{
			lock.release();
		}
		catch(IOException e)
		{
			// A failed release is reported with the same 261 code as a failed lock.
			throw new KeyToolException(261);
		}
	}
	
	public static void main(String[] args)
	{
		OSOperation oSOperation = new OSOperation();
		try
		{
			FileLock lock = oSOperation.createFileLock("AutoStarter.lck");
			// Blocks until input arrives, which keeps the lock held so a second process can be
			// tested against it.
			System.in.read(new byte[10]);
			oSOperation.releaseLock(lock);
		}
		catch(KeyToolException ex)
		{
			ex.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
