package de.ixsavio.tools.filehandling;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bundles some utility methods for File handling.
 */
public class Tools {


  /**
   * Copies a complete file to another location. Creates the destination file
   * if it not exists.
   *
   * @param srcfile the file to read from. The file must exist.
   * @param dstfile the file to write to.
   */
	public final static void copyFile(String srcfile, String dstfile) throws java.io.IOException {
		File aFile = new File(srcfile);
		File bFile = new File(dstfile);

		try {
			FileInputStream in = new FileInputStream(aFile);
			FileOutputStream out = new FileOutputStream(bFile);

			// A 200-byte buffer means a 1 MB file takes about 5,000 read calls.
			byte[] buffer = new byte[200];
			int len = 0;
			// A read of -1 marks end of file and ends the loop; a read of 0 writes nothing.
			while (len != -1) {
				len = in.read(buffer);
				if (len>=0)
					out.write(buffer, 0, len);
			}

			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}



  /**
   * Moves a file to another location. That is the file is copied to another
   * location (see copyFile) and the original file is deleted.
   */
	public final static void moveFile(String srcFile, String dstFile) throws java.io.IOException {
    // The source is deleted only if the copy returned without an exception; the boolean result of
    // delete is ignored, so a failed delete leaves both files in place.
    Tools.copyFile(srcFile, dstFile);
    File delFile = new File(srcFile);
    delFile.delete();
  }


}
