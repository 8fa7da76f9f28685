/*
 * Decodes a packed graph id into a side label: the low byte indexes IFvSideModel.sideStr from 1, 0
 * means unknown, and the bits of the second byte add a role suffix.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvSideModel;

public class ViewDwdmSide
{


  public static int getSideLabelFromId(int graphId)
  {
    return (graphId & 0x000000FF);
  }

  public static int getSideRole(int graphId)
  {
    return (graphId & 0x0000FF00) >> 14;
  }

  public static String getSideFromOffset(int graphId)
  {
    int label = getSideLabelFromId(graphId);
    // A label above the array length gives "N/A"; for example, 0x4003 yields sideStr[2] + "(w)".
    if(label < 0 || label > IFvSideModel.sideStr.length)
      return "N/A";
    else if(label == 0)
      return "Unknown";
    else
      return IFvSideModel.sideStr[label - 1] + getSideRoleString(graphId);
  }

  private static String getSideRoleString(int graphId)
  {
    int role = (graphId & 0x0000FF00);
    switch(role)
    {
      case 0x00004000:
        return "(w)";
      case 0x00008000:
        return "(p)";
    }
    return "";
  }


}
