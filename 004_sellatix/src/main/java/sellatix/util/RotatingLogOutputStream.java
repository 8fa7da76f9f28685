package sellatix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// ==========================================================
/**
* Provides a rotating log file output service.
* <p>
* Usage:  
* <P><CODE><PRE>  final int      LOG_SIZE = 1000 * 1000;  // 1MB
  final int      NUM_LOGS = 7;
  
  RotatingLogOutputStream  logStream = 
      new RotatingLogOutputStream("", "TestFile.txt", NUM_LOGS, LOG_SIZE);
  logStream.write("ABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes());
  logStream.flush();
  logStream.close();
  </PRE></CODE><P>
**/
public class RotatingLogOutputStream extends OutputStream
//-----
{
   // required data members
   private static final int   DEFAULT_LOG_SIZE = 1024 * 1024;  // 1MB
   private static final int   DEFAULT_NUM_OLD_LOGS = 7;
   /**
    * Static, so it is shared by every stream: after the first I/O failure in any instance, later
    * failures show no dialog and are dropped silently.
    */
   private static boolean     userWarned = false; 
   private int                logSize;
   private int                numOldLogs;
   private String             baseName;
   private FileOutputStream   currentLogStream;
   /**
    * Bytes written to the current file since it was opened; reset to 0 on each rotation and
    * compared against logSize before every write.
    */
   private int                fileOffset;
   private String             baseInstanceName;
   private String             prefix;
   
   /** Creates a rotating log file stream with the specified parameters
   *  @param  directory  The directory in which the log files will be created... the 
   *      receiver must have the proper permissions to write into this directory.
   *  @param  fileName   The base file name of the log file.  'fileName' will always 
   *      be the name for the current log file.  To back up these files we rotate 
   *      numOldLogs number of log files and name them  fileName.1, fileName.2,... 
   *      until fileName.numOldLogs.  The oldest log file (fileName.numOldLogs) will 
   *      be deleted during this log rotation.
  *   @param  numOldLogs Number of old log files that should back up the current one.
  *   @param  logSize    The size (in bytes) that each log file should be allowed to grow to.
  */
  public RotatingLogOutputStream(String directory, String fileName, int numOldLogs, int logSize)
  //-----
  {
     baseName = directory + File.separator + fileName;
     this.numOldLogs = numOldLogs;
     this.logSize = logSize;

     currentLogStream = null;
     // Rotating at construction pushes any file left under baseName into baseName.1, so each
     // stream starts with an empty current file.
     rotateLogFiles();
  }
  
  /** Creates a rotating log file stream with the specified parameters
   *  @param  directory  The directory in which the log files will be created... the 
   *      receiver must have the proper permissions to write into this directory.
   *  @param  fileName   The base file name of the log file.  'fileName' will always 
   *      be the name for the current log file.  To back up these files we rotate 
   *       numOldLogs number of log files and name them  fileName.1, fileName.2,... 
   *      until fileName.numOldLogs.  The oldest log file (fileName.numOldLogs) will 
   *      be deleted during this log rotation.
  *   @param  numOldLogs Number of old log files that should back up the current one.
  */
  public RotatingLogOutputStream(String directory, String fileName, int numOldLogs)
  //-----
  {
     this(directory, fileName, numOldLogs, DEFAULT_LOG_SIZE);
  }

  /** Creates a rotating log file stream with the specified parameters
   *  @param  directory  The directory in which the log files will be created... the 
   *      receiver must have the proper permissions to write into this directory.
  *   @param  fileName   The base file name of the log file.  'fileName' will always 
  *         be the name for the current log file.  To back up these files we rotate 
   *       numOldLogs number of log files and name them  fileName.1, fileName.2,... 
  *         until fileName.numOldLogs.  The oldest log file (fileName.numOldLogs) will 
  *         be deleted during this log rotation.
  */
  public RotatingLogOutputStream(String directory, String fileName)
  //-----
  {
     this(directory, fileName, DEFAULT_NUM_OLD_LOGS, DEFAULT_LOG_SIZE);
  }
  //-----

  /** 
  *   Writes a single byte, rotating the log files first if it would not fit.
  */
   public void write(int ch)
   //-----
   {
      rotatingWrite(ch);
   }
   //-----

   private synchronized void rotatingWrite(int ch)
   //-----
   {
      try
      {
         // check the size of the file before writing
         if (logSize < (fileOffset+1)) 
            rotateLogFiles();

         if (currentLogStream == null)
            return;
         currentLogStream.write(ch);
         fileOffset += 1;
      }
      catch (IOException e)
      { 
         handleException(e);
      }
   }
   //-----

  /** 
  *   Writes all bytes, rotating the log files first if they would not fit.
  */
   public void write(byte[]  bytes)
   //-----
   {
      rotatingWrite(bytes, 0, bytes.length);
   }
   //-----

  /** 
  *   Writes part of the bytes, rotating the log files first if they would not fit.
  */
   public void write(byte[]  bytes, int off, int len)
   //-----
   {
      rotatingWrite(bytes, off, len);
   }
   //-----

  // this is where the work is actually done... we delegate down to here
   private synchronized void rotatingWrite(byte[] bytes, int off, int len)
   //-----
   {
      try
      {
         // check the size of the file before writing
         if (logSize < (fileOffset+len)) 
            rotateLogFiles();
         
         // If rotation failed to open a new file, currentLogStream is null here and the bytes
         // are dropped; the failure has already been reported through handleException.
         if (currentLogStream == null)
            return;
         currentLogStream.write(bytes, off, len);
         fileOffset += len;
      }
      catch (IOException e)
      { 
         handleException(e);
      }
  }
   //-----

  /** 
  *   Flushes the current log file.
  */
   public void flush()
   //-----
   {
      try
      {
         if (currentLogStream != null)
            currentLogStream.flush();
      }
      catch (IOException e)
      { 
         handleException(e);
      }
   }
   //-----

  /** 
  *   Closes the current log file.
  */
   public void close()
   //-----
   {
      try
      {
         if (currentLogStream != null)
            currentLogStream.close();
      }
      catch (IOException e)
      { 
         handleException(e);
      }
   }
   //-----

   protected void finalize()
      throws Throwable
   //-----
   {
      this.close();  // close any files before closing subclass or we'll leave files open
      currentLogStream = null;
      super.finalize();
   }
   //-----

   private void rotateLogFiles()
   //-----
   {
      try
      {
         // The current file must be closed before it is renamed, or the rename can fail on
         // platforms that lock open files.
         if (currentLogStream != null)
         {
            currentLogStream.flush();
            currentLogStream.close();
            currentLogStream = null;
         }
      
         // Counts down from the oldest so each rename targets a slot already emptied: the
         // .numOldLogs file is deleted, then .(n-1) becomes .n, and so on down to .1 becoming .2.
         int   count = numOldLogs;
         while (count > 0)
         {
            File   fileObj = new File(baseName + "." + count);
            if (fileObj.exists())
            {
               if (count == numOldLogs) 
               {
                  fileObj.delete();
               }
               else
                  fileObj.renameTo(new File(baseName + "." + (count+1)));
            }
            count--;
         }
         // rename the current file
         File   currentLogFile = new File(baseName);
         // The result of renameTo is ignored; if it fails, the FileOutputStream below truncates
         // the old current file.
         currentLogFile.renameTo(new File(baseName + ".1"));
         
         // open a new file stream
         currentLogStream = new FileOutputStream(currentLogFile);
         fileOffset = 0;
      }
      catch (IOException e)
      {
         handleException(e);
      }
   }
   //-----

   private void handleException(Exception  e)
   //-----
   {
      // Only the first failure reaches the user; the dialog runs on its own thread so the writing
      // thread never blocks on it.
      if (!userWarned)
      {
         (new Thread(new Runnable()
            {
               public void run ()
               {
                  KErrorMsg.displayError(null, KEMC.EID_IO_EXC_IN_RLOS);
               }
            })).start();
         userWarned = true;
         e = null;
      }
   }
   //-----
}
