/*
 * Supplies SVLAN circuit rows to a row-based table for one scope: the whole network when the model
 * is null or a NetworkModel, otherwise a node, module or entity shelf. updateAllCircuits asks the
 * NetCircuitManager for the circuits in that scope, moves its observer registrations onto them,
 * records each circuit's row number and then fires a full data-source change. A notification from
 * a circuit with a valid reference refreshes only that circuit's row; any other notification, such
 * as one from the manager, triggers a full rebuild. dispose detaches from the manager and from
 * every mapped circuit.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.SvlanCircuit;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class SvlanCircuitDataSource extends AbstractRowDataSource
                                   implements Observer {

  private static final SDebug db = new SDebug( "SvlanCircuitDataSource" );

  private HashSet<SvlanCircuit> circuits = new HashSet<SvlanCircuit>();

  private NetCircuitManager ncm = NetCircuitManager.instance();

  // null in uiModel corresponds to network
  private IModel uiModel = null;

  /**
   * Row index for each observed circuit, assigned in the iteration order of circuits.
   * getObjectAtRow copies that same set in the same order, so these indices match the rows until
   * circuits is replaced.
   */
  private HashMap<SvlanCircuit,Integer> circuitsMap =
                        new HashMap<SvlanCircuit,Integer>();

  private int networkViewLayer;

  private boolean isVisible = false;

  private boolean isDisposed = false;

  public SvlanCircuitDataSource( IModel model ) {
    // A NetworkModel is stored as null, so network scope has a single form, which
    // getCircuitsWithinScope handles as its "all circuits" fallback.
    if ( model instanceof NetworkModel ) {
      model = null;
    }
    uiModel = model;
    String name = "";
    if ( uiModel == null ) {
      name = "Network";
    }
    else if ( uiModel instanceof INodeModel ) {
      name = ((INodeModel)uiModel).getName();
    }
    else {
      name = uiModel.getNodeModel().getName()+"_"+uiModel.toString();
    }
    // The constructor only registers with the manager and loads nothing. Rows stay empty until
    // setCircuitScope, setNetworkViewLayerFilter or a manager notification calls
    // updateAllCircuits.
    ncm.addObserver( this );
  } // constructor


  public synchronized void dispose() {
     if ( db.on() ) db.println( "dispose()" );
    isDisposed = true;
    ncm.deleteObserver( this );
    for ( SvlanCircuit svlanCkt : circuitsMap.keySet() ) {
      svlanCkt.deleteObserver( this );
    }
    circuitsMap.clear();
    uiModel = null;
  }

  protected HashSet<SvlanCircuit> getCircuitsWithinScope() {
    HashSet<SvlanCircuit> result = new HashSet<SvlanCircuit>();
    // no circuits are shown in layer 2
    if ( networkViewLayer == 2 ) {
      return result;
    }
    // The node test comes before the module and entity tests. Any other model, including null,
    // falls through to all SVLAN circuits.
    if ( uiModel instanceof INodeModel ) {
      result = ncm.getSvlanCircuits( (INodeModel)uiModel );
    }
    else if ( uiModel instanceof IModuleModel ) {
      IModuleModel module = (IModuleModel)uiModel;
      result = ncm.getSvlanCircuits(
                    module.getConnectionsList() );
    }
    else if ( uiModel instanceof IEntityModel ) {
      IEntityModel entityModel = (IEntityModel)uiModel;
      result = ncm.getSvlanCircuits(
                    entityModel.getNodeModel(), entityModel.getShelfId() );
    }
    else {
      result = ncm.getSvlanCircuits();
    }
    return result;
  }

  public void setNetworkViewLayerFilter( int layer ) {
    if ( db.on() ) db.println( "setNetworkViewLayerFilter" );
    networkViewLayer = layer;
    updateAllCircuits();
  }

  // if model is null, that implies global scope, which encompasses
  // all of the circuits in the NCP
  public synchronized void setCircuitScope( IModel model ) {
    if ( db.on() ) db.println( "setCircuitScope" );
    if ( model instanceof NetworkModel ) {
      model = null;
    }
    if ( uiModel != model ) {
      uiModel = model;
    }
    updateAllCircuits();
  }

  public synchronized void updateAllCircuits() {
    circuits = getCircuitsWithinScope();
    if ( db.on() ) db.println( "updateAllCircuits: circuit in scope "+circuits.size());

    // add/remove observers as needed
    Iterator it = circuitsMap.keySet().iterator();
    // Every old registration is dropped before the new circuits are added, so a circuit that left
    // scope stops notifying this source.
    while ( it.hasNext() ) {
      SvlanCircuit svlanCkt = (SvlanCircuit)it.next();
      svlanCkt.deleteObserver( this );
    }
    circuitsMap.clear();
    int rIndex = 0;
    it = circuits.iterator();
    while ( it.hasNext() ) {
      SvlanCircuit svlanCkt = (SvlanCircuit)it.next();
      circuitsMap.put( svlanCkt, new Integer(rIndex) );
      svlanCkt.addObserver( this );  // add observers and add to map
      rIndex++;
    }
    fireDataSourceChanged();
  }

  public Object getObjectAtRow( int row ) {
    Object obj = null;
    try {
      // The set is copied on every call; a row past either end yields null instead of an
      // exception.
      obj = new ArrayList(circuits).get( row );
    }
    catch( IndexOutOfBoundsException e ) {
      obj = null;
    }
    return obj;
  }

  public int getRowCount() {
    return circuits.size();
  }

  public void update( Observable observable, Object arg ) {
    if ( observable instanceof INetCircuit ) {
      INetCircuit circuit = (INetCircuit)observable;
      if ( db.on() ) db.println( "update ckt="+circuit.getCircuitName() );
      // A notification from a circuit whose reference is not valid causes no refresh here.
      if ( circuit.isCircuitRefValid() ) {
        updateChangedCircuits( circuit );
      }
    }
    else {
      // just check for ADD or DELETE
      if ( db.on() ) db.println( "update: change from NCM added or deleted circuit" );
      updateAllCircuits();
    }
  }

  private void updateChangedCircuits( INetCircuit circuit ) {
    if ( db.on() ) db.println( "updateChangedCircuits started" );
    Object obj = null;
    // A circuit that is not in circuitsMap gets no row update, but fireBulkUpdateView still runs.
    Integer i = circuitsMap.get( circuit );
    if ( i != null ) {
      fireBulkRowUpdated( i.intValue(), circuit, circuit );
    }
    fireBulkUpdateView();
    if ( db.on() ) db.println( "updateChangedCircuits done" );
  }

} // SvlanCircuitDataSource
