/*
 * Matches ESRI shapefiles by the ".shp" file alone; the boolean constructor decides whether
 * directories pass.
 */
package com.daltevex.filing.fileio.filter;

public class ShapefileFileFilter extends ExtensionFileFilter {

  public ShapefileFileFilter() {
  }

  public ShapefileFileFilter(boolean acceptDirectories) {
    super(acceptDirectories);
  }

  public String getExtension() {
    return "shp";
  }

  @Override
  public String getLabel() {
    return "ESRI Shapefile";
  }
}
