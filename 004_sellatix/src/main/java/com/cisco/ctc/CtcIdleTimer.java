package com.cisco.ctc;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISecurityModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.MainPanel;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * CtcIdleTimer is an internal class used to
 * lock the CTC when the idle timeout period has elapsed.
 */
class CtcIdleTimer implements AWTEventListener, ActionListener, IObserver
{
   private SDebug db;
   private Timer timer;
   private boolean active;
   private int timeout;
   private long lastActivity;
   private boolean manualFire;
   private MainPanel mainPanel;
   private Network.NetElementCreationNotifier netNotifier;
   private INodeModel.AbstractConnectionNotifier nodeNotifier;
   private boolean locked;

   private static final int MS_PER_MINUTE = 1000 * 60;

   CtcIdleTimer(SDebug db)
   {
      this.db = db;
      timer = null;
      active = true;
      timeout = 0;
      lastActivity = 0L;
      manualFire = false;
      mainPanel = null;
      netNotifier = null;
      nodeNotifier = null;
      locked = false;
      if (this.db.on()) this.db.println("<init>: timeout=" + timeout);

      // Add listener to detect input such as key events,
      // mouse events and window events.
      Toolkit.getDefaultToolkit().addAWTEventListener(
         this,
         AWTEvent.WINDOW_EVENT_MASK |
         AWTEvent.MOUSE_EVENT_MASK  |
         AWTEvent.KEY_EVENT_MASK);
   }


   /**
    * Set whether the timer is active.
    */
   void setActive(boolean active)
   {
      this.active = active;
   }


   /**
    * Lock the CTC.
    */
   void lockCtc()
   {
      if (!locked)
      {
         NetSecurityModel security = NetSecurityModel.instance();
         if (db.on()) db.println("lockCtc: timeout=" + timeout);
         // Set before the blocking show() so isLocked() and unlockCtc() see the lock while the
         // dialog is open; reset once show() returns.
         locked = true;
         CtcLockDialog.instance(
            mainPanel,
            security.getUserName(),
            security.getPassword(),
            security.getAllowedUnlockAttempts(),
            timeout).show();
         locked = false;
      }
   }


   /**
    * Determine if CTC is currently locked.
    */
   boolean isLocked()
   {
      return locked;
   }


   /**
    * Unlock the CTC.
    */
   void unlockCtc()
   {
      if (locked)
      {
         // Hiding the modal dialog releases the blocked show() in lockCtc().
         CtcLockDialog.instance().hide();
      }
   }


   //-------------------------------------------------------------------------
   // BEGIN: methods to manage observer/observable relationships
   //-------------------------------------------------------------------------

   /**
    * Delete this as an observer of the net element creation notifier
    * because we're about to add it again or because we're stopping the timer.
    */
   private void unobserveNetNotifier()
   {
      if (netNotifier != null) netNotifier.deleteObserver(this);
   }


   /**
    * Become observer of the Network's net element creation notifier so we
    * get notified whenever a new net element is created.
    */
   private void observeNetNotifier()
   {
      unobserveNetNotifier();
      netNotifier = Network.instance().getNetElementCreationNotifier();
      if (netNotifier != null) netNotifier.addObserver(this);
   }


   /**
    * Delete this as an observer of the CMS node.
    */
   private void unobserveNodeNotifier()
   {
      if (nodeNotifier != null) nodeNotifier.deleteObserver(this);
   }


   /**
    * Become an observer of a CMS node's connection notifier so that we can
    * detect security changes on that node.
    */
   private void observeNodeNotifier(NodeModel node)
   {
      unobserveNodeNotifier();
      nodeNotifier = node.getConnectionNotifier();
      if (nodeNotifier != null) nodeNotifier.addObserver(this);
   }


   /**
    * Delete this as observer of the node's security model.
    */
   private void unobserveSecurity(NodeModel node)
   {
      ISecurityModel sm = node.getSecurityModel();
      if (sm != null) sm.deleteObserver(this);
   }


   /**
    * Become observer of the node's security model.
    */
   private void observeSecurity(NodeModel node)
   {
      unobserveSecurity(node);
      ISecurityModel sm = node.getSecurityModel();
      if (sm != null) sm.addObserver(this);
   }


   //-------------------------------------------------------------------------
   // END: methods to manage observer/observable relationships
   //-------------------------------------------------------------------------


   /**
    * Destroy the timer if it exists.
    */
   private void destroyTimer()
   {
      if (timer != null)
      {
         timer.stop();
         timer = null;
      }
   }


