/*
 * Orders rectangles by bottom edge y + height, largest first: one at y 5, height 30 (edge 35)
 * comes before one at y 20, height 10 (edge 30).
 */
package de.javasoft.plaf.synthetica.painter;

import java.awt.Rectangle;
import java.util.Comparator;

class TabbedPanePainter$4
  implements Comparator
{
  final TabbedPanePainter painter;
  
  TabbedPanePainter$4(TabbedPanePainter painter)
  {
  this.painter = painter;
  }

  
public int compare(Object o1, Object o2)
{
Rectangle r1 = (Rectangle)o1;
Rectangle r2 = (Rectangle)o2;

if (r1.y + r1.height < r2.y + r2.height) {
return 1;
}
else if (r1.y + r1.height > r2.y + r2.height) {
return -1;
}
else {
return 0;
}
}
}
