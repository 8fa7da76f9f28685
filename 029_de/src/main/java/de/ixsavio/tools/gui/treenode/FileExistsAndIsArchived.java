/*
 * Checks two files: the enabled weight comes from whether the first file exists, and the archived
 * state from whether the second exists.
 */
package de.ixsavio.tools.gui.treenode;

import java.io.File;

public class FileExistsAndIsArchived extends FileExistsConditioncyChecker implements ConditioncyCheckerIf
{

  File archivedFile;

  public FileExistsAndIsArchived(String fileName, String archivedName)
  {
    super(fileName);
    archivedFile = new File(archivedName);
  }

  @Override
  public boolean isArchived()
  {
    return archivedFile.exists();
  }
}