   /**
    * Create and start the timer.
    */
   synchronized void start(MainPanel mainPanel)
   {
      // Runs only when no timer exists and the timer is active, so a second call while running
      // does nothing and a call after setActive(false) creates nothing.
      if (timer == null && active)
      {
         NodeModel localNode = (NodeModel)NetworkModel.instance().getCmsHostModel();
         observeNetNotifier();
         observeNodeNotifier(localNode);
         observeSecurity(localNode);
         this.mainPanel = mainPanel;
         // A timeout of zero or less leaves timer null, so no lock ever fires until a security
         // change supplies a positive timeout and calls restart().
         timeout = getIdleTimeout(localNode);
         if (db.on()) db.println("<start>: timeout=" + timeout);
         if (timeout > 0)
         {
            // The same value serves as initial delay and repeat delay; actionPerformed decides on
            // each tick whether the idle period has really elapsed.
            timer = new Timer(timeout, this);
            timer.start();
         }
      }
   }


   /**
    * If the timer was previously set, restart it.  Otherwise, create it and start it.
    * A non-positive timeout destroys the timer.
    */
   synchronized void restart()
   {
      if (timeout > 0)
      {
         if (timer == null) // create new
         {
            timer = new Timer(timeout, this);
         }
         else // it already exists
         {
            timer.stop();
         }

         long now = System.currentTimeMillis();
         // Time since the last recorded input event; lastActivity starts at 0, so before any input
         // "used" is huge and the first tick fires at once.
         long used = now - lastActivity;
         if (db.on()) db.println("<restart>: now=" + now + " last=" + lastActivity + " used=" + used + " timeout=" + timeout + " delay=" + (int)(timeout - used));
         if (db.on()) db.println("<restart>: delay=" + timeout);
         // The repeat delay is always the full timeout; only the first tick is shortened to the
         // time left in the current idle period.
         timer.setDelay(timeout);
         // Once idle time exceeds the timeout the timer fires immediately. Example: timeout 900000
         // ms, used 600000 ms gives an initial delay of 300000 ms.
         if (used > timeout)
         {
            if (db.on()) db.println("<restart>: initial=0");
            timer.setInitialDelay(0);
         }
         else
         {
            if (db.on()) db.println("<restart>: initial=" + (int)(timeout - used));
            timer.setInitialDelay((int)(timeout - used));
         }

         timer.restart();
      }
      else
      {
         destroyTimer();
         if (db.on()) db.println("<restart>: timeout=" + timeout);
      }
   }


   /**
    * Stop the timer if it's running.  Remove the observers.
    */
   synchronized void stop()
   {
      destroyTimer();
      if (db.on()) db.println("<stop>: timeout=" + timeout);
      unobserveNetNotifier();
      unobserveNodeNotifier();
      unobserveSecurity((NodeModel)NetworkModel.instance().getCmsHostModel());
   }


   /**
    * Manually cause the timer to fire, even if the period hasn't elapsed.
    */
   synchronized void fire()
   {
      if (timer != null)
      {
         timer.stop();
         // Zero initial delay makes the timer tick on the next event-queue pass; manualFire then
         // makes isTimedOut report true whatever the idle time.
         timer.setInitialDelay(0);
         manualFire = true;
         timer.start();
      }
   }


   /**
    * Determine whether the idle period has elapsed or the timer was fired manually.
    * A manual fire is consumed by this call.
    */
   private boolean isTimedOut()
   {
      boolean timedOut = false;
      long now = System.currentTimeMillis();
      long used = now - lastActivity;
      if (db.on()) db.println("isTimedOut: timeout=" + timeout + " idleTime=" +  used + " manualFire=" + manualFire);
      // The manual flag is checked first and cleared here, so one fire() forces exactly one lock.
      if (manualFire)
      {
         manualFire = false;
         timedOut = true;
      }
      else if(timeout > 0 && used > timeout)
      {
         timedOut = true;
      }
      return timedOut;
   }


   /**
    * Handle a callback from the timer expiration.
    */
   public void actionPerformed(ActionEvent e)
   {
      if (db.on()) db.println("actionPerformed");
      // A tick alone does not mean idle: input since the timer was armed moves lastActivity, and
      // restart() then re-arms for the remaining time.
      if (isTimedOut())
      {
         // Saved before stop() so the same panel is passed to start() again after unlocking.
         MainPanel mainPanel = this.mainPanel;
         // The timer and observers are removed while the dialog is up, so no further ticks or
         // security updates arrive during the lock.
         stop();
         // The dialog is modal, so show() blocks here until it is disposed or hidden; only then is
         // the timer rebuilt with a freshly read timeout.
         lockCtc();
         start(mainPanel);
      }
      else
      {
         restart();
      }
   }


