/*
 * Writes each VLAN object in the list to a text file as one line, the text from its
 * getAttributesAsString. writeFile opens the file, writes line by line through writeText, and
 * always closes it in its finally block; a failure is logged and reported by returning false
 * rather than thrown.
 */
package sellatix.util.gui;

import sellatix.cms.model.IVlanInfo;
import sellatix.util.DebugManager;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 *  This class allows to write the list of VLAN objects into a file.
 */
public class VlanDbWriter {

  private FileWriter vlanDbFileWriter;
  private ArrayList<IVlanInfo> vlanList;

  public VlanDbWriter(ArrayList<IVlanInfo> vlanList) {
    this.vlanList = vlanList;
  }

  /**
   * Flushes after every line, so lines written before a failure are already on disk. The
   * IOException is logged here and logged again by writeFile once rethrown.
   */
  private void writeText(String text) throws Exception {
    try {
      vlanDbFileWriter.write(text);
      vlanDbFileWriter.flush();
    }
    catch (IOException e) {
      DebugManager.printStackTrace(e);
      throw (e);
    }
  }

  private void closeFile() {
    // the writer is null when opening the file failed
    if (vlanDbFileWriter == null) {
      return;
    }
    try {
      vlanDbFileWriter.close();
    }
    catch (IOException e) {
      DebugManager.printStackTrace(e);
    }
  }

  public boolean writeFile(String fileName) {
    boolean retVal = true;
    try {
      // FileWriter creates the file or overwrites it, so an empty list leaves an empty file and
      // still returns true.
      vlanDbFileWriter = new FileWriter(fileName);
      for (int i = 0; i < vlanList.size(); i++) {
        this.writeText(vlanList.get(i).getAttributesAsString() + "\n");
      }
    }
    catch (Exception e) {
      DebugManager.printStackTrace(e);
      retVal = false;
    }
    finally {
      closeFile();
    }
    return (retVal);
  }

}
