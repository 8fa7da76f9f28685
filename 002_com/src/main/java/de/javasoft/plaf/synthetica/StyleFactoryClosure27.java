/*
 * On a mouse press with the meta key down, adds CTRL_MASK to the event's modifiers. It does this
 * by writing InputEvent's "modifiers" field through reflection, so later readers of the same event
 * see the control bit. Reflection failures are rethrown unchecked.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

class StyleFactoryClosure27 extends MouseAdapter {

   final StyleFactory styleFactory;

   StyleFactoryClosure27(StyleFactory pTH) {

      styleFactory = pTH;
   }

   public void mousePressed(MouseEvent e) {

      int mod = e.getModifiers();
      try {
         if (e.isMetaDown()) {
            mod |= MouseEvent.CTRL_MASK;
            Class inputEvent = Class.forName("java.awt.event.InputEvent");
            Field field = inputEvent.getDeclaredField("modifiers");
            field.setAccessible(true);
            // The event object itself is changed in place; no new event is created.
            field.set(e, new Integer(mod));
         }
      } catch (Exception exception) {
          throw new RuntimeException(exception);
      }

   }
}
