/*
 * Orders rectangles by top edge, smallest y first, so sorting lists them from top to bottom.
 */
package de.javasoft.plaf.synthetica.painter;

import java.awt.Rectangle;
import java.util.Comparator;

class TabbedPanePainter$3
  implements Comparator
{
  final TabbedPanePainter painter;
  
  TabbedPanePainter$3(TabbedPanePainter painter)
  {
  this.painter = painter;
  }

  
public int compare(Object o1, Object o2)
{
Rectangle r1 = (Rectangle)o1;
Rectangle r2 = (Rectangle)o2;

if (r1.y > r2.y) {
return 1;
}
else if (r1.y < r2.y) {
return -1;
}
else {
// Rectangles with equal y values compare as equal.
return 0;
}
}
}
