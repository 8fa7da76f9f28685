/*
 * Global AWT listener shared by the docking managers held in DefaultDockingManager.qb. For IDs
 * 1004 and 501 it calls a(0) on the manager found for the event, gives the other managers new
 * values based on their k(), and re-sorts qb. It then offers the event to each manager's
 * handleEvent over a snapshot of qb. If any manager reports the event handled and it is a
 * MouseEvent, the event is consumed. Each read or change of qb here is synchronized on qb itself.
 */
package com.jidesoft.docking;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

final class DefaultDockingManager$52 implements AWTEventListener {
    public void eventDispatched(AWTEvent awtevent) {
        boolean altPath = DockableFrame.ab;
        if (!altPath && awtevent.getID() == 1004) {
            // If b.a returns something that is not a DefaultDockingManager, null included,
            // previousIndex stays -1 and a(0) is not called.
            DockingManager dockingmanager = b.a(awtevent, false);
            // bring focus window to the top
            int previousIndex = -1;
            if (dockingmanager instanceof DefaultDockingManager) {
                DefaultDockingManager defaultdockingmanager = (DefaultDockingManager) dockingmanager;
                previousIndex = defaultdockingmanager.k();
                defaultdockingmanager.a(0);
            }
            synchronized (DefaultDockingManager.qb) {
                Iterator iterator = DefaultDockingManager.qb.iterator();
                do {
                    if (altPath || !iterator.hasNext())
                        break;
                    DockingManager dockingmanager1 = (DockingManager) iterator.next();
                    if (altPath || dockingmanager1 != dockingmanager) {
                        if (dockingmanager1 instanceof DefaultDockingManager) {
                            // Only managers with k() >= 0 change. When previousIndex is -1, each
                            // of them gets k()+1; otherwise only those with k() <= previousIndex
                            // do. Example: qb holds four managers, the event's manager had k() 2,
                            // and the others had 0, 1 and 3. They become 1 and 2, and the 3 is
                            // left alone. The cap at qb.size()-1 holds values inside the list:
                            // with previousIndex -1 and size 4, a k() of 3 gives min(4, 3) = 3.
                            int index = ((DefaultDockingManager) dockingmanager1).k();
                            if (altPath || index >= 0)
                                if (altPath || previousIndex >= 0) {
                                    if (previousIndex >= index)
                                        ((DefaultDockingManager) dockingmanager1).a(Math.min(index + 1, DefaultDockingManager.qb.size() - 1));
                                } else {
                                    ((DefaultDockingManager) dockingmanager1).a(Math.min(index + 1, DefaultDockingManager.qb.size() - 1));
                                }
                        }
                    }
                } while (!altPath);
            }
            synchronized (DefaultDockingManager.qb) {
                // The order is decided first by b.a between one manager's main container and the
                // other manager, then by putting the event's manager first, then by ascending k()
                // among DefaultDockingManagers, with negative values after non-negative ones. All
                // other pairs compare equal, and Collections.sort is stable, so those keep their
                // current order.
                Collections.sort(DefaultDockingManager.qb, new Comparator<DockingManager>() {
                    public int compare(DockingManager manager1, DockingManager manager2) {
                        // In this branch, a true b.a for manager1's container and manager2 places
                        // manager1 after manager2; the mouse-press comparator below returns the
                        // opposite sign for the same check.
                        if (b.a((Component) manager1.getMainContainer(), manager2))
                            return 1;
                        if (b.a((Component) manager2.getMainContainer(), manager1))
                            return -1;
                        if (manager1 == dockingmanager)
                            return -1;
                        if (manager2 == dockingmanager)
                            return 1;
                        if (manager1 instanceof DefaultDockingManager && manager2 instanceof DefaultDockingManager) {
                            int index1 = ((DefaultDockingManager) manager1).k();
                            int index2 = ((DefaultDockingManager) manager2).k();
                            if (index1 < 0 && index2 < 0)
                                return 0;
                            if (index2 < 0)
                                return -1;
                            if (index1 < 0)
                                return 1;
                            if (index1 < index2)
                                return -1;
                            if (index1 > index2)
                                return 1;
                        }
                        return 0;
                    }
                });
            }
        }
        // Same steps as the branch above, except that the first two comparator checks return the
        // opposite signs.
        if (!altPath && awtevent.getID() == 501) {
            // a mouse press also brings its docking manager to the top
            DockingManager dockingmanager = b.a(awtevent, false);
            int previousIndex = -1;
            if (dockingmanager instanceof DefaultDockingManager) {
                DefaultDockingManager defaultdockingmanager = (DefaultDockingManager) dockingmanager;
                previousIndex = defaultdockingmanager.k();
                defaultdockingmanager.a(0);
            }
            synchronized (DefaultDockingManager.qb) {
                Iterator iterator = DefaultDockingManager.qb.iterator();
                do {
                    if (altPath || !iterator.hasNext())
                        break;
                    DockingManager dockingmanager1 = (DockingManager) iterator.next();
                    if (altPath || dockingmanager1 != dockingmanager) {
                        if (dockingmanager1 instanceof DefaultDockingManager) {
                            int index = ((DefaultDockingManager) dockingmanager1).k();
                            if (altPath || index >= 0)
                                if (altPath || previousIndex >= 0) {
                                    if (previousIndex >= index)
                                        ((DefaultDockingManager) dockingmanager1).a(Math.min(index + 1, DefaultDockingManager.qb.size() - 1));
                                } else {
                                    ((DefaultDockingManager) dockingmanager1).a(Math.min(index + 1, DefaultDockingManager.qb.size() - 1));
                                }
                        }
                    }
                } while (!altPath);
            }
            synchronized (DefaultDockingManager.qb) {
                Collections.sort(DefaultDockingManager.qb, new Comparator<DockingManager>() {
                    public int compare(DockingManager manager1, DockingManager manager2) {
                        // Here a true b.a for manager1's container and manager2 places manager1
                        // before manager2.
                        if (b.a((Component) manager1.getMainContainer(), manager2))
                            return -1;
                        if (b.a((Component) manager2.getMainContainer(), manager1))
                            return 1;
                        if (manager1 == dockingmanager)
                            return -1;
                        if (manager2 == dockingmanager)
                            return 1;
                        if (manager1 instanceof DefaultDockingManager && manager2 instanceof DefaultDockingManager) {
                            int index1 = ((DefaultDockingManager) manager1).k();
                            int index2 = ((DefaultDockingManager) manager2).k();
                            if (index1 < 0 && index2 < 0)
                                return 0;
                            if (index2 < 0)
                                return -1;
                            if (index1 < 0)
                                return 1;
                            if (index1 < index2)
                                return -1;
                            if (index1 > index2)
                                return 1;
                        }
                        return 0;
                    }
                });
            }
        }
        // Logs at fine level only for IDs 500, 501, 502 and 1004.
        boolean detected = (!altPath && (awtevent.getID() == 501 || awtevent.getID() == 502 || awtevent.getID() == 500)) || awtevent.getID() == 1004;
        if (detected)
            DefaultDockingManager.c.fine("GlobalDockingManagerEventHandler: detected event:" + awtevent);
        boolean handled = false;
        synchronized (DefaultDockingManager.qb) {
            // Copying qb to an array fixes the list the loop walks over. Each manager in it is
            // offered the event, and handleEvent runs while the lock on qb is still held.
            DockingManager managers[] = DefaultDockingManager.qb.toArray(new DockingManager[DefaultDockingManager.qb.size()]);
            DockingManager snapshot[] = managers;
            int length = snapshot.length;
            int index = 0;
            do {
                if (index >= length)
                    break;
                DockingManager dockingmanager2 = snapshot[index];
                // every manager gets the event, even after one has handled it
                if (dockingmanager2.handleEvent(awtevent) && !altPath)
                    handled = true;
                index++;
            } while (!altPath);
        }
        // Only a MouseEvent is consumed; a handled event of any other type is passed on unchanged.
        if (handled) {
            if (awtevent instanceof MouseEvent) {
                DefaultDockingManager.c.fine("GlobalDockingManagerEventHandler: consuming event:" + awtevent);
                ((MouseEvent) awtevent).consume();
            }
        }
    }

    DefaultDockingManager$52() {
    }
}
