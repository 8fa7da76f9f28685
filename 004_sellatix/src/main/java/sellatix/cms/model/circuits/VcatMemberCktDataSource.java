/*
 * Keeps the member circuits of one VCAT circuit as table rows and uses a background timer thread
 * to refresh them. Observer callbacks only record what happened. A changed CCAT member with a
 * valid reference is queued in changedCircuits. A member with an invalid reference, or a valid
 * notification from the VCAT parent, sets checkDsStructureChange. While the view is enabled, the
 * thread wakes about every 3000 ms and, holding timerLock and then this object's monitor, rebuilds
 * the member list if flagged and then refreshes the queued rows. dispose ends the thread's loop
 * and removes the observer registrations.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VcatMemberCktDataSource extends AbstractRowDataSource
                                   implements Observer, Runnable
{

  /**
   * updateAllCircuits replaces this list as a whole rather than editing it, so a list already
   * handed out by getAllObjects is not changed afterwards.
   */
  List memCktList = Collections.synchronizedList( new ArrayList() );

  NetVcatCircuit vcatCircuit;

  private static final SDebug db = new SDebug( "VcatMemberCktDataSource" );

  private Thread timerThread = null;

  private Object timerLock = new Object();

  private boolean isVisible = false;

  private boolean isDisposed = false;

  private static final int UPDATE_FREQUENCY = 3000;

  /**
   * Set by observer callbacks and cleared only on the timer thread after a rebuild pass.
   */
  boolean checkDsStructureChange;

  /**
   * Circuits whose rows need a refresh. update adds to it under this object's monitor, and it is
   * drained by updateChangedCircuits, which runs under the same monitor.
   */
  private HashSet changedCircuits = new HashSet();


  public VcatMemberCktDataSource( INetCircuit parentckt )
  {
    // Add an observer to parent circuit
    if ( !( parentckt instanceof NetVcatCircuit )){
      // If the parent is not a NetVcatCircuit, the constructor returns with vcatCircuit null and
      // no thread, so the source reports zero rows.
      if ( db.on() )
        db.println( "VcatMemberCktDatSource(): parentckt not an instance of NetVcatCircuit" );
      return;
    }
    vcatCircuit = (NetVcatCircuit)parentckt;
    // to force update of the structure while the first time
    checkDsStructureChange = true;
    // The thread starts parked, because isVisible stays false until setEnabled(true).
    timerThread = new Thread( this, "VcatMemberDataSourceTimerThread" );
    timerThread.start();
    vcatCircuit.addObserver(this);

  }


  public void run()
  {
    // Each pass re-checks isDisposed; the notify in dispose wakes a waiting thread so the loop can
    // end.
    while ( !isDisposed ){
      try {
        synchronized( timerLock ){
          if ( isVisible ) {

            // updateCircuits runs while timerLock is held and then takes the object monitor.
            // dispose never holds both at once.
            updateCircuits();
            try{
              timerLock.wait( UPDATE_FREQUENCY );
            }
            catch( InterruptedException e ){
              if ( db.on() )
                db.println( "InterruptedException: timerLock thread interrupted" );
              // Do nothing
            }
          }
          else {
            try{
              // While hidden, the thread waits with no timeout until setVisible(true) or dispose
              // notifies it.
              timerLock.wait();
            }
            catch( InterruptedException e ){
              if ( db.on() )
                db.println( "InterruptedException: timerLock thread interrupted" );
              //Do nothing
            }
          }
        }
      }
      catch( Exception e ){
        // An exception is only logged and the loop goes on, so one failed pass does not stop later
        // refreshes.
        if ( db.on() ){
          db.println( "exception in "+timerThread.getName() );
          db.printStackTrace( e );
        }
      }
    }
    if ( db.on() ) db.println( "disposing timer thread "+timerThread.getName() );
  }


  private void setVisible( boolean b ){
    if ( db.on() ) db.println( "Setting isVisible="+b );
    synchronized( timerLock ){
      if ( b ){
        isVisible = true;
        // The notify wakes the parked thread so a newly shown table refreshes at once instead of
        // staying stale.
        timerLock.notify();
      }
      else
        isVisible = false;
    }
  }


  public void dispose(){
    if ( db.on() ) db.println( "in dispose()" );
    // The flag is set before the notify so the woken thread leaves its loop.
    isDisposed = true;
    synchronized( timerLock ){
      timerLock.notify();
    }
    // delete all the observers
    synchronized( this ){
    // Observer removal runs under this monitor, so it cannot interleave with updateCircuits
    // swapping the member list.
    if ( vcatCircuit !=null ) vcatCircuit.deleteObserver( this );
    if ( memCktList !=null ){
      for ( Iterator it = memCktList.iterator(); it.hasNext(); ) {
        INetCircuit ckt = (INetCircuit)it.next();
        ckt.deleteObserver( this );
      }
    }
    }
  }


  public void setEnabled( boolean b ){
    if ( db.on ){
      db.println( "Enabled="+b );
      db.println( "timerThread="+timerThread );
      if ( timerThread != null )
        db.println( "timerThread.isAlive() = "+timerThread.isAlive() );
    }
    if ( b ){
      setVisible( true );
    }
    else {
      setVisible( false );
    }
  }


  private synchronized void updateCircuits() {
    // The structure is handled first. A rebuild that changes the list clears changedCircuits
    // because the full change already covers those rows; otherwise the queued rows are refreshed
    // next.
    if ( checkDsStructureChange ) {
      updateAllCircuits();
      checkDsStructureChange = false;
    }
    if ( !changedCircuits.isEmpty() ) {
      updateChangedCircuits();
    }
  }


  private void updateAllCircuits() {
    boolean updated=false;
    List newList;
    // Example: old members {A,B} and new members {B,C}. A loses this observer, C gains it, B keeps
    // it, and updated becomes true; identical lists fire nothing.
    newList = Collections.synchronizedList( new ArrayList( vcatCircuit.getAllMemberCircuits() ) );
    for ( Iterator it = memCktList.iterator(); it.hasNext();) {
      INetCircuit ckt = (INetCircuit)it.next();
      if ( !newList.contains( ckt ) ){
        if ( db.on() ) db.fine("UpdateAllCircuits: delete obs of "+ckt.getCircuitName() );
        ckt.deleteObserver( this );
        updated=true;
      }
    }
    for ( Iterator it = newList.iterator(); it.hasNext(); ) {
      INetCircuit ckt = (INetCircuit)it.next();
      if ( !memCktList.contains( ckt ) ) {
        if ( db.on() ) db.fine("UpdateAllCircuits: add obs of "+ckt.getCircuitName());
        ckt.addObserver( this );
        updated=true;
      }
    }
    if ( updated ) {
      if ( db.on() ) db.fine("UpdateAllCircuits: data source has changed, update struct");
      memCktList = newList;
      fireDataSourceChanged();
      changedCircuits.clear();
    }
  }


  private void updateChangedCircuits() {
    for ( Iterator it = changedCircuits.iterator(); it.hasNext(); ) {
      INetCircuit ckt = (INetCircuit)it.next();
      if ( db.on() ) db.fine("updateChangedCircuits; trying to update "+ckt.getCircuitName() );
      int rIndex = -1;
      if ( memCktList.contains( ckt )){
        // Rows follow memCktList order, so the list index is the row number; a circuit no longer
        // in the list is skipped.
        rIndex = memCktList.indexOf( ckt );
        if ( db.on() ) db.fine("\tFound! on row "+rIndex );
      }
      if ( rIndex != -1 )
      {
        fireBulkRowUpdated( rIndex, ckt, ckt );
      }
    }
    changedCircuits.clear();
    // One view update follows all the row notifications instead of one per row.
    fireBulkUpdateView();
  }

  public Collection getAllObjects(){
    return memCktList;
  }


  public Object getObjectAtRow( int row ){
    Object obj = null;
    // A row out of range, including a negative one, returns null.
    if ( row < memCktList.size() && row >= 0 ){
      obj = memCktList.get( row );
    }
    return obj;
  }


  public int getRowCount(){
    return memCktList.size();
  }


  // This is only for observing changes in circuit attributes
  public void update( Observable observable, Object arg ){
    if ( db.on() ) db.finer( "Update from "+observable+" with arg "+arg );
    // observable should be either a vcat ckt or
    // a ccat ckt.
    if ( observable instanceof NetCcatCircuit ) {
      INetCircuit ckt = (INetCircuit)observable;
      int rIndex = -1;
      if ( db.on() ) db.println( "update NetCcat ckt="+ckt.getCircuitName() );
        if ( ckt.isCircuitRefValid() ) {
          if ( db.on() ) db.fine("\tReference is valid; just update the row");
          synchronized( this ){
            changedCircuits.add( ckt );
          }
        }
        else {
          if ( db.on() ) db.fine("\tReference is not valid; need to update struct");
          // An invalid member reference may mean the member set changed, so the next timer pass
          // compares against the parent's current members.
          checkDsStructureChange = true;
        }
    }
    else if ( observable instanceof NetVcatCircuit ) {
      INetCircuit vcat = (NetVcatCircuit)observable;
      if ( db.on() ) db.println( "update NetVCat="+vcat.getCircuitName() );
      if ( vcat.isCircuitRefValid() ) {
        if ( db.on() ) db.fine("Vcat update trigger to refresh circuit.");
        checkDsStructureChange = true;
      }
    }
  }

}
