/*
 * Runnable that applies one Swing update (set label text, set label icon, or enable or disable) to
 * one or more components, meant to run on the event dispatch thread. The op code picks the update
 * inside run, and a component is changed only when it and the argument have the types that update
 * needs; the rest are silently skipped.
 */
package sellatix.util.gui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * To be used for EDT thread invocation.
 */
class AwtProxy implements Runnable {
   public static final int
      JLABEL_SETTEXT = 0;
   public static final int
      JLABEL_SETICON = 1;
   public static final int
      JC_SETENABLED = 2;

   private int op;
   private JComponent components[];
   private Object arg = null;

   public AwtProxy(int op, JComponent component, Object arg) {
      this.op = op;
      this.components = new JComponent[] {
         component };
      this.arg = arg;
   }
   public AwtProxy(int op, JComponent components[], Object arg) {
      this.op = op;
      this.components = components;
      this.arg = arg;
   }
   public void run() {
      for (int i = 0; i < components.length; i++) {
         JComponent component = components[i];
         switch (op) {
            case JLABEL_SETTEXT:
               if (component instanceof JLabel && arg instanceof String) ((JLabel)component).setText((String)arg);
               break;
            case JLABEL_SETICON:
               if (component instanceof JLabel && arg instanceof Icon) ((JLabel)component).setIcon((Icon)arg);
               break;
            case JC_SETENABLED:
               // Applies to any JComponent, not only labels; an arg that is not a Boolean leaves
               // every component unchanged.
               if (arg instanceof Boolean) component.setEnabled(((Boolean)arg).booleanValue());
         }
      }
   }
}
