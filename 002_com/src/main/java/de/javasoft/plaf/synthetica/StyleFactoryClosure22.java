/*
 * A JButton or JToggleButton added to a container has its name cleared and then restored. This
 * happens only while its font is still a UIResource and the matching
 * "Synthetica.toolBar...font.style" setting exists.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.UIResource;

class StyleFactoryClosure22 extends ContainerAdapter {

   final StyleFactory styleFactory;

   StyleFactoryClosure22(StyleFactory pTH) {

      styleFactory = pTH;
   }

   public void componentAdded(ContainerEvent e) {

      Component c = e.getChild();
      Font font = c.getFont();
      if (c instanceof JButton && font instanceof UIResource&&SyntheticaLookAndFeel.get("Synthetica.toolBar.button.font.style",c)!=null) {
         String name = c.getName();
         // Clearing and restoring the name fires "name" property changes, so listeners on it run
         // again. Setting the same name once would fire nothing, because equal old and new values
         // are not reported.
         c.setName(null);
         c.setName(name);
      }
      else if (c instanceof JToggleButton && font instanceof UIResource&&SyntheticaLookAndFeel.get("Synthetica.toolBar.toggleButton.font.style",c)!=null) {
         String name = c.getName();
         c.setName(null);
         c.setName(name);
      }
   }
}
