/*
 * Internal frame that hosts both a docking manager and a dockable bar manager. initLayout nests
 * them: a content container goes into the given container, the bar manager is built around it, and
 * the parent class lays out its docking area inside the bar manager's main container. A
 * LayoutPersistenceManager groups both managers for layout save and load. getJMenuBar prefers a
 * command bar marked as menu bar, and dispose tears down persistence and the bar manager after the
 * parent's dispose.
 */
package com.jidesoft.action;

import com.jidesoft.docking.DefaultInternalFrameDockableHolder;
import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.LayoutPersistence;
import com.jidesoft.swing.LayoutPersistenceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Iterator;

import javax.swing.JMenuBar;

public class DefaultInternalFrameDockableBarDockableHolder extends DefaultInternalFrameDockableHolder implements DockableBarDockableHolder {
   /**
    * Created in initLayout and set to null by dispose; the getter returns null before layout and
    * after dispose.
    */
   private DockableBarManager dockableBarManager;
   /**
    * Groups the bar manager and docking manager for layout persistence; created in initLayout,
    * cleared and nulled by dispose.
    */
   private LayoutPersistenceManager layoutPersistenceManager;
   /**
    * BorderLayout constraint used when adding the content container in initLayout.
    */
   private static final String contentConstraint = decode("".toCharArray()).intern();

   // Reverses the XOR encoding applied to the string constant.
   private static String decode(char[] chars) {
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 82;
               break;
            case 1:
               key = 89;
               break;
            case 2:
               key = 55;
               break;
            case 3:
               key = 55;
               break;
            case 4:
               key = 14;
               break;
            case 5:
               key = 81;
               break;
            default:
               key = 100;
               break;
         }
         chars[index] = (char)(chars[index] ^ (28 ^ key));
         index++;
      } while (index < chars.length);
      return new String(chars);
   }

   public DefaultInternalFrameDockableBarDockableHolder() {
   }

   public DefaultInternalFrameDockableBarDockableHolder(String title) {
      super(title);
   }

   public DefaultInternalFrameDockableBarDockableHolder(String title, boolean resizable) {
      super(title, resizable);
   }

   public DefaultInternalFrameDockableBarDockableHolder(String title, boolean resizable, boolean closable) {
      super(title, resizable, closable);
   }

   public DefaultInternalFrameDockableBarDockableHolder(String title, boolean resizable, boolean closable, boolean maximizable) {
      super(title, resizable, closable, maximizable);
   }

   public DefaultInternalFrameDockableBarDockableHolder(String title, boolean resizable, boolean closable, boolean maximizable,
                                                        boolean iconifiable) {
      super(title, resizable, closable, maximizable, iconifiable);
   }

   /**
    * The bar manager must exist before super.initLayout, which receives its main container; the
    * persistence manager is built last, after both managers are set up.
    */
   @Override
   protected void initLayout(Container container) {
      ContentContainer contentContainer = this.createContentContainer();
      container.setLayout(new BorderLayout());
      container.add(contentContainer, contentConstraint);
      this.dockableBarManager = this.createDockableBarManager(contentContainer);
      super.initLayout(this.dockableBarManager.getMainContainer());
      this.layoutPersistenceManager = new LayoutPersistenceManager();
      this.layoutPersistenceManager.addLayoutPersistence(this.getDockableBarManager());
      this.layoutPersistenceManager.addLayoutPersistence(this.getDockingManager());
   }

   /**
    * Overridable factory; the default manager receives this frame and the content container.
    */
   protected DockableBarManager createDockableBarManager(Container container) {
      return new DefaultDockableBarManager(this, container);
   }

   /**
    * Overridable factory for the content container added in initLayout.
    */
   protected ContentContainer createContentContainer() {
      return new ContentContainer();
   }

   @Override
   public DockableBarManager getDockableBarManager() {
      return this.dockableBarManager;
   }

   @Override
   public LayoutPersistence getLayoutPersistence() {
      return this.layoutPersistenceManager;
   }

   /**
    * With getControlFlags returning null, walks all dockable bars and returns the first CommandBar
    * whose isMenuBar is true; with no match or no bar manager, falls back to the parent's menu
    * bar, and a non-null flags array goes straight to the parent.
    */
   @Override
   public JMenuBar getJMenuBar() {
      DefaultInternalFrameDockableBarDockableHolder holder = this;
      String[] flags = CommandBarFactory.getControlFlags();
      if (flags == null) {
         if (holder.getDockableBarManager() != null) {
            Iterator iterator = this.getDockableBarManager().getAllDockableBars().iterator();

            // Prefer the first command bar that acts as the menu bar
            while (iterator.hasNext()) {
               DockableBar dockableBar = (DockableBar)iterator.next();
               JMenuBar menuBar = dockableBar;
               if (flags != null) {
                  return menuBar;
               }

               // Bars that are not CommandBar instances are skipped.
               boolean matches = dockableBar instanceof CommandBar;
               if (flags == null) {
                  if (!matches) {
                     continue;
                  }

                  menuBar = (CommandBar)dockableBar;
                  if (flags != null) {
                     return menuBar;
                  }

                  matches = ((CommandBar)menuBar).isMenuBar();
               }

               if (matches) {
                  menuBar = dockableBar;
                  return menuBar;
               }

               if (flags != null) {
                  break;
               }
            }

            holder = this;
         }

         // Reached when no bar qualifies, e.g. two command bars both with isMenuBar false, giving
         // the parent's menu bar.
         JMenuBar superMenuBar = holder.getJMenuBarSuper();
         return superMenuBar;
      } else {
         return holder.getJMenuBarSuper();
      }
   }

   /**
    * The parent is disposed first; with flags null, the persistence manager is cleared and dropped
    * and the bar manager disposed and nulled, and the null checks make a repeat call return early.
    */
   @Override
   public void dispose() {
      String[] flags = CommandBarFactory.getControlFlags();
      super.dispose();
      DefaultInternalFrameDockableBarDockableHolder holder = this;
      if (flags == null) {
         if (holder.layoutPersistenceManager != null) {
            this.layoutPersistenceManager.clear();
            this.layoutPersistenceManager = null;
         }

         holder = this;
      }

      DockableBarManager manager = holder.dockableBarManager;
      if (flags == null) {
         if (manager == null) {
            return;
         }

         manager = this.dockableBarManager;
      }

      manager.dispose();
      this.dockableBarManager = null;
   }

   /**
    * Lets getJMenuBar reach the parent class's menu bar, bypassing this class's override.
    */
   private JMenuBar getJMenuBarSuper() {
      return super.getJMenuBar();
   }
}
