package de.ixsavio.tools.gui.treenode;

import java.io.File;

/**
 * Weight is 1 when the file exists and -1 otherwise, so a missing file makes the node show as
 * disabled.
 */
public class FileExistsConditioncyChecker implements ConditioncyCheckerIf
{
  String fileName = "";

  public FileExistsConditioncyChecker(String fileName)
  {
    this.fileName = fileName;
  }

  @Override
  public int getWeight()
  {
    int retVal = 1;

    File file = new File(this.fileName);
    // The file system is queried on each call, including every repaint through getImage.
    retVal = (file.exists()?1:-1);

    return retVal;
  }

  /**
   * Allows to check if the object is archived
   *
   * @return true if archived
   */
  @Override
  public boolean isArchived()
  {
    return false;
  }
}