   /**
    * Handle an AWT event and record the time.
    */
   public void eventDispatched(AWTEvent e)
   {
      // Get the time that the activity took place.
      lastActivity = System.currentTimeMillis();
   }


   //-------------------------------------------------------------------------
   // BEGIN: IObserver.update() method
   //-------------------------------------------------------------------------

   /**
    * Respond to notification from various notifiers
    */
   public void update(IObservable observed, Object param)
   {
      // handle NetElementCreationNotifier
      if ( (observed instanceof Network.NetElementCreationNotifier) &&
           (param instanceof NetElement) )
      {
         NetElement element = (NetElement)param;
         NodeModel nm = (NodeModel)element.getNodeModel();
         if (nm.isCmsHost())
         {
            if (db.on()) db.println("update: from net cms-host=" + nm.getName());
            // A newly created CMS-host node is observed directly; these observers are not recorded
            // in the fields, so stop() does not remove them.
            nm.getConnectionNotifier().addObserver(this);
            nm.getSecurityModel().addObserver(this);
         }
      }
      // handle change in properties of a Node
      else if (observed instanceof NodeModel.ConnectionNotifier)
      {
         NodeModel.ConnectionNotifier notifier = (NodeModel.ConnectionNotifier)observed;
         NodeModel node = notifier.getNodeModel();
         if (param == ModelUpdateType.DELETED)
         {
            if (db.on()) db.println("update: node deleted=" + node.getName());
            notifier.deleteObserver(this);
         }
         else if (param == ModelUpdateType.CHANGED)
         {
            if (node.isCmsHost())
            {
               if (db.on()) db.println("update: from cn new cms-host=" + node.getName());
               node.getConnectionNotifier().addObserver(this);
               try {
                  ISecurityModel sm = node.getSecurityModel();
                  if(sm != null)
                     sm.addObserver(this);
               } catch (AbstractCmsCommFailException af) {
                  if(db.on()) db.println("update(): Caught " + af + ", The delegate is null.  " + af.getMessage());
               } catch (Exception _e) {
                  if(db.on()) db.println("update(): Caught " + _e + ", The delegate is null.  " + _e.getMessage());
               }
            }
         }
      }
      // handle change in security model of a Node
      else if (observed instanceof ISecurityModel)
      {
         ISecurityModel sm = (ISecurityModel)observed;
         INodeModel node = sm.getNodeModel();
         if (param == ModelUpdateType.DELETED)
         {
            if (db.on()) db.println("update: security deleted=" + node.getName());
            sm.deleteObserver(this);
         }
         else if (param == ModelUpdateType.CHANGED)
         {
            if (db.on()) db.println("update: security changed=" + node.getName());
            int newTimeout = getIdleTimeout(node);
            if (newTimeout != timeout)
            {
               // Stored before restart() so further CHANGED notices with the same value are
               // ignored and do not re-arm the timer again.
               timeout = newTimeout; // this will prevent multiple restarts
               restart();
            }
         }
      }
   }

   //-------------------------------------------------------------------------
   // END: IObserver.update() method
   //-------------------------------------------------------------------------

   /**
    * Get the idle timeout in milliseconds for the node's security level;
    * 0 means no timeout.
    */
   private int getIdleTimeout(INodeModel node)
   {
      // Fallback of 15 minutes is kept if reading the level or policy throws.
      int timeout = 15 * MS_PER_MINUTE;
      try
      {
         int level = node.getSecurityLevel().value();
         if (Feature.provides(node, Feature.SECURITY_POLICY))
         {
            // The policy value is in minutes; e.g. 20 gives 1200000 ms. A policy value of 0
            // disables locking.
            timeout = node.getSecurityModel().getSecurityPolicy().getIdleTimeout(level) * MS_PER_MINUTE;
         }
         else
         {
            switch(level)
            {
               case 1: timeout = 60 * MS_PER_MINUTE; break;
               case 2: timeout = 30 * MS_PER_MINUTE; break;
               case 3: timeout = 15 * MS_PER_MINUTE; break;
               // Levels outside 1 to 3 get no idle timeout.
               default: timeout = 0; break;
            }
         }
      }
      catch (Exception e)
      {
         db.println("Unable to obtain value for Idle Timeout, using "+timeout);
         if(db.on()) SDebug.printStackTrace(e);
      }
      return timeout;
   }
}
