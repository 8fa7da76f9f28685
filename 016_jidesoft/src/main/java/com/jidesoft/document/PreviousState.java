/*
 * Snapshot of where a document sat, so it can be put back later. createPreviousState records
 * whether it floated, the names in its own group, the names of every group in order, and either
 * the floating window's bounds or the pane's orientation. The find methods search the live pane
 * for recorded neighbours, nearest first through reorderIndex, to pick a target group, an
 * insertion index, or a new group's index.
 */
package com.jidesoft.document;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class PreviousState
  implements Serializable
{
  private static final long serialVersionUID = -4488476371532805788L;
  boolean floating;
  /**
   * Names in the document's own group at capture time, the document itself included, in group
   * order.
   */
  List<String> documentNames;
  int orientation;
  List<List<String>> allDocumentNames;
  Rectangle fcBounds;
  
  public static PreviousState createPreviousState(DocumentComponent component)
  {
    PreviousState previousState = new PreviousState();
    IDocumentPane documentPane = component.getDocumentPane();
    String name = component.getName();
    // The index feeds getDocumentGroupAt directly, so the document must belong to one of this
    // pane's groups.
    int index = documentPane.groupIndexOfDocument(name);
    IDocumentGroup group = documentPane.getDocumentGroupAt(index);
    previousState.floating = documentPane.isDocumentFloating(name);
    previousState.documentNames = getDocumentNamesInGroup(documentPane, group);
    if (previousState.floating) {
      // Orientation is recorded only for a docked document in a DocumentPane and otherwise stays
      // 0.
      previousState.fcBounds = component.getComponent().getTopLevelAncestor().getBounds();
    } else if ((documentPane instanceof DocumentPane)) {
      previousState.orientation = ((DocumentPane)documentPane).getOrientation();
    }
    previousState.allDocumentNames = getDocumentNames(documentPane);
    return previousState;
  }
  
  private static List<List<String>> getDocumentNames(IDocumentPane documentPane)
  {
    List<List<String>> allNames = new ArrayList();
    for (int i = 0; i < documentPane.getDocumentGroupCount(); i++)
    {
      IDocumentGroup group = documentPane.getDocumentGroupAt(i);
      List<String> names = getDocumentNamesInGroup(documentPane, group);
      allNames.add(names);
    }
    return allNames;
  }
  
  private static List<String> getDocumentNamesInGroup(IDocumentPane documentPane, IDocumentGroup group)
  {
    List<String> names = new ArrayList();
    for (int i = 0; i < group.getDocumentCount(); i++)
    {
      int index = i;
      String name = documentPane.getNameOf(group.getDocumentAt(index));
      names.add(name);
    }
    return names;
  }
  
  public static void disposePreviousState(PreviousState previousState)
  {
    if (previousState == null) {
      return;
    }
    previousState.fcBounds = null;
    if (previousState.documentNames != null) {
      previousState.documentNames.clear();
    }
    if (previousState.allDocumentNames != null) {
      previousState.allDocumentNames.clear();
    }
  }
  
  public static IDocumentGroup findDocumentGroup(IDocumentPane documentPane, PreviousState state, String ni)
  {
    // Example: names [a,b,c,d] with ni c give index 2 and the try order d, b, a; the first still
    // in some group with the same floating state names the group.
    int index = state.documentNames.indexOf(ni);
    for (int i : reorderIndex(0, state.documentNames.size() - 1, index))
    {
      String name = state.documentNames.get(i);
      if (!name.equals(ni))
      {
        IDocumentGroup documentGroup = internalFindDocumentGroup(documentPane, name);
        if ((documentGroup != null) && (state.floating == documentPane.isDocumentFloating(name))) {
          return documentGroup;
        }
      }
    }
    return null;
  }
  
  public static int findDocumentIndex(IDocumentPane documentPane, IDocumentGroup documentGroup, PreviousState state, String ni)
  {
    int index = state.documentNames.indexOf(ni);
    List<String> docNames = getDocumentNamesInGroup(documentPane, documentGroup);
    for (int i : reorderIndex(0, state.documentNames.size() - 1, index))
    {
      String name = state.documentNames.get(i);
      if (!name.equals(ni))
      {
        int j = docNames.indexOf(name);
        if (j != -1) {
          // A neighbour recorded after ni means insert at its position, one before means just
          // after it. Example: recorded [a,b,c], ni b, group now [a,c]: c is tried first and gives
          // 1.
          return j + (i > index ? 0 : 1);
        }
      }
    }
    return -1;
  }
  
  // Indices in [i1, i2] other than j, nearest to j first, alternating after and before it.
  static int[] reorderIndex(int i1, int i2, int j)
  {
    int length = i2 - i1 + 1;
    if (length <= 0) {
      return new int[0];
    }
    // Holds length - 1 entries, so j must lie within [i1, i2] for the filtered indices to fit.
    int[] result = new int[length - 1];
    // n is j's larger distance to either end, so j±1..j±n covers the range and out-of-range values
    // are dropped. Example: i1 0, i2 4, j 1 gives n 3 and result 2, 0, 3, 4.
    int n = Math.max(j - i1, i2 - j);
    int[] temp = new int[n * 2];
    int k = 0;
    for (int i = 0; i < n; i++)
    {
      temp[(i << 1)] = (j + (i + 1));
      temp[((i << 1) + 1)] = (j - (i + 1));
    }
    for (int i = 0; i < n * 2; i++)
    {
      if ((temp[i] < i1) || (temp[i] > i2)) {
        continue;
      }
      result[k] = temp[i];
      k++;
    }
    return result;
  }
  
  private static IDocumentGroup internalFindDocumentGroup(IDocumentPane documentPane, String ni)
  {
    for (int i = 0; i < documentPane.getDocumentGroupCount(); i++)
    {
      IDocumentGroup group = documentPane.getDocumentGroupAt(i);
      List<String> strings = getDocumentNamesInGroup(documentPane, group);
      if (strings.indexOf(ni) != -1) {
        return group;
      }
    }
    return null;
  }
  
  public static int findDocumentGroupIndex(IDocumentPane documentPane, PreviousState previousState, String ni)
  {
    int ii = 0;
    // Finds the group that held ni at capture time; if none did, ii stays 0.
    for (int i = 0; i < previousState.allDocumentNames.size(); i++)
    {
      List<String> documentNames = (List)previousState.allDocumentNames.get(i);
      boolean contains = documentNames.indexOf(ni) != -1;
      if (contains)
      {
        ii = i;
        break;
      }
    }
    for (int j : reorderIndex(0, previousState.allDocumentNames.size() - 1, ii))
    {
      if (j != ii)
      {
        List<String> list = (List)previousState.allDocumentNames.get(j);
        for (String name : list) {
          if (!documentPane.isDocumentFloating(name))
          {
            int index = documentPane.groupIndexOfDocument(name);
            if (index != -1) {
              // The first docked document still present in the nearest recorded group decides: a
              // group recorded after ni's gives its current index, one before gives the next
              // index, placing the new group between them.
              return index + (j > ii ? 0 : 1);
            }
          }
        }
      }
    }
    return -1;
  }
}
