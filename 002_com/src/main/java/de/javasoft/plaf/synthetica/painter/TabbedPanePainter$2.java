/*
 * Orders rectangles by right edge x + width, largest first: a rectangle at x 10, width 20 (edge
 * 30) comes before one at x 0, width 25.
 */
package de.javasoft.plaf.synthetica.painter;

import java.awt.Rectangle;
import java.util.Comparator;

class TabbedPanePainter$2
  implements Comparator
{
  final TabbedPanePainter painter;
  
  TabbedPanePainter$2(TabbedPanePainter painter)
  {
  this.painter = painter;
  }

  
public int compare(Object o1, Object o2)
{
Rectangle r1 = (Rectangle)o1;
Rectangle r2 = (Rectangle)o2;

if (r1.x + r1.width < r2.x + r2.width) {
return 1;
}
else if (r1.x + r1.width > r2.x + r2.width) {
return -1;
}
else {
return 0;
}
}
}
