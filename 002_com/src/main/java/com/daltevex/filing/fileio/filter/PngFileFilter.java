/*
 * Matches PNG images by the extension "png"; described as "PNG (Portable Network Graphics)
 * (*.png)".
 */
package com.daltevex.filing.fileio.filter;

public class PngFileFilter extends ExtensionFileFilter {

  @Override
  public String getExtension() {
    return "png";
  }

  @Override
  public String getLabel() {
    return "PNG (Portable Network Graphics)";
  }
}
