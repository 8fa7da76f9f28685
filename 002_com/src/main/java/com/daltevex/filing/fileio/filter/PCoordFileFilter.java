/*
 * Matches files with the extension "mpc", described in choosers as "Acme PCoord (*.mpc)".
 */
package com.daltevex.filing.fileio.filter;

public class PCoordFileFilter extends ExtensionFileFilter {

  public PCoordFileFilter() {
  }

  @Override
  public String getExtension() {
    return "mpc";
  }

  @Override
  public String getLabel() {
    return "Acme PCoord";
  }
}
